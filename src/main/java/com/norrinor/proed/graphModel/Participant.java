package com.norrinor.proed.graphModel;

import com.norrinor.proed.graphModel.exception.ParticipantTypeException;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Point;

import jiap.manager.User;

/**
 * A participant of a workflow process, the performer of atomic activities. Its
 * type is HUMAN (a user), ROLE, ORGANIZATIONAL_UNIT or SYSTEM. A role or an
 * organizational unit may have a mapper giving its users.
 */
public class Participant {

	public static final String HUMAN = "HUMAN";
	public static final String ROLE = "ROLE";
	public static final String ORGANIZATIONAL_UNIT = "ORGANIZATIONAL_UNIT";
	public static final String SYSTEM = "SYSTEM";

	private String id;
	private String name;
	private String type;
	private String description;
	private Mapper mapper;
	private boolean newParticipant;
	private Point positionOnScreen;

	/**
	 * Constructor of a role of the workflow server.
	 * 
	 * @param aRole
	 *            the name of the role
	 */
	public Participant(String aRole) {
		// The type check is skipped here, and the type is always ROLE.
		this.id = aRole;
		this.name = aRole;
		this.type = ROLE;
	}

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the participant
	 * @param aType
	 *            HUMAN, ROLE, ORGANIZATIONAL_UNIT or SYSTEM
	 * @exception ParticipantTypeException
	 *                the type is not one of the four
	 */
	public Participant(String aName, String aType)
			throws ParticipantTypeException {
		this(aName, aType, null);
	}

	/**
	 * Constructor
	 * 
	 * @param aName
	 *            the name of the participant
	 * @param aType
	 *            HUMAN, ROLE, ORGANIZATIONAL_UNIT or SYSTEM
	 * @param aDescription
	 *            the description of the participant
	 * @exception ParticipantTypeException
	 *                the type is not one of the four
	 */
	public Participant(String aName, String aType, String aDescription)
			throws ParticipantTypeException {
		// The type is checked before any field is set, so an unknown or null type leaves nothing
		// half built.
		if (!isType(aType)) {
			throw new ParticipantTypeException("Unknown participant type: "
					+ aType);
		}
		this.id = aName;
		this.name = aName;
		this.type = aType;
		this.description = aDescription;
	}

	/**
	 * Copy constructor. The copy shares the mapper and not the position.
	 * 
	 * @param aParticipant
	 *            the participant to copy
	 */
	public Participant(Participant aParticipant) {
		this.id = aParticipant.id;
		this.name = aParticipant.name;
		this.type = aParticipant.type;
		this.description = aParticipant.description;
		// The mapper is shared with the original, and the position stays null.
		this.mapper = aParticipant.mapper;
		this.newParticipant = aParticipant.newParticipant;
	}

	/**
	 * Constructor of a human participant from a user of the workflow server.
	 * 
	 * @param aUser
	 *            the user
	 */
	public Participant(User aUser) {
		this.id = aUser.getName();
		this.name = aUser.getName();
		this.type = HUMAN;
		// A missing first or last name shows as "null" in the description.
		this.description = aUser.getFirstName() + " " + aUser.getLastName();
	}

	/**
	 * Return the system participant, the performer shown for the activities
	 * which have none.
	 * 
	 * @return a new system participant
	 */
	public static Participant createParticipantSystem() {
		Participant system = new Participant(SYSTEM);
		// Needed because the one-argument constructor always sets ROLE.
		system.setType(SYSTEM);
		return system;
	}

	/**
	 * @return true if the given type is a participant type
	 */
	private static boolean isType(String aType) {
		// The constants come first, so a null type returns false instead of throwing.
		return HUMAN.equals(aType) || ROLE.equals(aType)
				|| ORGANIZATIONAL_UNIT.equals(aType) || SYSTEM.equals(aType);
	}

	public String getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Set the name, and the id with it.
	 */
	public void setName(String aName) {
		this.name = aName;
		// The id always follows the name here, unlike in Datafield.
		this.id = aName;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String aType) {
		// The new type is not checked by isType.
		this.type = aType;
	}

	/**
	 * @return the type in the language of the interface
	 */
	public String toStringType() {
		// The key is "Participant." followed by the type, for example "Participant.ROLE".
		return PropertiesManager.getProperty("Participant." + this.type);
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String aDescription) {
		this.description = aDescription;
	}

	public Mapper getMapper() {
		return this.mapper;
	}

	public void setMapper(Mapper aMapper) {
		this.mapper = aMapper;
	}

	/**
	 * @return true if the participant was created in the editor, false if it
	 *         comes from the workflow server
	 */
	public boolean isNewParticipant() {
		return this.newParticipant;
	}

	public void setNewParticipant(boolean isNew) {
		this.newParticipant = isNew;
	}

	/**
	 * Keeps the position of the participant in the participant view.
	 */
	public void setPositionOnScreen(Point aPosition) {
		this.positionOnScreen = aPosition;
	}

	/**
	 * Two participants are equal when they have the same name and the same
	 * type.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Participant)) {
			return false;
		}
		Participant part = (Participant) obj;
		// Null-aware on both fields. The id, the description and the mapper are not compared.
		return (this.name == null ? part.name == null : this.name
				.equals(part.name))
				&& (this.type == null ? part.type == null : this.type
						.equals(part.type));
	}

	/**
	 * Participants are renamed while they are held in hash sets and maps, so
	 * the hash code cannot depend on the name or the type.
	 */
	public int hashCode() {
		// Every participant has the same hash code, which stays consistent with equals. Hashed
		// lookups therefore scan all the participants.
		return Participant.class.getName().hashCode();
	}

	/**
	 * The name, shown in the tables and on the participant view.
	 */
	public String toString() {
		return this.name;
	}
}
