package com.norrinor.proed.graphModel;

/**
 * A block activity: an activity made of other activities and transitions, its
 * activity set. The activity set is also held by the workflow process
 * containing the block.
 */
public class BlockActivity extends ProcessActivity {

	public static final String TYPE = "BLOCKACTIVITY";

	/** the end of the id of the activity set of a block: block B has set B_ActivitySet */
	public static final String ACTIVITY_SET_SUFFIX = "_ActivitySet";

	private ActivitySet activitySet;
	private String activitySetId;
	private WorkflowProcess containerWorkflow;
	/**
	 * The zoom is kept as text; "100" is the default percent.
	 */
	private String zoom = "100";
	private boolean gridVisible;

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the activity
	 * @param aContainer
	 *            the workflow process containing the block
	 */
	public BlockActivity(String aName, WorkflowProcess aContainer) {
		// The defaults are: no description, start mode MANUAL, no join.
		this(aName, null, MANUAL, null, aContainer);
	}

	/**
	 * Constructor. An empty activity set is created; it joins the activity sets
	 * of the workflow process when the block is added to the process or to an
	 * activity set.
	 * 
	 * @param aName
	 *            the name of the activity
	 * @param aDescription
	 *            the description of the activity
	 * @param aStartMode
	 *            "Manual" or "Automatic"
	 * @param aJoin
	 *            the join of the incoming transitions
	 * @param aContainer
	 *            the workflow process containing the block
	 */
	public BlockActivity(String aName, String aDescription, String aStartMode,
			String aJoin, WorkflowProcess aContainer) {
		super(aName, aDescription, aStartMode, aJoin);
		setType(TYPE);
		this.containerWorkflow = aContainer;
		// The id is derived once from the name: block "B" gets "B_ActivitySet". It does not follow
		// later changes of the name.
		this.activitySetId = aName + ACTIVITY_SET_SUFFIX;
		// The set points back to this block, so ActivitySet.updateIdenticalId can write a renamed
		// id back into activitySetId.
		this.activitySet = new ActivitySet(this.activitySetId, this, null, null);
	}

	/**
	 * Build a block activity from the common part of an activity. Its
	 * container, activity set id and activity set are set afterwards.
	 * 
	 * @param anActivity
	 *            the activity to copy
	 * @return the block activity, null for a null activity
	 */
	public static BlockActivity constructBlockActivity(ProcessActivity anActivity) {
		if (anActivity == null) {
			return null;
		}
		// The container is null. The empty set built from the name is kept until a caller sets the
		// real one.
		BlockActivity result = new BlockActivity(anActivity.getName(), null);
		result.copy(anActivity);
		return result;
	}

	/**
	 * Add an activity to the activity set of the block.
	 * 
	 * @param anActivity
	 *            the activity
	 */
	public void addActivity(ProcessActivity anActivity) {
		// Goes into whichever set is held at the time of the call, including one given through
		// setActivitySet.
		this.activitySet.addProcessActivity(anActivity);
	}

	public ActivitySet getActivitySet() {
		return this.activitySet;
	}

	/**
	 * Neither activitySetId nor the new set's container is changed here. Callers keep them
	 * matching.
	 */
	public void setActivitySet(ActivitySet anActivitySet) {
		this.activitySet = anActivitySet;
	}

	public String getActivitySetId() {
		return this.activitySetId;
	}

	public void setActivitySetId(String anId) {
		this.activitySetId = anId;
	}

	/**
	 * @return the workflow process containing the block
	 */
	public WorkflowProcess getContainerWorkflow() {
		return this.containerWorkflow;
	}

	public void setContainerWorkflow(WorkflowProcess aContainer) {
		this.containerWorkflow = aContainer;
	}

	/**
	 * @return the zoom of the graph of the block, in percent
	 */
	public String getZoom() {
		return this.zoom;
	}

	public void setZoom(String aZoom) {
		this.zoom = aZoom;
	}

	/**
	 * @return true if the grid of the graph of the block is shown
	 */
	public boolean isGridVisible() {
		return this.gridVisible;
	}

	public void setGridVisible(boolean isVisible) {
		this.gridVisible = isVisible;
	}
}
