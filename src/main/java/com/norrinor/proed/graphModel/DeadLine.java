package com.norrinor.proed.graphModel;

/**
 * A deadline of an activity: a condition (a delay or a date) and the hook
 * called as exception when the deadline is reached.
 */
public class DeadLine {

	private String condition;
	private Hook exception;

	/**
	 * Constructor
	 * 
	 * @param aCondition
	 *            the delay or the date of the deadline
	 * @param anException
	 *            the hook called when the deadline is reached
	 */
	public DeadLine(String aCondition, Hook anException) {
		this.condition = aCondition;
		// The hook is shared, not copied, so changes to it show in every deadline holding it.
		this.exception = anException;
	}

	public String getCondition() {
		return this.condition;
	}

	public void setCondition(String aCondition) {
		this.condition = aCondition;
	}

	public Hook getException() {
		return this.exception;
	}

	public void setException(Hook anException) {
		this.exception = anException;
	}

	/**
	 * The condition, shown in the table of deadlines.
	 */
	public String toString() {
		// Returns null when there is no condition.
		return this.condition;
	}
}
