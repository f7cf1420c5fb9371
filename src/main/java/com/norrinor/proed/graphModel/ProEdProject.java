package com.norrinor.proed.graphModel;

import com.norrinor.proed.Trace;

import java.io.File;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A project of the editor: its workflow processes, the first being the main
 * one, and how it is saved and shown.
 */
public class ProEdProject {

	/** view 1: the activities are drawn in the lanes of their performers */
	public static final int PARTICIPANT_VIEW = 1;
	/** view 2: the activities are drawn alone */
	public static final int ACTIVITY_VIEW = 2;

	/**
	 * The counter added to the ids renamed by updateIdenticalId, incremented
	 * after each use.
	 */
	public int ID = 1;

	private String name;
	private String oldName;
	private String description;
	private String publicationStatus;
	private String author;
	private boolean inRepository;
	private WorkflowProcesses myProcesses;
	private File fileSaved;
	private FileLock lockForFileSaved;
	private int view = ACTIVITY_VIEW;
	/**
	 * Held as a string of the percent, "100" by default.
	 */
	private String zoom = "100";
	private boolean gridVisible;

	/**
	 * Constructor of a project with an empty main process of its name.
	 * 
	 * @param aName
	 *            the name of the project
	 * @param isInRepository
	 *            true if the project is saved in the repository of the
	 *            workflow server
	 */
	public ProEdProject(String aName, boolean isInRepository) {
		this(aName, null, null, isInRepository);
	}

	/**
	 * Constructor of a project with an empty main process of its name.
	 * 
	 * @param aName
	 *            the name of the project
	 * @param aDescription
	 *            the description of the project
	 * @param aPublicationStatus
	 *            the publication status of the project
	 * @param isInRepository
	 *            true if the project is saved in the repository of the
	 *            workflow server
	 */
	public ProEdProject(String aName, String aDescription,
			String aPublicationStatus, boolean isInRepository) {
		this.name = aName;
		// The old name equals the name until the first setName.
		this.oldName = aName;
		this.description = aDescription;
		this.publicationStatus = aPublicationStatus;
		this.inRepository = isInRepository;
		this.myProcesses = new WorkflowProcesses();
		// The main process is the first one added and takes the project name.
		this.myProcesses.add(new WorkflowProcess(aName));
	}

	/**
	 * Return the ids of all the processes of the project.
	 * 
	 * @return the names of the processes and of their elements
	 */
	public List getIds() {
		List result = new ArrayList();
		Iterator iter = this.myProcesses.iterator();
		while (iter.hasNext()) {
			// Ids repeated across processes are kept, once per occurrence.
			result.addAll(((WorkflowProcess) iter.next()).getIds());
		}
		return result;
	}

	/**
	 * Add an ending to the ids of this project which are ids of another
	 * project, before this project is imported into the other.
	 * 
	 * @param aProj
	 *            the project to compare
	 * @param endingName
	 *            the end of the ids changed
	 * @return true if an id was changed
	 */
	public boolean updateIdenticalId(ProEdProject aProj, String endingName) {
		boolean result = false;
		Iterator iter = this.myProcesses.iterator();
		while (iter.hasNext()) {
			// The call is made before the "|| result" so that it runs for every process. With the
			// order reversed, the processes after the first renamed one would be skipped.
			result = ((WorkflowProcess) iter.next()).updateIdenticalId(aProj,
					endingName)
					|| result;
		}
		return result;
	}

	/**
	 * Return true if an activity of the project has the given name.
	 * 
	 * @param anActivityName
	 *            the name
	 * @return true if the name is taken by an activity
	 */
	public boolean existActivity(String anActivityName) {
		Iterator iter = getCollections().iterator();
		while (iter.hasNext()) {
			CollectionElement collection = (CollectionElement) iter.next();
			// Processes and activity sets are searched in order, and the first match ends the
			// search.
			if (ProcessActivity.find(anActivityName, collection
					.getProcessActivities()) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Return the processes of the project and their activity sets.
	 */
	private List getCollections() {
		List result = new ArrayList();
		Iterator iter = this.myProcesses.iterator();
		while (iter.hasNext()) {
			WorkflowProcess process = (WorkflowProcess) iter.next();
			result.add(process);
			result.addAll(process.getActivitySet());
		}
		return result;
	}

	/**
	 * Propagate the properties of the activities, along the transitions of
	 * each process and activity set, to all the activities after them.
	 */
	public void propagateProperties() {
		try {
			Iterator iter = getCollections().iterator();
			while (iter.hasNext()) {
				CollectionElement collection = (CollectionElement) iter.next();
				// Repeated until no activity gets a new property, so the
				// properties reach the end of every path and loops end.
				boolean changed = true;
				while (changed) {
					changed = false;
					// The array is a snapshot of the transitions. Changes are found by set size
					// only, so a pass that keeps every size counts as no change.
					Object[] tab = collection.getTransitions().toArray();
					for (int i = 0; i < tab.length; i++) {
						ProcessActivity target = ((Transition) tab[i]).getTarget();
						// Example: for A→B→C with C→... read before A→B, pass 1 gives B the
						// properties of A, pass 2 gives them to C, and pass 3 changes nothing, so
						// the loop ends.
						int before = target.getPropertiesPropagated().size();
						target.propagateProperties(((Transition) tab[i])
								.getSource());
						changed = changed
								|| (target.getPropertiesPropagated().size() != before);
					}
				}
			}
		} catch (RuntimeException e) {
			// A RuntimeException stops the propagation part way, and the collections already
			// handled keep their new properties.
			Trace.error(this.getClass(), "propagateProperties()", e
					.getMessage());
		}
	}

	/**
	 * Remove from all the activities of the project the properties an
	 * activity passes on: its own properties and the properties propagated to
	 * it. propagateProperties() puts back those still reached.
	 * 
	 * @param anActivity
	 *            the activity
	 */
	public void deletePropertiesPropagated(ProcessActivity anActivity) {
		try {
			// Built as a copy before any removal, because anActivity is also reached by the loop
			// and its own propagated set is emptied with the others.
			List passed = new ArrayList(anActivity.getProperties());
			passed.addAll(anActivity.getPropertiesPropagated());
			Iterator iter = getCollections().iterator();
			while (iter.hasNext()) {
				Iterator iterActivity = ((CollectionElement) iter.next())
						.getProcessActivities().iterator();
				// Properties are removed from every activity of the project, not only from those
				// after anActivity.
				while (iterActivity.hasNext()) {
					((ProcessActivity) iterActivity.next())
							.getPropertiesPropagated().removeAll(passed);
				}
			}
		} catch (RuntimeException e) {
			Trace.error(this.getClass(),
					"deletePropertiesPropagated(activity)", e.getMessage());
		}
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Set the name. The name before is kept as the old name.
	 */
	public void setName(String aName) {
		// Only one earlier name is kept, so after two renamings the first name is lost.
		this.oldName = this.name;
		this.name = aName;
	}

	/**
	 * @return the name before the last renaming
	 */
	public String getOldName() {
		return this.oldName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	public String getPublicationStatus() {
		return this.publicationStatus;
	}

	public void setPublicationStatus(String aStatus) {
		this.publicationStatus = aStatus;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String anAuthor) {
		this.author = anAuthor;
	}

	/**
	 * @return true if the project is saved in the repository of the workflow
	 *         server
	 */
	public boolean getInRepository() {
		return this.inRepository;
	}

	public void setInRepository(boolean isInRepository) {
		this.inRepository = isInRepository;
	}

	public WorkflowProcesses getMyProcesses() {
		return this.myProcesses;
	}

	public void setMyProcesses(WorkflowProcesses someProcesses) {
		this.myProcesses = someProcesses;
	}

	/**
	 * @return the file where the project is saved, null if not saved
	 */
	public File getFileSaved() {
		return this.fileSaved;
	}

	public void setFileSaved(File aFile) {
		this.fileSaved = aFile;
	}

	/**
	 * @return the path of the file of the project, or its name if not saved
	 */
	public String getFileName() {
		// Falls back to the project name until a file is set.
		return (this.fileSaved == null) ? this.name : this.fileSaved.getPath();
	}

	/**
	 * @return the lock on the file of the project, null if not locked
	 */
	public FileLock getLockForFileSaved() {
		return this.lockForFileSaved;
	}

	public void setLockForFileSaved(FileLock aLock) {
		this.lockForFileSaved = aLock;
	}

	/**
	 * @return 1 for the participant view, 2 for the activity view
	 */
	public int getView() {
		return this.view;
	}

	public void setView(int aView) {
		this.view = aView;
	}

	/**
	 * @return the zoom of the graph, in percent
	 */
	public String getZoom() {
		return this.zoom;
	}

	public void setZoom(String aZoom) {
		this.zoom = aZoom;
	}

	/**
	 * @return true if the grid of the graph is shown
	 */
	public boolean isGridVisible() {
		return this.gridVisible;
	}

	public void setGridVisible(boolean isVisible) {
		this.gridVisible = isVisible;
	}

	/**
	 * Two projects are equal when they have the same name and equal processes.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ProEdProject)) {
			return false;
		}
		ProEdProject proj = (ProEdProject) obj;
		// Two projects without a name have equal names, because both compare as "null".
		// myProcesses must not be null.
		return String.valueOf(this.name).equals(String.valueOf(proj.name))
				&& this.myProcesses.equals(proj.myProcesses);
	}

	/**
	 * The name, shown in the list of projects.
	 */
	public String toString() {
		return this.name;
	}
}
