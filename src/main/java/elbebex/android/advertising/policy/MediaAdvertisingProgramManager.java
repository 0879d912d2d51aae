/*
 * Builds and queries media-based ad programs: generatePrograms parses both strings and then
 * reshapes them, and isPreRollPending tells whether the next item for a media index and a count of
 * ads already played is an ad. Mid-rolls never apply. generatePrograms must run first, since the
 * slot lookup divides by the recurring slot count.
 */
package elbebex.android.advertising.policy;

import com.google.inject.Inject;

import java.util.List;

import elbebex.android.advertising.model.AdvertismentPolicyItemEnum;
import elbebex.android.advertising.model.AdvertismentSlot;
import elbebex.android.annotations.AdvertisingPolicyTypeMedia;
import elbebex.android.model.CuePoint;

public class MediaAdvertisingProgramManager implements IAdvertisingProgramManager {

	private IAdvertisingProgram reccurringProgram;

	private IAdvertisingProgram initialProgram;

	@Inject
	public MediaAdvertisingProgramManager(@AdvertisingPolicyTypeMedia IAdvertisingProgram reccurringProgram,
			@AdvertisingPolicyTypeMedia IAdvertisingProgram initialProgram) {
		super();
		this.reccurringProgram = reccurringProgram;
		this.initialProgram = initialProgram;
	}

	@Override
	public void generatePrograms(String initialPolicyString, String recurringPolicyString) {
		if (initialPolicyString != null) {
			initialProgram.generate(initialPolicyString);
		}
		if (recurringPolicyString != null) {
			reccurringProgram.generate(recurringPolicyString);
		}

		// post processing

		if (reccurringProgram.isEmpty()) {
			AdvertismentSlot slot = new AdvertismentSlot();
			slot.addItem(AdvertismentPolicyItemEnum.MEDIA);
			reccurringProgram.addSlot(slot);
		}

		// The first recurring slot moves to the end of the cycle, merged into the last slot when
		// that slot ends with an ad, so [a,m],[a] becomes [a,a,m]. The play order stays the same
		// because the first slot is also appended to the initial program below.
		AdvertismentSlot firstSlot = reccurringProgram.removeSlotAt(0);
		if (!reccurringProgram.isEmpty()) {
			AdvertismentSlot finalSlot = reccurringProgram.lastSlot();
			AdvertismentPolicyItemEnum lastPolicyItem = finalSlot.getLastItem();

			if (lastPolicyItem != null && lastPolicyItem.isAdvertisment()) {
				finalSlot.concat(firstSlot);
			} else {
				reccurringProgram.addSlot(firstSlot);
			}
		} else {
			reccurringProgram.addSlot(firstSlot);
		}

		AdvertismentSlot finalSlot;
		finalSlot = initialProgram.lastSlot();
		// Trailing ads of the initial program join the first recurring slot in the same way, so
		// they play before its media.
		if (finalSlot != null && finalSlot.getLastItem() != null && finalSlot.getLastItem().isAdvertisment()) {
			finalSlot.concat(firstSlot);
		} else {
			initialProgram.addSlot(firstSlot);
		}
	}

	/**
	 * @return the reccurringProgram
	 */
	@Override
	public IAdvertisingProgram getReccurringProgram() {
		return reccurringProgram;
	}

	/**
	 * @return the initialProgram
	 */
	@Override
	public IAdvertisingProgram getInitialProgram() {
		return initialProgram;
	}

	@Override
	public boolean isPreRollPending(int mediaIndex, int adPlayCount) {
		AdvertismentSlot slot = getSlotForIndex(mediaIndex);
		if (slot != null) {
			// With slot [a,a,m], counts 0 and 1 give true and 2 gives false; a count past the
			// slot's end gives null and so false.
			AdvertismentPolicyItemEnum policyItem = slot.getPolicyItem(adPlayCount);
			return policyItem != null && policyItem.isAdvertisment();
		}
		return false;
	}

	private AdvertismentSlot getSlotForIndex(int index) {
		if (index < initialProgram.getSlotCount()) {
			return initialProgram.getSlotAt(index);
		}
		index = (index - initialProgram.getSlotCount()) % reccurringProgram.getSlotCount();
		return reccurringProgram.getSlotAt(index);
	}

	@Override
	public int getMidRollCountForCuePoints(List<CuePoint> cuePoints) {
		// no mid rolls for media policy type
		return 0;
	}

}
