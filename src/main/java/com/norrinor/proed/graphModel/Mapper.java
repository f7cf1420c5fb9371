package com.norrinor.proed.graphModel;

/**
 * The mapper of a participant: how the users of a role or an organizational
 * unit are found when the process runs. Its type is "Ldap", "Properties" or
 * "Custom"; a custom mapper names its class in the custom value.
 */
public class Mapper {

	private String type;
	private String customValue;
	/**
	 * The back link to the participant is not set by Participant.setMapper, so the caller keeps
	 * both links in step.
	 */
	private Participant participant;

	/**
	 * Constructor
	 * 
	 * @param aType
	 *            the type of the mapper
	 */
	public Mapper(String aType) {
		// The type is not checked here.
		this.type = aType;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String aType) {
		this.type = aType;
	}

	public String getCustomValue() {
		return this.customValue;
	}

	public void setCustomValue(String aValue) {
		this.customValue = aValue;
	}

	public Participant getParticipant() {
		return this.participant;
	}

	public void setParticipant(Participant aParticipant) {
		this.participant = aParticipant;
	}
}
