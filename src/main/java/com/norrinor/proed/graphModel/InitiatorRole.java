package com.norrinor.proed.graphModel;

/**
 * The initiator role of a workflow process: the mapper which gives the users
 * allowed to start the process. Its type is a mapper type; a "Custom" one names
 * its class in the custom value.
 */
public class InitiatorRole extends Mapper {

	/**
	 * Constructor
	 * 
	 * @param aType
	 *            the mapper type
	 */
	public InitiatorRole(String aType) {
		// The type is stored as given and is not checked against the mapper types.
		super(aType);
	}
}
