package com.norrinor.proed.graphModel;

import com.norrinor.proed.Trace;

import java.awt.Point;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * The base of the activities of a workflow process: atomic activities, route
 * activities, block activities and subflows. A process activity alone holds
 * the common part read from XPDL, before the activity of the right kind is
 * built from it.
 * <p>
 * An activity has its own properties and the properties propagated to it by
 * the activities before it: a property flagged as propagated flows along the
 * transitions.
 */
public class ProcessActivity implements Comparable {

	public static final String MANUAL = "Manual";
	public static final String AUTOMATIC = "Automatic";

	private String name;
	private String oldName;
	private String type;
	private String description;
	private String startMode;
	private String join;
	private Set deadLines;
	private Set hooks;
	private Set iterations;
	private List properties;
	private List propertiesPropagated;
	private Point positionInActivityView;
	private Point positionInParticipantView;

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the activity
	 */
	public ProcessActivity(String aName) {
		// One-name form: no description, manual start and no join. The type stays null until a
		// subclass constructor sets it.
		this(aName, null, MANUAL, null);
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
	public ProcessActivity(String aName, String aDescription,
			String aStartMode, String aJoin) {
		this.name = aName;
		// The old name starts equal to the name, so getOldName matches getName until the first
		// renaming.
		this.oldName = aName;
		this.description = aDescription;
		this.startMode = aStartMode;
		this.join = aJoin;
		this.deadLines = new HashSet();
		this.hooks = new HashSet();
		this.iterations = new HashSet();
		this.properties = new ArrayList();
		this.propertiesPropagated = new ArrayList();
		// Each activity gets its own Points at the origin, so moving one activity in a view moves
		// no other.
		this.positionInActivityView = new Point(0, 0);
		this.positionInParticipantView = new Point(0, 0);
	}

	/**
	 * Copy the common part of an activity into this one (the name excepted).
	 * The collections are shared.
	 * 
	 * @param anActivity
	 *            the activity to copy
	 */
	protected void copy(ProcessActivity anActivity) {
		// The type is not copied, so an activity built by a subclass keeps the type its
		// constructor set.
		this.description = anActivity.description;
		this.startMode = anActivity.startMode;
		this.join = anActivity.join;
		// From here on the sets, lists and Points are the same objects in both activities, so a
		// change made through either one shows in the other.
		this.deadLines = anActivity.deadLines;
		this.hooks = anActivity.hooks;
		this.iterations = anActivity.iterations;
		this.properties = anActivity.properties;
		this.propertiesPropagated = anActivity.propertiesPropagated;
		this.positionInActivityView = anActivity.positionInActivityView;
		this.positionInParticipantView = anActivity.positionInParticipantView;
	}

	/**
	 * Return the activity of the given name.
	 * 
	 * @param aName
	 *            the name searched
	 * @param someActivities
	 *            the activities
	 * @return the first activity of this name, null if none
	 */
	public static ProcessActivity find(String aName, Set someActivities) {
		Iterator iter = someActivities.iterator();
		while (iter.hasNext()) {
			ProcessActivity activity = (ProcessActivity) iter.next();
			// Null entries are skipped. A null name throws here as soon as the set holds a
			// non-null activity.
			if ((activity != null) && aName.equals(activity.getName())) {
				// Of several activities with this name, the one met first in the set's iteration
				// order wins.
				return activity;
			}
		}
		return null;
	}

	/**
	 * Propagate a property flagged as propagated from an activity to all the
	 * activities after it in the collection, along the transitions.
	 * 
	 * @param aCollection
	 *            the process or activity set holding the activity
	 * @param anActivity
	 *            the activity owning the property
	 * @param aProperty
	 *            the property
	 */
	public static void propagateProperty(CollectionElement aCollection,
			ProcessActivity anActivity, Property aProperty) {
		// An own property not flagged as propagated never leaves its activity.
		if (!aProperty.isPropaged()) {
			return;
		}
		try {
			// An activity already holding the property stops the walk, so loops end.
			Iterator iter = aCollection.getNextActivities(anActivity).iterator();
			while (iter.hasNext()) {
				ProcessActivity next = (ProcessActivity) iter.next();
				// The walk recurses only when the next activity took the property. An activity
				// that already has any property of the same datafield, own or propagated, refuses
				// it, and that refusal is where the walk stops.
				int before = next.getPropertiesPropagated().size();
				next.propagateProperties(aProperty);
				if (next.getPropertiesPropagated().size() != before) {
					propagateProperty(aCollection, next, aProperty);
				}
			}
		} catch (RuntimeException e) {
			// An error ends the rest of the walk. Activities reached before it keep the property.
			Trace.error(ProcessActivity.class,
					"propagateProperty(collection, activity, property)", e
							.getMessage());
		}
	}

	/**
	 * Take the properties an activity passes on: its own properties flagged as
	 * propagated and the properties propagated to it.
	 * 
	 * @param aSource
	 *            the activity before this one
	 */
	public void propagateProperties(ProcessActivity aSource) {
		// Working on array copies lets aSource be this activity, which adds to its own propagated
		// list inside the loop.
		Object[] own = aSource.getProperties().toArray();
		for (int i = 0; i < own.length; i++) {
			if (((Property) own[i]).isPropaged()) {
				propagateProperties((Property) own[i]);
			}
		}
		Object[] received = aSource.getPropertiesPropagated().toArray();
		for (int i = 0; i < received.length; i++) {
			// Received properties are passed on whatever their flag.
			propagateProperties((Property) received[i]);
		}
	}

	/**
	 * Add a property to the propagated properties, unless the activity already
	 * has a property of the same datafield.
	 * 
	 * @param aProperty
	 *            the property propagated
	 */
	public void propagateProperties(Property aProperty) {
		// The first property of a datafield wins, and an own property always takes precedence over
		// a propagated one.
		if (!hasDatafield(this.properties, aProperty.getDatafield())
				&& !hasDatafield(this.propertiesPropagated, aProperty
						.getDatafield())) {
			this.propertiesPropagated.add(aProperty);
		}
	}

	/**
	 * @return true if one of the properties is of the datafield
	 */
	private static boolean hasDatafield(List someProperties, Datafield aDatafield) {
		Iterator iter = someProperties.iterator();
		while (iter.hasNext()) {
			// Datafields are matched by reference, not by equals, so two distinct datafields of
			// the same name count as different.
			if (((Property) iter.next()).getDatafield() == aDatafield) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Remove a property from the propagated properties.
	 * 
	 * @param aProperty
	 *            the property
	 */
	public void deletePropagatedPropertie(Property aProperty) {
		// Only the first occurrence is removed. Property keeps Object's equals, so this matches by
		// reference.
		this.propertiesPropagated.remove(aProperty);
	}

	/**
	 * Remove the properties, own and propagated, of a datafield.
	 * 
	 * @param aDatafield
	 *            the datafield
	 */
	public void removeProperties(Datafield aDatafield) {
		removeDatafield(this.properties, aDatafield);
		removeDatafield(this.propertiesPropagated, aDatafield);
	}

	private static void removeDatafield(List someProperties, Datafield aDatafield) {
		Iterator iter = someProperties.iterator();
		while (iter.hasNext()) {
			if (((Property) iter.next()).getDatafield() == aDatafield) {
				// Removing through the iterator lets every property of the datafield be dropped in
				// a single pass.
				iter.remove();
			}
		}
	}

	/**
	 * Return the transitions of a collection which start or end at this
	 * activity.
	 * 
	 * @param aCollection
	 *            the process or activity set
	 * @return the transitions
	 */
	public Vector getTransitions(CollectionElement aCollection) {
		Vector result = new Vector();
		Iterator iter = aCollection.getTransitions().iterator();
		while (iter.hasNext()) {
			Transition transition = (Transition) iter.next();
			// A transition from this activity to itself is listed once.
			if ((transition.getSource() == this)
					|| (transition.getTarget() == this)) {
				result.add(transition);
			}
		}
		return result;
	}

	/**
	 * Return the iterations of a collection which start or end at this
	 * activity.
	 * 
	 * @param aCollection
	 *            the process or activity set
	 * @return the iterations
	 */
	public Set getIterations(CollectionElement aCollection) {
		// A new set is built each time, so changing it leaves the collection untouched.
		Set result = new HashSet();
		Iterator iter = aCollection.getIterations().iterator();
		while (iter.hasNext()) {
			Iteration iteration = (Iteration) iter.next();
			if ((iteration.getSourceActivity() == this)
					|| (iteration.getEndActivity() == this)) {
				result.add(iteration);
			}
		}
		return result;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Set the name. The name before is kept as the old name.
	 */
	public void setName(String aName) {
		// Only one step back is kept. Renaming "A" to "B" and then to "C" leaves "B" as the old
		// name.
		this.oldName = this.name;
		this.name = aName;
	}

	/**
	 * @return the name before the last renaming
	 */
	public String getOldName() {
		return this.oldName;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String aType) {
		this.type = aType;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	public String getStartMode() {
		return this.startMode;
	}

	public void setStartMode(String aStartMode) {
		this.startMode = aStartMode;
	}

	public String getJoin() {
		return this.join;
	}

	public void setJoin(String aJoin) {
		this.join = aJoin;
	}

	public Set getDeadLines() {
		return this.deadLines;
	}

	public void setDeadLines(Set someDeadLines) {
		this.deadLines = someDeadLines;
	}

	public Set getHooks() {
		return this.hooks;
	}

	public void setHooks(Set someHooks) {
		this.hooks = someHooks;
	}

	/**
	 * @return the iterations starting at this activity
	 */
	public Set getIterations() {
		return this.iterations;
	}

	public void setIterations(Set someIterations) {
		this.iterations = someIterations;
	}

	/**
	 * @return the own properties of the activity
	 */
	public List getProperties() {
		return this.properties;
	}

	public void setProperties(List someProperties) {
		this.properties = someProperties;
	}

	/**
	 * @return the properties propagated to the activity
	 */
	public List getPropertiesPropagated() {
		return this.propertiesPropagated;
	}

	public Point getPositionInActivityView() {
		return this.positionInActivityView;
	}

	public void setPositionInActivityView(Point aPosition) {
		this.positionInActivityView = aPosition;
	}

	public Point getPositionInParticipantView() {
		return this.positionInParticipantView;
	}

	public void setPositionInParticipantView(Point aPosition) {
		this.positionInParticipantView = aPosition;
	}

	/**
	 * Activities are ordered by name.
	 */
	public int compareTo(Object obj) {
		// String.valueOf turns a null name into "null", so it is sorted as that text instead of
		// throwing. Comparing with anything other than a ProcessActivity throws
		// ClassCastException.
		return String.valueOf(this.name).compareTo(
				String.valueOf(((ProcessActivity) obj).name));
	}

	/**
	 * Return the detail of the activity.
	 * 
	 * @return the name, type, description, start mode, join and properties
	 */
	public String printtoString() {
		StringBuffer result = new StringBuffer();
		result.append("\n").append(this.type).append(" ").append(this.name);
		result.append("\n  description: ").append(this.description);
		result.append("\n  start mode: ").append(this.startMode);
		result.append("\n  join: ").append(this.join);
		// The lists print through Property.toString, which gives the datafield names.
		result.append("\n  properties: ").append(this.properties);
		result.append("\n  propagated properties: ").append(
				this.propertiesPropagated);
		return result.toString();
	}

	/**
	 * The name, shown in the graph and the tables.
	 */
	public String toString() {
		// Null when the activity has no name.
		return this.name;
	}
}
