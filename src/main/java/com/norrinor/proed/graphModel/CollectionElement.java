package com.norrinor.proed.graphModel;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.exception.TransitionException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A collection of process activities and of the transitions between them: a
 * workflow process or the activity set of a block activity. The iterations are
 * held by their source activities.
 */
public class CollectionElement {

	protected Set processActivities;
	protected Set transitions;

	/**
	 * Constructor. The collections are copied, null gives an empty set.
	 * 
	 * @param someActivities
	 *            the process activities
	 * @param someTransitions
	 *            the transitions
	 */
	public CollectionElement(Collection someActivities,
			Collection someTransitions) {
		// The sets are new, so later changes to the collections passed in do not reach this one.
		// The elements themselves are shared.
		this.processActivities = new HashSet();
		this.transitions = new HashSet();
		if (someActivities != null) {
			this.processActivities.addAll(someActivities);
		}
		if (someTransitions != null) {
			this.transitions.addAll(someTransitions);
		}
	}

	/**
	 * The live set is returned, so changes made through it change this collection.
	 */
	public Set getProcessActivities() {
		return this.processActivities;
	}

	/**
	 * The given set is kept as it is and not copied, unlike in the constructor.
	 */
	public void setProcessActivities(Set someActivities) {
		this.processActivities = someActivities;
	}

	public Set getTransitions() {
		return this.transitions;
	}

	public void setTransitions(Set someTransitions) {
		this.transitions = someTransitions;
	}

	/**
	 * Add a process activity. The activity set of a block activity joins the
	 * activity sets of the workflow process containing the block.
	 * 
	 * @param anActivity
	 *            the activity
	 */
	public void addProcessActivity(ProcessActivity anActivity) {
		// A block without a container workflow or without an activity set is added alone, and
		// nothing is registered for it.
		this.processActivities.add(anActivity);
		if (anActivity instanceof BlockActivity) {
			BlockActivity block = (BlockActivity) anActivity;
			if ((block.getContainerWorkflow() != null)
					&& (block.getActivitySet() != null)) {
				block.getContainerWorkflow().addActivitySet(block.getActivitySet());
			}
		}
	}

	/**
	 * Add a transition between two activities.
	 * 
	 * @param aSource
	 *            the source of the transition
	 * @param aTarget
	 *            the target of the transition
	 * @return the transition added, null if the activities can't be linked
	 */
	public Transition addTransitions(ProcessActivity aSource,
			ProcessActivity aTarget) {
		// The transition is added only after it was built, so on a TransitionException the set
		// stays unchanged and the caller gets null.
		try {
			Transition transition = new Transition(aSource, aTarget);
			this.transitions.add(transition);
			return transition;
		} catch (TransitionException e) {
			Trace.error(this.getClass(), "addTransitions(source, target)",
					"No transition from " + aSource + " to " + aTarget);
			return null;
		}
	}

	/**
	 * Return the transition of the collection with the same name as the given
	 * one. The name stays when an end of the transition is changed, so the
	 * transition is found again after setSource or setTarget.
	 * 
	 * @param aTransition
	 *            the transition searched
	 * @return the transition, null if none
	 */
	public Transition getTransition(Transition aTransition) {
		Iterator iter = this.transitions.iterator();
		while (iter.hasNext()) {
			Transition transition = (Transition) iter.next();
			// A transition with a null name is compared as "null", so a searched null name never
			// matches. aTransition must not be null.
			if (String.valueOf(transition.getName()).equals(
					aTransition.getName())) {
				return transition;
			}
		}
		return null;
	}

	/**
	 * Remove activities.
	 * 
	 * @param someActivities
	 *            the activities
	 */
	public void removeActivities(Collection someActivities) {
		// The copy lets the argument be this very set: passing getProcessActivities() empties it
		// instead of iterating the set while removing from it.
		this.processActivities.removeAll(new ArrayList(someActivities));
	}

	/**
	 * Remove transitions.
	 * 
	 * @param someTransitions
	 *            the transitions
	 */
	public void removeTransitions(Collection someTransitions) {
		// Copied for the same reason as in removeActivities, so getTransitions() itself may be
		// passed.
		this.transitions.removeAll(new ArrayList(someTransitions));
	}

	/**
	 * Remove a property from the properties propagated to the activities of
	 * the collection and of the activity sets of its blocks.
	 * 
	 * @param aProperty
	 *            the property
	 */
	public void deletePropertiesPropagated(Property aProperty) {
		Iterator iter = this.processActivities.iterator();
		while (iter.hasNext()) {
			ProcessActivity activity = (ProcessActivity) iter.next();
			activity.deletePropagatedPropertie(aProperty);
			// Recurses into nested activity sets to any depth.
			if ((activity instanceof BlockActivity)
					&& (((BlockActivity) activity).getActivitySet() != null)) {
				((BlockActivity) activity).getActivitySet()
						.deletePropertiesPropagated(aProperty);
			}
		}
	}

	/**
	 * Return the targets of the transitions starting at an activity.
	 * 
	 * @param anActivity
	 *            the activity
	 * @return the activities after it
	 */
	public List getNextActivities(ProcessActivity anActivity) {
		List result = new ArrayList();
		Iterator iter = this.transitions.iterator();
		while (iter.hasNext()) {
			Transition transition = (Transition) iter.next();
			// The source is compared by identity, not by equals. Targets are listed once each, in
			// the iteration order of the hash set.
			if ((transition.getSource() == anActivity)
					&& !result.contains(transition.getTarget())) {
				result.add(transition.getTarget());
			}
		}
		return result;
	}

	/**
	 * Return the atomic activities performed by a participant.
	 * 
	 * @param aParticipant
	 *            the participant
	 * @return the activities
	 */
	public Set getProcessActivities(Participant aParticipant) {
		Set result = new HashSet();
		Iterator iter = this.processActivities.iterator();
		while (iter.hasNext()) {
			Object activity = iter.next();
			// aParticipant must not be null. Performers match by Participant.equals, so by name
			// and type.
			if ((activity instanceof AtomicActivity)
					&& aParticipant.equals(((AtomicActivity) activity)
							.getPerformer())) {
				result.add(activity);
			}
		}
		return result;
	}

	/**
	 * Return the activities without performer: the atomic activities without
	 * one and the activities of the other kinds.
	 * 
	 * @return the activities
	 */
	public Set getActivitiesWithoutPerformer() {
		Set result = new HashSet();
		Iterator iter = this.processActivities.iterator();
		while (iter.hasNext()) {
			Object activity = iter.next();
			// Block activities, subflows and other non-atomic activities are always included.
			if (!(activity instanceof AtomicActivity)
					|| (((AtomicActivity) activity).getPerformer() == null)) {
				result.add(activity);
			}
		}
		return result;
	}

	/**
	 * Return the iterations of the activities. Removing an iteration from the
	 * returned set removes it from its source activity.
	 * 
	 * @return the iterations
	 */
	public Set getIterations() {
		Set result = new HashSet() {
			// Only remove(Object) reaches the source activity. Removing through the iterator or
			// with clear changes the returned set alone.
			public boolean remove(Object o) {
				// An object that is not an iteration, or whose source or source list is missing,
				// is removed from the returned set only.
				if ((o instanceof Iteration)
						&& (((Iteration) o).getSourceActivity() != null)
						&& (((Iteration) o).getSourceActivity().getIterations() != null)) {
					((Iteration) o).getSourceActivity().getIterations().remove(o);
				}
				return super.remove(o);
			}
		};
		Iterator iter = this.processActivities.iterator();
		while (iter.hasNext()) {
			ProcessActivity activity = (ProcessActivity) iter.next();
			if (activity.getIterations() != null) {
				// Only the activities of this collection are read, not those in the activity sets
				// of its blocks.
				result.addAll(activity.getIterations());
			}
		}
		return result;
	}

	/**
	 * Return the subflows of the collection.
	 * 
	 * @return the subflows
	 */
	public Set getAllSubflow() {
		Set result = new HashSet();
		Iterator iter = this.processActivities.iterator();
		while (iter.hasNext()) {
			Object activity = iter.next();
			// Subflows inside the activity sets of blocks are not included.
			if (activity instanceof Subflow) {
				result.add(activity);
			}
		}
		return result;
	}

	/**
	 * Return the block activities of the collection and of the activity sets
	 * of its blocks.
	 * 
	 * @return the block activities
	 */
	public Set getAllBlockActivity() {
		Set result = new HashSet();
		Iterator iter = this.processActivities.iterator();
		while (iter.hasNext()) {
			Object activity = iter.next();
			if (activity instanceof BlockActivity) {
				result.add(activity);
				// A block without an activity set is still included, and the recursion stops
				// there.
				if (((BlockActivity) activity).getActivitySet() != null) {
					result.addAll(((BlockActivity) activity).getActivitySet()
							.getAllBlockActivity());
				}
			}
		}
		return result;
	}

	/**
	 * Return the names of the activities.
	 * 
	 * @return the names
	 */
	public List getIds() {
		List result = new ArrayList();
		Iterator iter = this.processActivities.iterator();
		while (iter.hasNext()) {
			// Null names and duplicate names are kept as they are.
			result.add(((ProcessActivity) iter.next()).getName());
		}
		return result;
	}

	/**
	 * Add the ending and the project counter to the names of the activities
	 * which are ids of the project, and rename their transitions.
	 * 
	 * @param aProj
	 *            the project
	 * @param endingName
	 *            the end of the name
	 * @return true if a name was changed
	 */
	public boolean updateIdenticalId(ProEdProject aProj, String endingName) {
		boolean result = false;
		if (aProj != null) {
			// The ids are read once, so the new names are not checked against this list or against
			// each other.
			List listId = aProj.getIds();
			Iterator iter = this.processActivities.iterator();
			while (iter.hasNext()) {
				ProcessActivity activity = (ProcessActivity) iter.next();
				if (listId.contains(activity.getName())) {
					// The counter of the other project is used and then incremented. For example,
					// "Review" with ending "_imp" and ID 3 becomes "Review_imp3", and ID becomes
					// 4.
					activity.setName(activity.getName() + endingName
							+ aProj.ID++);
					result = true;
				}
			}
			if (result) {
				// The transitions are renamed after all the activities, so each name is built from
				// the new activity names.
				iter = this.transitions.iterator();
				while (iter.hasNext()) {
					((Transition) iter.next()).refreshName();
				}
			}
		}
		return result;
	}

	/**
	 * Two collections are equal when they have equal activities and
	 * transitions.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof CollectionElement)) {
			return false;
		}
		CollectionElement collection = (CollectionElement) obj;
		return this.processActivities.equals(collection.processActivities)
				&& this.transitions.equals(collection.transitions);
	}
}
