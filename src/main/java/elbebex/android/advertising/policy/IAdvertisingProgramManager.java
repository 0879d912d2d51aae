/*
 * Contract for a policy manager holding an initial and a recurring program, answering whether a
 * pre-roll is due and how many mid-rolls cue points need.
 */
package elbebex.android.advertising.policy;

import java.util.List;

import elbebex.android.model.CuePoint;

public interface IAdvertisingProgramManager {

	public void generatePrograms(String initialPolicyString, String recurringPolicyString);

	public boolean isPreRollPending(int mediaIndex, int adPlayCount);

	public IAdvertisingProgram getReccurringProgram();

	public IAdvertisingProgram getInitialProgram();

	public int getMidRollCountForCuePoints(List<CuePoint> cuePoints);

}
