/*
 * Holds the ordered policy items that make up one slot of an advertising program; null items are
 * ignored when added.
 */
package elbebex.android.advertising.model;

import java.util.ArrayList;
import java.util.List;

public class AdvertismentSlot {
	private List<AdvertismentPolicyItemEnum> policyItems = new ArrayList<AdvertismentPolicyItemEnum>();

	public void addItem(AdvertismentPolicyItemEnum policyItem) {
		if (policyItem != null) {
			policyItems.add(policyItem);
		}
	}

	public AdvertismentPolicyItemEnum getLastItem() {
		if (!policyItems.isEmpty()) {
			return (policyItems.get(policyItems.size() - 1));
		}
		return null;
	}

	/**
	 * Appends the other slot's items after this slot's own; other must not be null.
	 */
	public void concat(AdvertismentSlot other) {
		policyItems.addAll(other.policyItems);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("[");
		for (AdvertismentPolicyItemEnum policyItem : policyItems) {
			s.append(policyItem.getCode() + ",");
		}
		// For items a,m the result is "[a,m]"; an empty slot gives an empty string, not "[]",
		// because the lone bracket is cleared.
		if (s.length() > 1) {
			s.deleteCharAt(s.length() - 1);
			s.append("]");
		} else {
			s.setLength(0);
		}
		return s.toString();
	}

	public AdvertismentPolicyItemEnum getPolicyItem(int index) {
		if ((index >= 0) && (index < policyItems.size())) {
			return policyItems.get(index);
		}
		return null;
	}

	public int getPolicyItemCount() {
		return policyItems.size();
	}

	public boolean isEmpty() {
		return policyItems.isEmpty();
	}
}
