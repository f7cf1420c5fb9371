/*
 * Converts the participants of a process between the graph model and XPDL elements, in both
 * directions. The constructor turns each model participant into a Participant element through
 * createParticipant, and toModel walks the Participants child of a process element back into model
 * participants, reading ParticipantType, Description and the NewParticipant and Mapper extended
 * attributes that createParticipant writes. Writing and reading share the element and attribute
 * names held in the constants, so a renamed constant changes both sides at once.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.Mapper;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.WorkflowProcess;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * XPDL Participants of a process. Each Participant carries its type in ParticipantType and its
 * description; the editor's new-participant flag and the mapper (value: mapper type, CustomValue
 * child: class of a custom mapper) are extended attributes.
 */
public class XPDLParticipants extends XMLComplexElement {

	public static final String XPDL_LIB_PARTICIPANTS = "Participants";
	public static final String XPDL_LIB_PARTICIPANT = "Participant";
	public static final String XPDL_LIB_PARTICIPANT_TYPE = "ParticipantType";
	public static final String XPDL_LIB_MAPPER = "Mapper";
	public static final String XPDL_LIB_NEW_PARTICIPANT = "NewParticipant";

	public XPDLParticipants(Collection participants) {
		super(XPDL_LIB_PARTICIPANTS);
		// An exception from any participant ends the loop and is only logged, so the elements
		// already added stay and every later participant is dropped; a null collection also lands
		// here.
		try {
			for (Iterator iter = participants.iterator(); iter.hasNext();) {
				addElement(createParticipant((Participant) iter.next()));
			}
		}
		catch (Exception e) {
			Trace.error(this.getClass(), "XPDLParticipants(Collection)", e.getMessage());
		}
	}

	/**
	 * Id and Name both take the participant name, as for activities and datafields.
	 */
	private static XMLComplexElement createParticipant(Participant participant) {
		XMLComplexElement result = new XMLComplexElement(XPDL_LIB_PARTICIPANT);
		result.addAttributes(new XMLAttribute(XPDL_LIB_ID, participant.getName()));
		result.addAttributes(new XMLAttribute(XPDL_LIB_NAME, participant.getName()));
		XMLComplexElement type = new XMLComplexElement(XPDL_LIB_PARTICIPANT_TYPE);
		type.addAttributes(new XMLAttribute(XPDLUtil.XPDL_LIB_TYPE, participant.getType()));
		result.addElement(type);
		XMLSimpleElement description = new XMLSimpleElement(XPDLUtil.XPDL_LIB_DESCRIPTION);
		description.setValue(participant.getDescription());
		result.addElement(description);
		ExtendedAttributes extendedAttributes = new ExtendedAttributes();
		// NewParticipant is written for every participant, as "true" or "false", so toModel can
		// read it back with Boolean.valueOf, which gives false for null or any other text.
		extendedAttributes.addElement(new ExtendedAttribute(XPDL_LIB_NEW_PARTICIPANT,
			String.valueOf(participant.isNewParticipant())));
		Mapper mapper = participant.getMapper();
		// Without a mapper no Mapper attribute is written, and toModel then leaves the read
		// participant's mapper unset.
		if (mapper != null) {
			ExtendedAttribute xpdlMapper = new ExtendedAttribute(XPDL_LIB_MAPPER, mapper.getType());
			XMLSimpleElement customValue = new XMLSimpleElement(XPDLUtil.XPDL_LIB_CUSTOM_VALUE);
			customValue.setValue(mapper.getCustomValue());
			xpdlMapper.addElement(customValue);
			extendedAttributes.addElement(xpdlMapper);
		}
		result.addElement(extendedAttributes);
		return result;
	}

	/**
	 * Reads the participants of the Participants child of the process element; an empty set when
	 * there is none. A participant that cannot be built is logged and left out.
	 */
	public static Set toModel(Element workflowProcess, WorkflowProcess wp) {
		Set result = new HashSet();
		// Missing Participants gives the empty set; getContent matches the child by name in any
		// namespace.
		Element participants = XPDLUtil.getContent(workflowProcess, XPDL_LIB_PARTICIPANTS);
		if (participants == null)
			return result;
		// Only Participant children are read; other children of Participants are skipped.
		for (Iterator iter = participants.getContent(new ElementFilter(XPDL_LIB_PARTICIPANT)).iterator(); iter.hasNext();) {
			Element current = (Element) iter.next();
			try {
				Element type = XPDLUtil.getContent(current, XPDL_LIB_PARTICIPANT_TYPE);
				// The model name comes from the Name attribute, not Id, which createParticipant
				// fills with the same value; the type is null when ParticipantType is absent.
				Participant participant = new Participant(current.getAttributeValue(XPDL_LIB_NAME),
					(type == null) ? null : type.getAttributeValue(XPDLUtil.XPDL_LIB_TYPE),
					XPDLUtil.getText(current, XPDLUtil.XPDL_LIB_DESCRIPTION));
				Element extendedAttributes = XPDLUtil.getContent(current, ExtendedAttributes.EXTENDED_ATTRIBUTES);
				if (extendedAttributes != null) {
					// Extended attributes are told apart by their Name; unknown names are skipped,
					// and a second Mapper replaces the first.
					for (Iterator children = extendedAttributes.getChildren().iterator(); children.hasNext();) {
						Element child = (Element) children.next();
						String name = child.getAttributeValue(XPDL_LIB_NAME);
						if (XPDL_LIB_NEW_PARTICIPANT.equals(name)) {
							participant.setNewParticipant(Boolean.valueOf(child.getAttributeValue(XPDLUtil.XPDL_LIB_VALUE)).booleanValue());
						}
						else if (XPDL_LIB_MAPPER.equals(name)) {
							Mapper mapper = new Mapper(child.getAttributeValue(XPDLUtil.XPDL_LIB_VALUE));
							mapper.setCustomValue(XPDLUtil.getText(child, XPDLUtil.XPDL_LIB_CUSTOM_VALUE));
							// The mapper and the participant are linked both ways.
							mapper.setParticipant(participant);
							participant.setMapper(mapper);
						}
					}
				}
				// The participant is added only after all its extended attributes are read, so one
				// that throws is left out while the others still load.
				result.add(participant);
			}
			catch (Exception e) {
				Trace.error(XPDLParticipants.class, "toModel(Element, WorkflowProcess)", e.getMessage());
			}
		}
		return result;
	}
}
