/*
 * Picks one of three injected program managers by advertising policy type; MEDIA and MEDIA_TIME
 * share the media manager, and any type not listed also falls back to it.
 */
package elbebex.android.advertising.policy;

import com.google.inject.Inject;

import elbebex.android.annotations.AdvertisingPolicyTypeCuePoint;
import elbebex.android.annotations.AdvertisingPolicyTypeMedia;
import elbebex.android.annotations.AdvertisingPolicyTypeTime;
import elbebex.android.enums.AdvertisingPolicyType;

public class AdvertisingProgramManagerFactory {

	/**
	 * Guice fills each field with the binding that carries the field's qualifier annotation.
	 */
	@Inject
	@AdvertisingPolicyTypeMedia
	private IAdvertisingProgramManager mediaProgramManager;

	@Inject
	@AdvertisingPolicyTypeTime
	private IAdvertisingProgramManager timeProgramManager;

	@Inject
	@AdvertisingPolicyTypeCuePoint
	private IAdvertisingProgramManager cuePointProgramManager;

	public IAdvertisingProgramManager getProgramManager(AdvertisingPolicyType policyType) {
		IAdvertisingProgramManager programManager;
		// Switching on a null policyType throws NullPointerException, so callers must pass a type.
		switch (policyType) {
		case MEDIA:
		case MEDIA_TIME:
			programManager = mediaProgramManager;
			break;
		case TIME:
			programManager = timeProgramManager;
			break;
		case CUE_POINT:
			programManager = cuePointProgramManager;
			break;
		default:
			programManager = mediaProgramManager;
			break;
		}
		return programManager;
	}
}
