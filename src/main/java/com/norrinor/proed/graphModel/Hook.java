package com.norrinor.proed.graphModel;

/**
 * A hook: code the workflow engine calls at an event of a process or of an
 * activity. A "Java hook" names a class, an "Interhook" carries its script.
 */
public class Hook {

	public static final String JAVA_HOOK = "Java hook";
	public static final String INTERHOOK = "Interhook";

	/** the events offered for the hooks of a process */
	public static final String[] callPointForProject = { "onInstantiate" };

	/** the events offered for the hooks of an automatic activity */
	public static final String[] callPointForAutoActivity = {
			"beforeTerminate", "afterTerminate", "onCancel" };

	/** the events offered for the hooks of a manual activity */
	public static final String[] callPointForManuActivity = { "beforeStart",
			"afterStart", "beforeTerminate", "afterTerminate", "onReady",
			"onCancel", "anticipate" };

	private String type;
	private String name;
	private String event;
	private String interHookScript;

	/**
	 * Constructor of a java hook with no event.
	 * 
	 * @param aName
	 *            the class name of the hook
	 */
	public Hook(String aName) {
		// The type is JAVA_HOOK, and the event and the script are null.
		this(JAVA_HOOK, aName);
	}

	/**
	 * Constructor of a hook with no event.
	 * 
	 * @param aType
	 *            the type of the hook
	 * @param aName
	 *            the name of the hook
	 */
	public Hook(String aType, String aName) {
		this(aType, aName, null);
	}

	/**
	 * Constructor
	 * 
	 * @param aType
	 *            the type of the hook
	 * @param aName
	 *            the name of the hook
	 * @param anEvent
	 *            the event calling the hook
	 */
	public Hook(String aType, String aName, String anEvent) {
		this(aType, aName, anEvent, null);
	}

	/**
	 * Constructor
	 * 
	 * @param aType
	 *            the type of the hook
	 * @param aName
	 *            the name of the hook
	 * @param anEvent
	 *            the event calling the hook
	 * @param aScript
	 *            the script of an interhook
	 */
	public Hook(String aType, String aName, String anEvent, String aScript) {
		this.type = aType;
		this.name = aName;
		this.event = anEvent;
		// The script is stored whatever the type is; nothing here ties it to INTERHOOK.
		this.interHookScript = aScript;
	}

	/**
	 * Copy constructor
	 * 
	 * @param aHook
	 *            the hook to copy
	 */
	public Hook(Hook aHook) {
		// aHook must not be null. All the fields are strings, so the copy changes independently of
		// the original.
		this(aHook.type, aHook.name, aHook.event, aHook.interHookScript);
	}

	public String getType() {
		return this.type;
	}

	public void setType(String aType) {
		this.type = aType;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String aName) {
		this.name = aName;
	}

	public String getEvent() {
		return this.event;
	}

	public void setEvent(String anEvent) {
		this.event = anEvent;
	}

	public String getInterHookScript() {
		return this.interHookScript;
	}

	public void setInterHookScript(String aScript) {
		this.interHookScript = aScript;
	}

	/**
	 * @return the event of the hook, as shown in the tables of hooks
	 */
	public String toStringEvent() {
		// Returns null for a hook built without an event.
		return this.event;
	}

	/**
	 * The name, shown in the tables and lists.
	 */
	public String toString() {
		return this.name;
	}
}
