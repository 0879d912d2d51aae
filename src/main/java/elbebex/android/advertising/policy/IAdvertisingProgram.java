/*
 * Contract for an advertising program: generate parses a program string into ordered slots, which
 * the other methods read or edit by position.
 */
package elbebex.android.advertising.policy;

import elbebex.android.advertising.model.AdvertismentSlot;

/**
 * Represents advertising program
 */
public interface IAdvertisingProgram {

	public void generate(String value);

	public boolean isEmpty();

	public void addSlot(AdvertismentSlot slot);

	public AdvertismentSlot removeSlotAt(int index);

	public AdvertismentSlot lastSlot();

	public int getSlotCount();

	public AdvertismentSlot getSlotAt(int index);

}
