/*
 * Resolves cue-point program slots to count mid-rolls; pre-rolls are never pending. Slot indexes
 * first cover the initial program, then wrap around the recurring program, and
 * getMidRollCountForCuePoints sums the item counts of the slots picked by in-stream ad cue points.
 * generatePrograms must run before the counts mean anything.
 */
package elbebex.android.advertising.policy;

import com.google.inject.Inject;

import java.util.List;

import elbebex.android.advertising.model.AdvertismentSlot;
import elbebex.android.annotations.AdvertisingPolicyTypeCuePoint;
import elbebex.android.enums.CuePointComamndType;
import elbebex.android.model.CuePoint;

public class CuePointAdvertisingProgramManager implements IAdvertisingProgramManager {

	private IAdvertisingProgram reccurringProgram;

	private IAdvertisingProgram initialProgram;

	@Inject
	public CuePointAdvertisingProgramManager(@AdvertisingPolicyTypeCuePoint IAdvertisingProgram reccurringProgram,
			@AdvertisingPolicyTypeCuePoint IAdvertisingProgram initialProgram) {
		super();
		this.reccurringProgram = reccurringProgram;
		this.initialProgram = initialProgram;
	}

	@Override
	public void generatePrograms(String initialPolicyString, String recurringPolicyString) {
		// A null string skips generate, so that program keeps whatever slots it already held.
		if (initialPolicyString != null) {
			initialProgram.generate(initialPolicyString);
		}
		if (recurringPolicyString != null) {
			reccurringProgram.generate(recurringPolicyString);
		}

	}

	private AdvertismentSlot getSlotForIndex(int index) {
		int initialProgramLength = initialProgram.getSlotCount();
		AdvertismentSlot slot = null;

		if (index >= initialProgramLength) {
			if (reccurringProgram.getSlotCount() > 0) {
				// With 2 initial and 3 recurring slots, index 6 maps to (6 - 2) % 3 = 1. When the
				// recurring program is empty, indexes past the initial slots give null.
				int recurringIndex = (index - initialProgramLength) % reccurringProgram.getSlotCount();
				slot = reccurringProgram.getSlotAt(recurringIndex);
			}
		} else {
			slot = initialProgram.getSlotAt(index);
		}
		return slot;
	}

	@Override
	public boolean isPreRollPending(int mediaIndex, int adPlayCount) {
		// no pre rolls in CUE_POINT policy type
		return false;
	}

	@Override
	public IAdvertisingProgram getReccurringProgram() {
		return reccurringProgram;
	}

	@Override
	public IAdvertisingProgram getInitialProgram() {
		return initialProgram;
	}

	@Override
	public int getMidRollCountForCuePoints(List<CuePoint> cuePoints) {
		int midRollCount = 0;
		if (cuePoints != null) {
			for (CuePoint cuePoint : cuePoints) {
				if (cuePoint.getCommand() == CuePointComamndType.IN_STREAM_AD) {
					// Cue-point slots hold only ad items, so the item count is the number of ads
					// for that cue point; cue points with other commands add nothing.
					AdvertismentSlot slot = getSlotForIndex(cuePoint.getIndexByCommandType());
					if (slot != null) {
						midRollCount += slot.getPolicyItemCount();
					}
				}
			}
		}
		return midRollCount;
	}

}
