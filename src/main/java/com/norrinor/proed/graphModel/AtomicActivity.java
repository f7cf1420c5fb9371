package com.norrinor.proed.graphModel;

/**
 * An atomic activity: a unit of work done by a performer, a participant of
 * the process. Its performer may also be chosen when the process runs, by a
 * performer assignment.
 */
public class AtomicActivity extends ProcessActivity {

	public static final String TYPE = "ATOMICACTIVITY";

	private Participant performer;
	private PerformerAssignment performerAssignment;

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the activity
	 */
	public AtomicActivity(String aName) {
		// All constructors end in the five-argument one. The defaults are: description null, start
		// mode MANUAL, join null, performer null.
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
	public AtomicActivity(String aName, String aDescription) {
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
	public AtomicActivity(String aName, String aDescription, String aStartMode) {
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
	public AtomicActivity(String aName, String aDescription,
			String aStartMode, String aJoin) {
		this(aName, aDescription, aStartMode, aJoin, null);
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
	 * @param aPerformer
	 *            the performer of the activity
	 */
	public AtomicActivity(String aName, String aDescription,
			String aStartMode, String aJoin, Participant aPerformer) {
		super(aName, aDescription, aStartMode, aJoin);
		setType(TYPE);
		this.performer = aPerformer;
	}

	/**
	 * Build an atomic activity from the common part of an activity.
	 * 
	 * @param anActivity
	 *            the activity to copy
	 * @return the atomic activity, null for a null activity
	 */
	public static AtomicActivity constructAtomicActivity(
			ProcessActivity anActivity) {
		if (anActivity == null) {
			return null;
		}
		// Only what copy takes is carried over. This method does not read a performer or performer
		// assignment from anActivity.
		AtomicActivity result = new AtomicActivity(anActivity.getName());
		result.copy(anActivity);
		return result;
	}

	public Participant getPerformer() {
		return this.performer;
	}

	public void setPerformer(Participant aPerformer) {
		this.performer = aPerformer;
	}

	public PerformerAssignment getPerformerAssignment() {
		return this.performerAssignment;
	}

	public void setPerformerAssignment(PerformerAssignment anAssignment) {
		this.performerAssignment = anAssignment;
	}

	/**
	 * Remove the performer assignment if it takes the performer from the given
	 * datafield.
	 * 
	 * @param aDatafield
	 *            the datafield
	 */
	public void removePerformerAssignment(Datafield aDatafield) {
		// Only an assignment of type PROPERTY whose value is the datafield's name is removed.
		// aDatafield is dereferenced only once such an assignment exists, so a null datafield
		// throws only then.
		if ((this.performerAssignment != null)
				&& PerformerAssignment.PROPERTY.equals(this.performerAssignment
						.getType())
				&& aDatafield.getName().equals(
						this.performerAssignment.getValue())) {
			this.performerAssignment = null;
		}
	}

	/**
	 * Return the detail of the activity, with its performer.
	 */
	public String printtoString() {
		// A missing performer or assignment prints as "null".
		return super.printtoString() + "\n  performer: " + this.performer
				+ "\n  performer assignment: " + this.performerAssignment;
	}
}
