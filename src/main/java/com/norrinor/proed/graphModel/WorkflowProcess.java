package com.norrinor.proed.graphModel;

import com.norrinor.proed.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * the workflow process class, the top level of the process hierarchie. a
 * workflow process never has input/output parameters.
 * 
 */
public class WorkflowProcess extends CollectionElement {

	public static final String ACCESS_LEVEL = "PUBLIC";

	private Set hooks;

	private Set activitySet;

	private String name;
	private List datafields;
	private Set participants;
	private InitiatorRole initiatorRole;

	/**
	 * the constructor.
	 */
	public WorkflowProcess() {
		this(null, null, null, null);
	}

	/**
	 * the WorkflowProcess constructor.
	 * 
	 * @param aName
	 *            the name of the process
	 */
	public WorkflowProcess(String aName) {
		this(aName, null, null, null);
	}

	/**
	 * the WorkflowProcess constructor.
	 * 
	 * @param aName
	 *            the name of the process
	 * @param aProcessActivities
	 *            the collection of process activities
	 */
	public WorkflowProcess(String aName, Collection aProcessActivities) {
		this(aName, aProcessActivities, null, null);
	}

	/**
	 * the WorkflowProcess constructor.
	 * 
	 * @param aName
	 *            the name of the process
	 * @param aProcessActivities
	 *            the collection of process activities
	 * @param aTransitions
	 *            the collection of transitions
	 */
	public WorkflowProcess(String aName, Collection aProcessActivities,
			Collection aTransitions) {
		this(aName, aProcessActivities, null, aTransitions);
	}

	/**
	 * the WorkflowProcess constructor.
	 * 
	 * @param aName
	 *            the name of the process
	 * @param aProcessActivities
	 *            the collection of process activities
	 * @param aActivitySet
	 *            the collection of activity set
	 * @param aTransitions
	 *            the collection of transitions
	 */
	public WorkflowProcess(String aName, Collection aProcessActivities,
			Collection aActivitySet, Collection aTransitions) {
		// CollectionElement holds the activities and transitions. The activity sets are copied
		// into a new HashSet, so later changes to the caller's collection are not seen. A
		// RuntimeException is only logged, and the remaining fields may then stay null.
		super(aProcessActivities, aTransitions);
		try {
			this.name = aName;
			this.activitySet = new HashSet();
			this.datafields = new ArrayList();
			this.participants = new HashSet();
			this.hooks = new HashSet();
			if (aActivitySet != null) {
				this.activitySet.addAll(aActivitySet);
			}
		} catch (RuntimeException e) {
			Trace
					.error(
							this.getClass(),
							"WorkflowProcess(name, activities, activitySet, transitions)",
							e.getMessage());
		}
	}

	/**
	 * add an activity set to the process activity set.
	 * 
	 * @param anAs
	 *            the activity set added to the activity set
	 */
	public void addActivitySet(ActivitySet anAs) {
		this.activitySet.add(anAs);
	}

	/**
	 * Put new value
	 * 
	 * @param anAs
	 *            the activity set.
	 */
	public void modifiedActivitySet(ActivitySet anAs) {
		// Removing first matters. HashSet.add keeps the existing element when an equal one is
		// present, so only remove-then-add makes the given instance replace the stored one. An
		// activity set not already present is ignored.
		try {
			if (this.activitySet.contains(anAs)) {
				this.activitySet.remove(anAs);
				this.activitySet.add(anAs);
			}
		} catch (RuntimeException e) {
			Trace.error(this.getClass(),
					"modifiedActivitySet(activitySet)", e.getMessage());
		}
	}
	
	/**
	 * return the set of activity set.
	 * 
	 * @return the set of activity set.
	 */
	public Set getActivitySet() {
		// The live set is returned, so changes by the caller affect this process.
		return this.activitySet;
	}

	/**
	 * set the activity set collection.
	 * 
	 * @param anActivitySet
	 *            the set to put in the ActivitySet
	 */
	public void setActivitySet(Set anActivitySet) {
		this.activitySet = anActivitySet;
	}

	/**
	 * Return the datafields of the process.
	 */
	public List getDatafields() {
		return this.datafields;
	}

	/**
	 * set datafields
	 * 
	 * @param datafields
	 *            the datafields
	 */
	public void setDatafields(List datafields) {
		this.datafields = datafields;
	}

	/**
	 * Return the datafields of the process which are not activity
	 * properties.
	 */
	public List getDatafieldsOfProject() {
		List allDatafield = new ArrayList();
		// Every element must be a Datafield. Anything else throws ClassCastException, which is not
		// caught here.
		Object[] tab = getDatafields().toArray();
		for (int i = 0; i < tab.length; i++) {
			if (!((Datafield) tab[i]).isPropertyActivity()) {
				allDatafield.add(tab[i]);
			}
		}
		return allDatafield;
	}

	/**
	 * add a datafield to the project.
	 * 
	 * @param newData
	 *            the datafield to set to the process
	 */
	public void addDatafield(Datafield newData) {
		// Null is ignored. Duplicates are kept, since the list does not check for them.
		if (newData != null) {
			this.datafields.add(newData);
		}
	}

	/**
	 * return the name of the process activity
	 * 
	 * @return the name of the process activity
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * set the name of the process activity
	 * 
	 * @param aName
	 *            the name of the process activity
	 */
	public void setName(String aName) {
		this.name = aName;
	}

	/**
	 * return all activity reference.
	 * 
	 * @return the set of all reference
	 */
	public Set getAllSubflow() {
		// The set from CollectionElement is extended with the subflows of each activity set.
		// Elements that are not ActivitySet are skipped.
		Set result = super.getAllSubflow();
		try {
			Object[] tab = this.activitySet.toArray();
			for (int i = 0; i < tab.length; i++) {
				if ((tab[i]) instanceof ActivitySet) {
					result.addAll(((ActivitySet) tab[i]).getAllSubflow());
				}
			}
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "getAllSubflow()", e.getMessage());
		}
		return result;
	}

	// search datafield
	/**
	 * return the datafield with a specified name
	 * 
	 * @param idName
	 *            the name of the datafield
	 * @return the datafield
	 */
	public Datafield getDatafield(String idName) {
		try {
			// A datafield matches on id or name, and the first in list order wins. A datafield
			// with a null id throws, the exception is caught and null is returned.
			if (this.datafields.size() == 0)
				return null;
			Iterator iter = this.datafields.iterator();
			while (iter.hasNext()) {
				Datafield datafield = (Datafield) iter.next();
				// searching in the name and in the id
				if (datafield.getId().equals(idName) || datafield.getName().equals(idName)) {
					return datafield;
				}
			}
			return null;
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "getDatafield(name)", e.getMessage());
			return null;
		}
	}

	/**
	 * Remove specified datafield.
	 * 
	 * @param dataToRm
	 *            datafield to remove
	 */
	public void deleteDatafield(Datafield dataToRm) {
		// References are removed from every activity before the datafield leaves the process list.
		// A failure in this first step is logged and the datafield stays in the process.
		try {
			// 1 ) remove from activity
			// 1.1) Remove from all process activity
			if (this.getProcessActivities() != null) {
				Object[] tab = this.getProcessActivities().toArray();
				for (int i = 0; i < tab.length; i++) {
					ProcessActivity activityTemp = (ProcessActivity) tab[i];
					activityTemp.removeProperties(dataToRm);
					if (activityTemp instanceof AtomicActivity) {
						if (((AtomicActivity) activityTemp)
								.getPerformerAssignment() != null) {
							((AtomicActivity) activityTemp)
									.removePerformerAssignment(dataToRm);
						}
					}
				}
			}

			// 1.2) Remove from all project where a activity set are present
			{
				// The same cleanup is applied to the activities held by each activity set of this
				// process.
				Iterator iter = this.getActivitySet().iterator();
				while (iter.hasNext()) {
					Object[] tab = ((ActivitySet) iter.next())
							.getProcessActivities().toArray();
					for (int i = 0; i < tab.length; i++) {
						ProcessActivity activityTemp = (ProcessActivity) tab[i];
						activityTemp.removeProperties(dataToRm);
						if (activityTemp instanceof AtomicActivity) {
							if (((AtomicActivity) activityTemp)
									.getPerformerAssignment() != null) {
								((AtomicActivity) activityTemp)
										.removePerformerAssignment(dataToRm);
							}
						}
					}
				}
			}
			// 2 ) Remove dataField from process
			Datafield localDf = getDatafield(dataToRm.getName());
			// The stored instance is found by the name of dataToRm, which may also match another
			// datafield's id. If nothing matches, remove(null) removes nothing unless the list
			// holds null.
			this.datafields.remove(localDf);
		} catch (RuntimeException e) {
			e.printStackTrace();
			Trace.error(this.getClass(), "deleteDatafield(datafield)",
					e.getMessage());
		}
	}

	/**
	 * delete a performer
	 * 
	 * @param aParticipant
	 *            the performer
	 */
	public void deletePerformer(Participant aParticipant) {
		try {
			// Performers are compared by identity, so only activities pointing to this exact
			// Participant instance lose their performer. The participant itself stays in the
			// participants set. toArray is rebuilt on each step, which relies on the unchanged
			// collection giving the same order every time.
			int i = 0;
			// delete from process activity
			while (i < this.getProcessActivities().size()) {
				ProcessActivity tmpActivity = (ProcessActivity) this
						.getProcessActivities().toArray()[i];
				if ((tmpActivity instanceof AtomicActivity)
						&& (((AtomicActivity) tmpActivity).getPerformer() == aParticipant)) {
					((AtomicActivity) tmpActivity).setPerformer(null);
				}
				i++;
			}
			i = 0;
			while (i < this.getActivitySet().size()) {
				int j = 0;
				ActivitySet set = (ActivitySet) this.getActivitySet()
						.toArray()[i];
				while (j < set.getProcessActivities().size()) {
					ProcessActivity tmpActivity = (ProcessActivity) set
							.getProcessActivities().toArray()[j];
					if ((tmpActivity instanceof AtomicActivity)
							&& (((AtomicActivity) tmpActivity).getPerformer() == aParticipant)) {
						((AtomicActivity) tmpActivity).setPerformer(null);
					}
					j++;
				}
				i++;
			}
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "deletePerformer(participant)",
					e.getMessage());
		}
	}

	/**
	 * return the participants of the process
	 * 
	 * @return the participant of the process
	 */
	public Set getParticipants() {
		return this.participants;
	}

	/**
	 * A sorted copy is returned and the stored collection is not reordered. The activities must be
	 * mutually Comparable, or Collections.sort throws ClassCastException.
	 */
	public List getOrdoredProcessActivities() {
		List result = new ArrayList();
		result.addAll(this.processActivities);
		Collections.sort(result);
		return result;
	}
	/**
	 * set the participants of the process
	 * 
	 * @param aParticipants
	 *            the participants of the process
	 */
	public void setParticipants(Set aParticipants) {
		this.participants = aParticipants;
	}

	/**
	 * return the participants with specified name
	 * 
	 * @param partName
	 *            the name of the participant
	 * @return the participant
	 */
	public Participant getParticipant(String partName) {
		try {
			int i = 0;
			Participant part;
			// tests the participants
			Object[] tab = this.participants.toArray();
			while (i < tab.length) {
				part = (Participant) tab[i];
				// searching in the name and in the id
				if (part.getId().equals(partName)
						|| part.getName().equals(partName)) {
					return part;
				}
				i++;
			}
			return null;
		} catch (RuntimeException e) {
			Trace.error(this.getClass(),
					"Participant getParticipant(name)", e.getMessage());
			return null;
		}
	}

	public Set getHooks() {
		return this.hooks;
	}

	public void setHooks(Set aSet) {
		this.hooks = aSet;
	}

	/**
	 * return a list of the names and the IDs
	 * 
	 * @return the list of the names and the IDs
	 */
	public List getIds() {
		// Duplicates are kept and the process name may be null. On a failure, the names gathered
		// so far are returned.
		List names = new ArrayList();
		try {
			// get the name of the process activity
			names.add(this.name);
			// get the names of the activity set
			Iterator iter = this.activitySet.iterator();
			while (iter.hasNext()) {
				ActivitySet set = (ActivitySet) iter.next();
				names.addAll(set.getIds());
			}
			names.addAll(super.getIds());
			// get the names of the datafields
			iter = this.datafields.iterator();
			while (iter.hasNext()) {
				Datafield datafield = (Datafield) iter.next();
				names.add(datafield.getName());
			}
			// get the names of the participants
			iter = this.participants.iterator();
			while (iter.hasNext()) {
				Participant participant = (Participant) iter.next();
				names.add(participant.getName());

			}
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "List getIds()", e.getMessage());
		}
		return names;
	}

	/**
	 * Compare all items which possesses 'unique id' (name,id,..) of the process,
	 * and add a endindName if an identical id is found of an item. If the
	 * project is null, the list of identifiants is null.
	 * 
	 * @param aProj
	 *            the project
	 * @param endingName
	 *            the end of the name
	 * @return true if an id was changed
	 */
	public boolean updateIdenticalId(ProEdProject aProj, String endingName) {
		// A null project means nothing is compared and false is returned.
		List listId = null;
		boolean result = false;
		if (aProj != null) {
			listId = aProj.getIds();
		}
		try {
			if (listId != null) {
				// Test the name of the uigprocess
				if (listId.contains(this.name)) {
					// The project counter ID is incremented after use, so each renaming gets its
					// own suffix. Name P, ending _copy and ID 3 give P_copy3, and ID becomes 4.
					this.setName(this.name + endingName + aProj.ID++);
					result = true;
				}
				// Test for the activity Set
				Iterator iter = this.activitySet.iterator();
				while (iter.hasNext()) {
					ActivitySet set = (ActivitySet) iter.next();
					// result comes after the call so that short-circuit evaluation never skips
					// renaming the remaining items.
					result = set.updateIdenticalId(aProj, endingName)
							|| result;
				}
				result = super.updateIdenticalId(aProj, endingName) || result;
			}
		} catch (RuntimeException e) {
			Trace
					.error(this.getClass(),
							"boolean updateIdenticalId(projectToCompare,String suffixToAdd)",
							e.getMessage());
		}
		return result;
	}

	/**
	 * Return the mappers of all participants.
	 * 
	 * @return a set of wfmappers
	 */
	public Set getMappersOfParticipants() {
		// Participants without a mapper are skipped, and equal mappers collapse into one entry.
		Set result = new HashSet();
		Object[] tab = this.participants.toArray();
		for (int i = 0; i < tab.length; i++) {
			// test if wfmappers exist.
			if ((((Participant) tab[i]).getMapper()) != null) {
				result.add(((Participant) tab[i]).getMapper());
			}
		}
		return result;
	}

	/**
	 * test if in equal object of and object.
	 * 
	 * @param obj
	 *            the object to test
	 * @return true if an identical object
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof WorkflowProcess)) {
			return false;
		}

		WorkflowProcess proc = (WorkflowProcess) obj;

		// An unset name equals only an unset name.
		return super.equals(proc) && activitySet.equals(proc.activitySet)
				&& hooks.equals(proc.hooks)
				&& datafields.equals(proc.datafields)
				&& participants.equals(proc.participants)
				&& String.valueOf(name).equals(String.valueOf(proc.name));
	}

	/**
	 * Returns the String Representation of the Process : name, the
	 * transitions, the activities and the datafields
	 * 
	 * @return the String Representation of the Process
	 */
	public String toString() {
		// Transitions appear as their endpoints' toString joined by ->. The Activity Detail
		// heading goes to standard output, not into the returned text.
		String strResult = "";
		strResult += "WORKFLOW ";
		strResult += name + " \n";
		Transition transition;
		java.util.Iterator iter1 = getTransitions().iterator();
		while (iter1.hasNext()) {
			transition = (Transition) iter1.next();
			strResult += transition.getSource() + "->"
					+ transition.getTarget() + ".\n";
		}

		// Print Activity detail
		ProcessActivity pa;
		System.out.println("Activity Detail:");
		iter1 = processActivities.iterator();
		while (iter1.hasNext()) {
			pa = (ProcessActivity) iter1.next();
			strResult += pa.printtoString();
		}

		// Print Datafield detail
		Datafield data;
		if ((datafields != null) && (!datafields.isEmpty())) {
			strResult += "\ndatafield Detail:";
			iter1 = datafields.iterator();
			while (iter1.hasNext()) {
				data = (Datafield) iter1.next();
				strResult += data + " ";
			}
		}
		return strResult;
	}

	/**
	 * Check if the process contains a given datafield
	 * 
	 * @return boolean
	 */
	public boolean containDatafield(Datafield aDatafield) {
		boolean result = false;

		Datafield datafield;

		// The whole list is scanned even after a match, and the result is true when any element
		// equals aDatafield.
		Iterator it = this.getDatafields().iterator();
		while (it.hasNext()) {
			datafield = (Datafield) it.next();
			if (datafield.equals(aDatafield)) {
				result = true;
			}

		}
		return result;
	}

	public InitiatorRole getInitiatorRole() {
		return initiatorRole;
	}

	public void setInitiatorRole(InitiatorRole initiatorRole) {
		this.initiatorRole = initiatorRole;
	}
	
	/**
	 * The screen position of every participant is cleared, and the participants stay in the set.
	 */
	public void deleteParticipantsPosition(){
		for (Iterator iterator = participants.iterator(); iterator.hasNext();) {
			Participant participant = (Participant) iterator.next();
			participant.setPositionOnScreen(null);
		}
	}


}
