/*
 * Parses a comma-separated media program string into slots, each running up to and including one
 * media item, so the ads before a media item share its slot. A program manager then reads the
 * slots by position to decide which ads precede each media.
 */
package elbebex.android.advertising.policy;

import java.util.ArrayList;
import java.util.List;

import elbebex.android.advertising.model.AdvertismentPolicyItemEnum;
import elbebex.android.advertising.model.AdvertismentSlot;

public class MediaAdvertisingProgram implements IAdvertisingProgram {
	private List<AdvertismentSlot> advertismentSlots;

	public MediaAdvertisingProgram() {
		advertismentSlots = new ArrayList<AdvertismentSlot>();
	}

	@Override
	public void generate(String program) {
		// slot goes back to null once a media item closes it, so the next code opens a new slot;
		// "a,a,m,m,a" yields [a,a,m], [m] and [a].
		AdvertismentSlot slot = null;
		if (program != null) {
			// Codes are matched as they stand, so spaces around commas make them unknown; slots
			// are appended to any already held, as the list is not cleared here.
			String[] items = program.split(",");
			if (items.length > 0) {
				for (String policyItemCode : items) {
					if (slot == null) {
						// The slot is added before its code is checked, so an unknown code right
						// after a media item leaves an empty slot, as in "m,x".
						slot = new AdvertismentSlot();
						addSlot(slot);
					}
					AdvertismentPolicyItemEnum policyItem = AdvertismentPolicyItemEnum
							.getPolicyItemByCode(policyItemCode);
					if (policyItem != null) {
						slot.addItem(policyItem);
						if (policyItem.isMedia()) {
							slot = null;
						}
					}
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see elbebex.android.advertising.policy.IAdvertisingProgram#addSlot(elbebex.android.advertising.model.AdvertismentSlot)
	 */
	@Override
	public void addSlot(AdvertismentSlot slot) {
		if (slot != null) {
			advertismentSlots.add(slot);
		}
	}

	/* (non-Javadoc)
	 * @see elbebex.android.advertising.policy.IAdvertisingProgram#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return advertismentSlots.isEmpty();
	}

	/* (non-Javadoc)
	 * @see elbebex.android.advertising.policy.IAdvertisingProgram#removeSlotAt(int)
	 */
	@Override
	public AdvertismentSlot removeSlotAt(int index) {
		if (advertismentSlots.size() > index) {
			return advertismentSlots.remove(index);
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see elbebex.android.advertising.policy.IAdvertisingProgram#lastSlot()
	 */
	@Override
	public AdvertismentSlot lastSlot() {
		if (!advertismentSlots.isEmpty()) {
			return advertismentSlots.get(advertismentSlots.size() - 1);
		}
		return null;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		for (AdvertismentSlot slot : advertismentSlots) {
			s.append(slot.toString() + ",");
		}
		if (s.length() > 0) {
			s.deleteCharAt(s.length() - 1);
		}
		return s.toString();

	}

	/**
	 * @return the advertismentSlots
	 */
	public List<AdvertismentSlot> getAdvertismentSlots() {
		// Returns the live list; edits by the caller change this program.
		return advertismentSlots;
	}

	/**
	 * @param advertismentSlots
	 *            the advertismentSlots to set
	 */
	public void setAdvertismentSlots(List<AdvertismentSlot> advertismentSlots) {
		this.advertismentSlots = advertismentSlots;
	}

	/* (non-Javadoc)
	 * @see elbebex.android.advertising.policy.IAdvertisingProgram#getSlotCount()
	 */
	@Override
	public int getSlotCount() {
		return advertismentSlots.size();
	}

	/* (non-Javadoc)
	 * @see elbebex.android.advertising.policy.IAdvertisingProgram#getSlotAt(int)
	 */
	@Override
	public AdvertismentSlot getSlotAt(int index) {
		// An index outside 0..size-1 throws IndexOutOfBoundsException.
		return advertismentSlots.get(index);
	}

}
