package com.norrinor.proed.graphModel;

/**
 * A route activity: an activity doing no work, used only to join or split the
 * transitions.
 */
public class RouteActivity extends ProcessActivity {

	public static final String TYPE = "ROUTEACTIVITY";

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the activity
	 */
	public RouteActivity(String aName) {
		this(aName, null);
	}

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the activity
	 * @param aDescription
	 *            the description of the activity
	 */
	public RouteActivity(String aName, String aDescription) {
		// With no start mode given, a route activity is manual.
		this(aName, aDescription, MANUAL);
	}

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the activity
	 * @param aDescription
	 *            the description of the activity
	 * @param aStartMode
	 *            "Manual" or "Automatic"
	 */
	public RouteActivity(String aName, String aDescription, String aStartMode) {
		// With no join given, the join stays null.
		this(aName, aDescription, aStartMode, null);
	}

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the activity
	 * @param aDescription
	 *            the description of the activity
	 * @param aStartMode
	 *            "Manual" or "Automatic"
	 * @param aJoin
	 *            the join of the incoming transitions
	 */
	public RouteActivity(String aName, String aDescription, String aStartMode,
			String aJoin) {
		super(aName, aDescription, aStartMode, aJoin);
		// Set after super because the base constructor leaves the type null.
		setType(TYPE);
	}

	/**
	 * Build a route activity from the common part of an activity.
	 * 
	 * @param anActivity
	 *            the activity to copy
	 * @return the route activity, null for a null activity
	 */
	public static RouteActivity constructRouteActivity(ProcessActivity anActivity) {
		if (anActivity == null) {
			return null;
		}
		// Only the name goes through the constructor. copy then replaces the description, start
		// mode and join and shares the collections, while the type stays ROUTEACTIVITY.
		RouteActivity result = new RouteActivity(anActivity.getName());
		result.copy(anActivity);
		return result;
	}
}
