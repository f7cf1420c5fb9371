package com.norrinor.proed.graphModel;

/**
 * The initiator role of a workflow process: the mapper which gives the users
 * allowed to start the process. Its type is a mapper type; a "Custom" one names
 * its class in the custom value.
 */
public class InitiatorRole {

	private String type;
	private String customValue;

	/**
	 * Constructor
	 * 
	 * @param aType
	 *            the mapper type
	 */
	public InitiatorRole(String aType) {
		this.type = aType;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String aType) {
		this.type = aType;
	}

	public String getCustomValue() {
		return this.customValue;
	}

	public void setCustomValue(String aValue) {
		this.customValue = aValue;
	}
}
