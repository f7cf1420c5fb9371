package com.norrinor.proed.graphModel;

import java.util.Collection;
import java.util.List;

/**
 * The activities and transitions of a block activity. Its id is the activity
 * set id of the block.
 */
public class ActivitySet extends CollectionElement {

	private String id;
	private BlockActivity activityContainer;

	/**
	 * Constructor
	 * 
	 * @param anId
	 *            the id of the activity set
	 * @param aContainer
	 *            the block activity
	 * @param someActivities
	 *            the activities, may be null
	 * @param someTransitions
	 *            the transitions, may be null
	 */
	public ActivitySet(String anId, BlockActivity aContainer,
			Collection someActivities, Collection someTransitions) {
		super(someActivities, someTransitions);
		this.id = anId;
		this.activityContainer = aContainer;
	}

	public String getId() {
		return this.id;
	}

	/**
	 * @return the block activity of the set
	 */
	public BlockActivity getActivityContainer() {
		return this.activityContainer;
	}

	/**
	 * Return the id of the set and the names of its activities.
	 */
	public List getIds() {
		List result = super.getIds();
		result.add(this.id);
		return result;
	}

	/**
	 * Add the ending and the project counter to the id of the set and the
	 * names of the activities which are ids of the project. The block keeps the
	 * id of its set.
	 * 
	 * @return true if an id was changed
	 */
	public boolean updateIdenticalId(ProEdProject aProj, String endingName) {
		// The activities are renamed first. The result is true if they or the set's id changed.
		boolean result = super.updateIdenticalId(aProj, endingName);
		// Example: id "B_ActivitySet", ending "_c" and project counter 3 give "B_ActivitySet_c3".
		// The counter is then 4.
		if ((aProj != null) && aProj.getIds().contains(this.id)) {
			this.id = this.id + endingName + aProj.ID++;
			// The block's activitySetId follows the new id. A set without a block only changes its
			// own id.
			if (this.activityContainer != null) {
				this.activityContainer.setActivitySetId(this.id);
			}
			result = true;
		}
		return result;
	}
}
