package com.norrinor.proed.graphModel.exception;

/**
 * Thrown when a participant is built with a type that is not HUMAN, ROLE, ORGANIZATIONAL_UNIT or SYSTEM.
 */
public class ParticipantTypeException extends Exception {

	/**
	 * Constructor
	 * 
	 * @param aMessage
	 *            the message of the exception
	 */
	public ParticipantTypeException(String aMessage) {
		// Carries only the message given.
		super(aMessage);
	}
}
