package com.norrinor.proed.graphModel;

import com.norrinor.proed.Trace;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * This class contains a list of worklow process. the first in the list is the
 * main workflow
 * 
 */
public class WorkflowProcesses extends ArrayList {

	/**
	 * Constructor
	 */
	public WorkflowProcesses() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param aCollection
	 *            the list of workflow process.
	 * @see ArrayList#ArrayList(Collection)
	 */
	public WorkflowProcesses(Collection aCollection) {
		super(aCollection);
	}

	/**
	 * returns the main workflow process, the first of the list.
	 * 
	 * @return the main workflow process.
	 */
	public WorkflowProcess getMainWorkflow() {
		// The main workflow is whatever sits at index 0. An empty list throws
		// IndexOutOfBoundsException.
		return (WorkflowProcess) this.get(0);
	}

	/**
	 * 
	 * get the workflow process having the given name
	 * 
	 * @param aProcessName
	 *            the process name to search
	 * @return the workflow process having the given name
	 */
	public WorkflowProcess getWorkflow(String aProcessName) {
		try {
			Iterator iter = this.iterator();
			WorkflowProcess process;
			while (iter.hasNext()) {
				process = (WorkflowProcess) iter.next();
				// The first process with that name wins. A process with a null name throws, the
				// exception is caught, and null is returned even if a later entry matches.
				if (process.getName().equals(aProcessName)) {
					return process;
				}
			}
			return null;
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "getWorkflow(name)", e.getMessage());
			return null;
		}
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
		if (!(obj instanceof WorkflowProcesses)) {
			return false;
		}
		// The same processes in the same order, the first being the main workflow, as the
		// hash code of the list takes them.
		return super.equals(obj);
	}

}
