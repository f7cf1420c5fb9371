package com.norrinor.proed.graphModel;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.ProjectOpenAction;
import com.norrinor.proed.chi.components.ProEdFileRepository;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.xpdl.XPDLProEdProject;

import java.io.File;
import java.nio.channels.FileLock;
import java.util.Iterator;


/**
 * A subflow: an activity carried out by another workflow process, the main
 * process of the XPDL file the subflow names. The properties propagated to a
 * subflow become datafields of its process.
 */
public class Subflow extends ProcessActivity {

	public static final String TYPE = "SUBFLOW";

	private WorkflowProcess workflow;
	private String nameWorkflowConcerned;
	private File file;
	private FileLock lockForFileSaved;

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the subflow
	 */
	public Subflow(String aName) {
		this(aName, null);
	}

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the subflow
	 * @param aDescription
	 *            the description of the subflow
	 */
	public Subflow(String aName, String aDescription) {
		this(aName, aDescription, null);
	}

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the subflow
	 * @param aDescription
	 *            the description of the subflow
	 * @param aJoin
	 *            the join of the incoming transitions
	 */
	public Subflow(String aName, String aDescription, String aJoin) {
		// These constructors always start a subflow as manual. copy or setStartMode can change
		// that.
		super(aName, aDescription, MANUAL, aJoin);
		setType(TYPE);
	}

	/**
	 * Build a subflow from the common part of an activity. Its process is set
	 * afterwards.
	 * 
	 * @param anActivity
	 *            the activity to copy
	 * @return the subflow, null for a null activity
	 */
	public static Subflow constructSubflow(ProcessActivity anActivity) {
		if (anActivity == null) {
			return null;
		}
		// The workflow, file and lock stay null until they are set.
		Subflow result = new Subflow(anActivity.getName());
		result.copy(anActivity);
		return result;
	}

	/**
	 * Give the subflow a new empty workflow process of its name.
	 */
	public void constructWorkflow() {
		// The new process is named after the subflow and replaces any process set before.
		setWorkflow(new WorkflowProcess(getName()));
	}

	/**
	 * Load the XPDL file of the subflow and take the main process of its
	 * project as the workflow of the subflow. The datafields of the properties
	 * of the subflow are added to the process, and the file is locked.
	 * 
	 * @param owner
	 *            the main frame
	 * @return true if the workflow was loaded, false for no file, an unreadable
	 *         file or a file holding no XPDL project
	 */
	public boolean createWorkflow(MainFrame owner) {
		if (this.file == null) {
			return false;
		}
		ProEdProject project = null;
		try {
			// Any failure while reading or converting the file is logged and then handled as if
			// the file held no project.
			project = XPDLProEdProject.toModel(ProjectOpenAction.loadDocument(this.file));
		} catch (Exception e) {
			Trace.error(this.getClass(), "createWorkflow(owner)", e.getMessage());
		}
		if ((project == null) || (project.getMyProcesses() == null)
				|| project.getMyProcesses().isEmpty()) {
			// The current workflow is left unchanged when false is returned.
			return false;
		}
		setWorkflow(project.getMyProcesses().getMainWorkflow());
		Iterator iter = getProperties().iterator();
		while (iter.hasNext()) {
			Datafield datafield = ((Property) iter.next()).getDatafield();
			// The check keeps a datafield shared by several properties from being added twice.
			if (!this.workflow.containDatafield(datafield)) {
				this.workflow.addDatafield(datafield);
			}
		}
		Utils.closeFile(this);
		// Repository files are not locked, and the lock field then keeps its previous value.
		if (!(this.file instanceof ProEdFileRepository))
			setLockForFileSaved(Utils.lockFile(this.file));
		return true;
	}

	/**
	 * Add a property to the propagated properties and its datafield to the
	 * process of the subflow.
	 * 
	 * @param aProperty
	 *            the property propagated
	 */
	public void propagateProperties(Property aProperty) {
		// The datafield reaches the process even when super refused the property because the
		// activity already had that datafield.
		super.propagateProperties(aProperty);
		if ((this.workflow != null)
				&& !this.workflow.containDatafield(aProperty.getDatafield())) {
			this.workflow.addDatafield(aProperty.getDatafield());
		}
	}

	public WorkflowProcess getWorkflow() {
		return this.workflow;
	}

	public void setWorkflow(WorkflowProcess aWorkflow) {
		this.workflow = aWorkflow;
	}

	/**
	 * @return the name of the process of the subflow
	 */
	public String getNameWorkflowConcerned() {
		// Once a process is set, its name wins over the name stored by setNameWorkflowConcerned.
		if (this.workflow != null) {
			return this.workflow.getName();
		}
		return this.nameWorkflowConcerned;
	}

	/**
	 * Set the name of the process of the subflow, until the process itself is
	 * set.
	 */
	public void setNameWorkflowConcerned(String aName) {
		this.nameWorkflowConcerned = aName;
	}

	/**
	 * @return the XPDL file of the process
	 */
	public File getFile() {
		return this.file;
	}

	public void setFile(File aFile) {
		this.file = aFile;
	}

	/**
	 * @return the lock on the file of the process, null if not locked
	 */
	public FileLock getLockForFileSaved() {
		return this.lockForFileSaved;
	}

	public void setLockForFileSaved(FileLock aLock) {
		this.lockForFileSaved = aLock;
	}

	/**
	 * Return the detail of the subflow, with its process.
	 */
	public String printtoString() {
		return super.printtoString() + "\n  process: "
				+ getNameWorkflowConcerned();
	}
}
