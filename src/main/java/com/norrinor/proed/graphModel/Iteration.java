package com.norrinor.proed.graphModel;

import com.norrinor.proed.graphModel.exception.IterationException;

import java.util.ArrayList;
import java.util.List;

/**
 * An iteration: a loop from a source activity back to an end activity, taken
 * while its condition holds. The iteration is held by its source activity.
 */
public class Iteration {

	private ProcessActivity sourceActivity;
	private ProcessActivity endActivity;
	private String condition;
	private List listOfPoints;

	/**
	 * The name of the end activity read from XPDL, until the end activity
	 * itself is found.
	 */
	private String xpdlTmpActivity;

	/**
	 * Constructor of an iteration read from XPDL, whose activities are set
	 * afterwards.
	 */
	public Iteration() {
		// The list of points is never null after construction, unless setListOfPoints(null) is
		// called.
		this.listOfPoints = new ArrayList();
	}

	/**
	 * Constructor
	 * 
	 * @param aSource
	 *            the source activity
	 * @param anEnd
	 *            the end activity
	 * @exception IterationException
	 *                an activity is null
	 */
	public Iteration(ProcessActivity aSource, ProcessActivity anEnd)
			throws IterationException {
		this(aSource, anEnd, null);
	}

	/**
	 * Constructor
	 * 
	 * @param aSource
	 *            the source activity
	 * @param anEnd
	 *            the end activity
	 * @param aCondition
	 *            the condition of the iteration
	 * @exception IterationException
	 *                an activity is null
	 */
	public Iteration(ProcessActivity aSource, ProcessActivity anEnd,
			String aCondition) throws IterationException {
		this();
		// The source is checked first, so with both activities null the exception reports the
		// missing source.
		setSourceActivity(aSource);
		setEndActivity(anEnd);
		this.condition = aCondition;
	}

	/**
	 * Return the name of the iteration: source name and end name, as for a
	 * transition.
	 * 
	 * @return the name of the iteration
	 */
	public String getName() {
		// The name is built again at each call, so it follows the renaming of the activities.
		// Before they are set, it reads "null", then the separator, then "null".
		return this.sourceActivity + Transition.SEPARATOR + this.endActivity;
	}

	public ProcessActivity getSourceActivity() {
		return this.sourceActivity;
	}

	/**
	 * Set the source activity
	 * 
	 * @exception IterationException
	 *                the activity is null
	 */
	public void setSourceActivity(ProcessActivity aSource)
			throws IterationException {
		// Once set, an activity cannot be cleared through these setters. Only the no-argument
		// constructor leaves it null.
		if (aSource == null) {
			throw new IterationException("No source activity");
		}
		this.sourceActivity = aSource;
	}

	public ProcessActivity getEndActivity() {
		return this.endActivity;
	}

	/**
	 * Set the end activity
	 * 
	 * @exception IterationException
	 *                the activity is null
	 */
	public void setEndActivity(ProcessActivity anEnd) throws IterationException {
		if (anEnd == null) {
			throw new IterationException("No end activity");
		}
		this.endActivity = anEnd;
	}

	public String getCondition() {
		return this.condition;
	}

	public void setCondition(String aCondition) {
		this.condition = aCondition;
	}

	/**
	 * @return the points of the drawn iteration
	 */
	public List getListOfPoints() {
		return this.listOfPoints;
	}

	public void setListOfPoints(List aListOfPoints) {
		this.listOfPoints = aListOfPoints;
	}

	public String getXpdlTmpActivity() {
		return this.xpdlTmpActivity;
	}

	public void setXpdlTmpActivity(String anActivityName) {
		this.xpdlTmpActivity = anActivityName;
	}

	public String toString() {
		return getName();
	}
}
