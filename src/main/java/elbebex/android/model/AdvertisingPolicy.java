/*
 * Holds an advertising policy read by XStream from an "advertisingPolicy" element. It keeps
 * separate initial and reoccurring settings for each of three policy types: media, time and cue
 * points. getInitialProgram and getReccurringProgram select the pair that matches
 * advertisingPolicyType, so callers read one pair without branching on the type themselves. All
 * settings are kept as raw strings and are not parsed here.
 */
package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import elbebex.android.enums.AdvertisingPolicyType;

@XStreamAlias(value = "advertisingPolicy")
public class AdvertisingPolicy {  
	private Long id;  
	/**
	 * Returned by getInitialProgram only when the policy type is MEDIA; the time and cue point
	 * fields are chosen the same way for TIME and CUE_POINT.
	 */
	private String initialMedia;  
	private String reoccurringMedia;  
	private String initialTime;  
	private String reoccurringTime;  
	/**
	 * Stored and exposed only; nothing in this class reads it.
	 */
	private boolean indexBasedCounting;  
	/**
	 * Must be set before either program getter is called, because a switch on a null enum throws
	 * NullPointerException.
	 */
	private AdvertisingPolicyType advertisingPolicyType;  
	private String initialCuePoints;  
	private String reoccurringCuePoints;  
	
	public Long getId() {  
		return id;  
	}  
	public void setId(Long id) {  
		this.id = id;  
	}  
	public String getInitialMedia() {  
		return initialMedia;  
	}  
	public void setInitialMedia(String initialMedia) {  
		this.initialMedia = initialMedia;  
	}  
	public String getReoccurringMedia() {  
		return reoccurringMedia;  
	}  
	public void setReoccurringMedia(String reoccurringMedia) {  
		this.reoccurringMedia = reoccurringMedia;  
	}  
	public String getInitialTime() {  
		return initialTime;  
	}  
	public void setInitialTime(String initialTime) {  
		this.initialTime = initialTime;  
	}  
	public String getReoccurringTime() {  
		return reoccurringTime;  
	}  
	public void setReoccurringTime(String reoccurringTime) {  
		this.reoccurringTime = reoccurringTime;  
	}  
	public boolean isIndexBasedCounting() {  
		return indexBasedCounting;  
	}  
	public void setIndexBasedCounting(boolean indexBasedCounting) {  
		this.indexBasedCounting = indexBasedCounting;  
	}  
	public AdvertisingPolicyType getAdvertisingPolicyType() {  
		return advertisingPolicyType;  
	}  
	public void setAdvertisingPolicyType(AdvertisingPolicyType advertisingPolicyType) {  
		this.advertisingPolicyType = advertisingPolicyType;  
	}  
	public String getInitialCuePoints() {  
		return initialCuePoints;  
	}  
	public void setInitialCuePoints(String initialCuePoints) {  
		this.initialCuePoints = initialCuePoints;  
	}  
	public String getReoccurringCuePoints() {  
		return reoccurringCuePoints;  
	}  
	public void setReoccurringCuePoints(String reoccurringCuePoints) {  
		this.reoccurringCuePoints = reoccurringCuePoints;  
	}   
	
	/**
	 * Returns the initial program for the current policy type
	 * @return
	 */
	public String getInitialProgram() {
		String initialProgram = null;
		// Example: with type TIME this returns initialTime. A type not matched by any of the three
		// cases leaves the result null.
		switch(this.advertisingPolicyType) {
		case MEDIA: initialProgram = this.initialMedia; break;
		case TIME: initialProgram = this.initialTime; break;
		case CUE_POINT: initialProgram = this.initialCuePoints; break;
		}
		return initialProgram;
	}
	
	/**
	 * Returns the reoccurring program for the current policy type
	 * @return
	 */
	public String getReccurringProgram() {
		String reoccurringProgram = null;
		// Uses the same type-to-field mapping as getInitialProgram, but reads the reoccurring
		// fields.
		switch(this.advertisingPolicyType) {
		case MEDIA: reoccurringProgram = this.reoccurringMedia; break;
		case TIME: reoccurringProgram = this.reoccurringTime; break;
		case CUE_POINT: reoccurringProgram = this.reoccurringCuePoints; break;
		}
		return reoccurringProgram;
	}
}
