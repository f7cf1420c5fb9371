package com.norrinor.proed.graphModel;

/**
 * The way the performer of an atomic activity is chosen when the process runs:
 * type "Property" takes it from the datafield named by the value, type
 * "Callback" from the class named by the value.
 */
public class PerformerAssignment {

	public static final String PROPERTY = "Property";
	public static final String CALLBACK = "Callback";

	private String type;
	private String value;

	/**
	 * Constructor
	 * 
	 * @param aType
	 *            "Property" or "Callback"
	 * @param aValue
	 *            the datafield name or the class name
	 */
	public PerformerAssignment(String aType, String aValue) {
		// Neither value is checked.
		this.type = aType;
		this.value = aValue;
	}

	public String getType() {
		return this.type;
	}

	public String getValue() {
		return this.value;
	}

	public String toString() {
		// For example, type "Property" with value "amount" gives "Property:amount". A null value
		// shows as "null".
		return this.type + ":" + this.value;
	}
}
