package com.norrinor.proed.xpdl;

import com.norrinor.proed.graphModel.PerformerAssignment;

import org.jdom.Element;

/**
 * The performer assignment of an atomic activity, kept as an extended attribute named
 * "PerformerAssign" whose value is the type ("Property" or "Callback"); the datafield or class
 * name is the Content child.
 */
public class XPDLPerformerAssignment extends ExtendedAttribute {

	public static final String XPDL_LIB_PERFORMER_ASSIGN = "PerformerAssign";
	public static final String XPDL_LIB_CONTENT = "Content";

	private XMLSimpleElement xpdlContent = new XMLSimpleElement(XPDL_LIB_CONTENT);

	public XPDLPerformerAssignment(PerformerAssignment performerAssignment) {
		// The type goes in Value and the datafield or class name in Content, the two places
		// toModel reads.
		super(XPDL_LIB_PERFORMER_ASSIGN, performerAssignment.getType());
		xpdlContent.setValue(performerAssignment.getValue());
		addElement(xpdlContent);
	}

	public static PerformerAssignment toModel(Element current) {
		// Either part is null when its attribute or child is absent; nothing is checked.
		return new PerformerAssignment(current.getAttributeValue(XPDLUtil.XPDL_LIB_VALUE),
			XPDLUtil.getText(current, XPDL_LIB_CONTENT));
	}
}
