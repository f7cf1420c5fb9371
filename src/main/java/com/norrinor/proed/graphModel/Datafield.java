package com.norrinor.proed.graphModel;

/**
 * A datafield (relevant data) of a workflow process. A datafield is either a
 * datafield of the process or, when it is flagged as an activity property, the
 * data of a property of an activity. Its type is "String", "Enumeration" or
 * "Document".
 */
public class Datafield {

	public static final String STRING = "String";
	public static final String ENUMERATION = "Enumeration";

	private String id;
	private String name;
	private String type;
	private String initialValue;
	private String description;
	private String[] enumerationValues;
	private boolean propertyActivity;

	/**
	 * Constructor. The id is the name until setId is called.
	 * 
	 * @param aName
	 *            the name of the datafield
	 */
	public Datafield(String aName) {
		this.name = aName;
		// The id follows the name only here; setName leaves the id unchanged.
		this.id = aName;
	}

	/**
	 * Constructor of a String datafield.
	 * 
	 * @param aName
	 *            the name of the datafield
	 * @param anInitialValue
	 *            the initial value
	 */
	public Datafield(String aName, String anInitialValue) {
		// A datafield built with two arguments always has the type STRING.
		this(aName, anInitialValue, STRING);
	}

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the datafield
	 * @param anInitialValue
	 *            the initial value
	 * @param aType
	 *            the type of the datafield
	 */
	public Datafield(String aName, String anInitialValue, String aType) {
		this(aName);
		this.initialValue = anInitialValue;
		this.type = aType;
	}

	/**
	 * Constructor of an Enumeration datafield.
	 * 
	 * @param aName
	 *            the name of the datafield
	 * @param anInitialValue
	 *            the initial value
	 * @param someValues
	 *            the values of the enumeration
	 */
	public Datafield(String aName, String anInitialValue, String[] someValues) {
		this(aName, anInitialValue, ENUMERATION);
		// The array is kept as given, not copied.
		this.enumerationValues = someValues;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String anId) {
		this.id = anId;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String aName) {
		this.name = aName;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String aType) {
		this.type = aType;
	}

	public String getInitialValue() {
		return this.initialValue;
	}

	public void setInitialValue(String anInitialValue) {
		this.initialValue = anInitialValue;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	public String[] getEnumerationValues() {
		return this.enumerationValues;
	}

	public void setEnumerationValues(String[] someValues) {
		this.enumerationValues = someValues;
	}

	/**
	 * @return true if the datafield is the data of an activity property
	 */
	public boolean isPropertyActivity() {
		return this.propertyActivity;
	}

	public void setPropertyActivity(boolean isProperty) {
		this.propertyActivity = isProperty;
	}

	/**
	 * Two datafields are equal when they have the same name: a process holds
	 * one datafield of a name, and a datafield read again from a file is a new
	 * object (WorkflowProcess.containDatafield, the removals of DeleteAction).
	 */
	public boolean equals(Object obj) {
		// Two datafields without a name are equal, because both names compare as "null".
		return (obj instanceof Datafield)
				&& String.valueOf(this.name).equals(String.valueOf(((Datafield) obj).name));
	}

	/**
	 * Datafields are renamed while they are held in lists and tables, so the
	 * hash code cannot depend on the name.
	 */
	public int hashCode() {
		// Every datafield has the same hash code, which stays consistent with equals by name.
		// Hashed lookups therefore scan all the datafields.
		return Datafield.class.getName().hashCode();
	}

	/**
	 * The name, shown in the tables and lists.
	 */
	public String toString() {
		// Returns null for a datafield without a name.
		return this.name;
	}
}
