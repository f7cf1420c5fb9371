package com.norrinor.proed.graphModel.exception;

/**
 * Thrown when a transition is built without a source or a target, or with the same activity at both ends.
 */
public class TransitionException extends Exception {

	/**
	 * Constructor
	 */
	public TransitionException() {
		// Built without a message, so getMessage returns null.
		super();
	}
}
