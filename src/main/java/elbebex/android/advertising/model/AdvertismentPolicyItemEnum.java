/*
 * Maps each one-letter policy code, "m" for media and "a" for advertisement, to a policy item, so
 * program strings can be parsed into slots.
 */
package elbebex.android.advertising.model;

/**
 * Advertisment policy declaration.
 */
public enum AdvertismentPolicyItemEnum {
	MEDIA("m"), ADVERTISMENT("a");

	private final String code;

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	private AdvertismentPolicyItemEnum(String code) {
		this.code = code;
	}

	public boolean isMedia() {
		return this == MEDIA;
	}

	public boolean isAdvertisment() {
		return this == ADVERTISMENT;
	}

	/**
	 * Returns null for an unknown code; a null code throws NullPointerException.
	 */
	public static AdvertismentPolicyItemEnum getPolicyItemByCode(String code) {
		if (code.equals(MEDIA.code)) {
			return MEDIA;
		} else if (code.equals(ADVERTISMENT.code)) {
			return ADVERTISMENT;
		}
		return null;
	}
}
