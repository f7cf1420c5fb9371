package com.norrinor.proed.xpdl;

import com.norrinor.proed.graphModel.InitiatorRole;

import org.jdom.Element;

/**
 * The initiator role of a process, kept as an extended attribute named "initiatorMapper" whose
 * value is the mapper type; the class of a custom mapper is the CustomValue child.
 */
public class XPDLInitiatorRole extends ExtendedAttribute {

	public static final String XPDL_LIB_INITIATOR_MAPPER = "initiatorMapper";

	private XMLSimpleElement xpdlCustomValue = new XMLSimpleElement(XPDLUtil.XPDL_LIB_CUSTOM_VALUE);

	public XPDLInitiatorRole(InitiatorRole initiatorRole) {
		super(XPDL_LIB_INITIATOR_MAPPER, initiatorRole.getType());
		xpdlCustomValue.setValue(initiatorRole.getCustomValue());
		addElement(xpdlCustomValue);
	}

	public static InitiatorRole toModel(Element current) {
		// A missing Value is not rejected here, unlike a nameless hook; the role then gets a null
		// type.
		InitiatorRole result = new InitiatorRole(current.getAttributeValue(XPDLUtil.XPDL_LIB_VALUE));
		// Null when there is no CustomValue child.
		result.setCustomValue(XPDLUtil.getText(current, XPDLUtil.XPDL_LIB_CUSTOM_VALUE));
		return result;
	}
}
