package com.norrinor.proed.graphModel.exception;

/**
 * Thrown when an iteration is given no source activity or no end activity.
 */
public class IterationException extends Exception {

	/**
	 * Constructor
	 * 
	 * @param aMessage
	 *            the message of the exception
	 */
	public IterationException(String aMessage) {
		// Carries only the message given.
		super(aMessage);
	}
}
