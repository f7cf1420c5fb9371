package com.norrinor.proed.graphModel;

import java.util.Vector;

/**
 * The list of the projects open in the editor.
 */
public class ProjectManager {

	/**
	 * Callers get this live Vector from getList, not a copy.
	 */
	private Vector list = new Vector();

	/**
	 * @return the open projects
	 */
	public Vector getList() {
		return this.list;
	}

	/**
	 * Add an open project.
	 * 
	 * @param aProject
	 *            the project
	 */
	public void addProject(ProEdProject aProject) {
		this.list.add(aProject);
	}

	/**
	 * Remove a closed project.
	 * 
	 * @param aProject
	 *            the project
	 */
	public void removeProject(ProEdProject aProject) {
		// Removed by identity: two projects of the same name may be equal.
		for (int i = 0; i < this.list.size(); i++) {
			if (this.list.get(i) == aProject) {
				this.list.remove(i);
				// The loop stops at the first match, so a project added twice is removed only
				// once. An absent project leaves the list unchanged.
				return;
			}
		}
	}
}
