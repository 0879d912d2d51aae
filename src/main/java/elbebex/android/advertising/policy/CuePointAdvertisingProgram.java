/*
 * Parses a JSON cue-point advertising program into a list of slots that hold advertisement items
 * only. generate clears the list, then reads an array of arrays whose objects carry a
 * "policyItemType" code; media items and unknown codes are dropped, and slots left empty are
 * skipped. A program manager then reads the slots by position through getSlotCount and getSlotAt.
 */
package elbebex.android.advertising.policy;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import elbebex.android.advertising.model.AdvertismentPolicyItemEnum;
import elbebex.android.advertising.model.AdvertismentSlot;
import elbebex.android.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CuePointAdvertisingProgram implements IAdvertisingProgram {

	private static final String LOG_CODE = "CuePointAdvertisingProgram";

	private Logger logger;

	private List<AdvertismentSlot> advertismentSlots;

	@Inject
	public CuePointAdvertisingProgram(Logger logger) {
		super();
		advertismentSlots = new ArrayList<AdvertismentSlot>();
		this.logger = logger;
	}

	@Override
	public void generate(String programString) {
		// Cleared first, so a null program string leaves no slots rather than the previous ones.
		advertismentSlots.clear();
		if (programString != null) {
			try {
				JSONArray array = new JSONArray(programString);
				if (array != null) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						// getJSONArray throws if an element is not an array, and getString below
						// throws when "policyItemType" is missing; either case ends in the catch
						// blocks.
						JSONArray adSlotArray = array.getJSONArray(i);

						if (adSlotArray != null) {
							AdvertismentSlot adSlot = new AdvertismentSlot();
							int adSlotLength = adSlotArray.length();
							for (int j = 0; j < adSlotLength; j++) {
								JSONObject policyItem = adSlotArray.getJSONObject(j);
								AdvertismentPolicyItemEnum adPolicyItem = AdvertismentPolicyItemEnum
										.getPolicyItemByCode(policyItem.getString("policyItemType"));

								if (adPolicyItem != null) {
									// add only valid policy item
									// For cue point policy only ad policy item will be added in slot
									if (adPolicyItem == AdvertismentPolicyItemEnum.ADVERTISMENT) {
										adSlot.addItem(adPolicyItem);
									}
								}

							}
							// Skipping empty slots shifts positions: for
							// [[{"policyItemType":"m"}],[{"policyItemType":"a"}]] the single kept
							// slot sits at index 0.
							if (!adSlot.isEmpty()) {
								// adds only non empty ad slots
								addSlot(adSlot);
							}
						}

					}
				}
			} catch (JSONException e) {
				// Any parse failure discards the slots built so far, so the program is either
				// complete or empty.
				advertismentSlots.clear();
				logger.error(LOG_CODE, "Invalid advertising progam : " + programString, e);
			} catch (Exception e) {
				advertismentSlots.clear();
				logger.error(LOG_CODE, "Exception occured while parsing advertising program " + programString, e);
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
		// Only the upper bound is checked; a negative index reaches List.remove and throws.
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
			// Slots are joined with commas, for example "[a],[a,a]".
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
		// Returns the live list, so changes made by the caller alter this program.
		return advertismentSlots;
	}

	/**
	 * @param advertismentSlots
	 *            the advertismentSlots to set
	 */
	public void setAdvertismentSlots(List<AdvertismentSlot> advertismentSlots) {
		this.advertismentSlots = advertismentSlots;
	}

	@Override
	public int getSlotCount() {
		return advertismentSlots.size();
	}

	@Override
	public AdvertismentSlot getSlotAt(int index) {
		// Unlike removeSlotAt there is no bounds check: an index outside 0..size-1 throws
		// IndexOutOfBoundsException.
		return advertismentSlots.get(index);
	}

}
