/*
 * Models a cue point read by XStream from a "cuePoint" element, plus two fields that are computed
 * after loading and left out of the XML. Media.initialiseCuePoints numbers each cue point within
 * its command type and converts its trigger value to a millisecond position. CuePointProcessor
 * compares that position with the playback position to decide when the cue point fires.
 */
package elbebex.android.model;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.util.List;
import java.util.Properties;

import elbebex.android.enums.CuePointComamndType;
import elbebex.android.enums.CuePointTriggerType;

/**
 * Object model for cue point
 */
@XStreamAlias(value = "cuePoint")
public class CuePoint {
	private int id;
	private String name;
	private int triggerValue;
	private CuePointTriggerType trigger;
	private CuePointComamndType command;
	private String type;
	private List<CuePointProperty> properties;	

	/**
	 * Stays -1 until calculated, and also afterwards when the trigger is null or neither SECONDS
	 * nor PERCENTAGE.
	 */
	@XStreamOmitField
	private int triggerValueInMillis = -1;
	/**
	 * Zero-based position among the cue points that share this command, counted in list order.
	 */
	@XStreamOmitField
	private int indexByCommandType;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTriggerValue() {
		return triggerValue;
	}
	public void setTriggerValue(int triggerValue) {
		this.triggerValue = triggerValue;
	}
	public CuePointTriggerType getTrigger() {
		return trigger;
	}
	public void setTrigger(CuePointTriggerType trigger) {
		this.trigger = trigger;
	}
	public CuePointComamndType getCommand() {
		return command;
	}
	public void setCommand(CuePointComamndType command) {
		this.command = command;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public List<CuePointProperty> getProperties() {
		return properties;
	}
	public void setProperties(List<CuePointProperty> properties) {
		this.properties = properties;
	}
	
	public int getIndexByCommandType() {
		return indexByCommandType;
	}
	public void setIndexByCommandType(int index) {
		this.indexByCommandType = index;
	}
	public int getTriggerValueInMillis() {
		return triggerValueInMillis;
	}
	/**
	 * Examples: SECONDS with value 12 gives 12000; PERCENTAGE with value 25 and a duration of
	 * 200000 gives 50000, with the fraction truncated. Second values above 2147483 overflow int
	 * when multiplied.
	 */
	public void calculateTriggerValueInMillis(int durationInMillis) {
		if(this.trigger == CuePointTriggerType.SECONDS) {
			this.triggerValueInMillis = this.triggerValue * 1000;
		} else if(this.trigger == CuePointTriggerType.PERCENTAGE) {
			this.triggerValueInMillis = (int)((this.triggerValue / 100D) * durationInMillis);
		}
	}
	
	/**
	 * Returns properties as java.util.Properties
	 * @return
	 */
	public Properties getCuePointProperties() {
		// Returns null rather than an empty Properties when the list is null or empty. Entries
		// with a blank name or a null value are skipped, and a repeated name keeps its last value.
		Properties prop = null;
		if(properties != null && !properties.isEmpty()) {
			prop = new Properties();
			for(CuePointProperty cuePointProperty: properties) {
				if(cuePointProperty.getName() != null 
						&& cuePointProperty.getName().trim().length() > 0
						&& cuePointProperty.getValue() != null) {
					prop.put(cuePointProperty.getName(), cuePointProperty.getValue());
				}
			}
		}
		return prop;
	}
}
