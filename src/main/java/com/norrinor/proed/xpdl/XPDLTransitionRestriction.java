package com.norrinor.proed.xpdl;

import org.jdom.Element;

/**
 * XPDL TransitionRestriction holding the Join of an activity; its Type is the join of the model
 * ("AND" or "XOR" in XPDL).
 */
public class XPDLTransitionRestriction extends XMLComplexElement {

	public static final String XPDL_LIB_TRANSITION_RESTRICTION = "TransitionRestriction";
	public static final String XPDL_LIB_JOIN = "Join";

	public XPDLTransitionRestriction(String join) {
		super(XPDL_LIB_TRANSITION_RESTRICTION);
		XMLComplexElement xpdlJoin = new XMLComplexElement(XPDL_LIB_JOIN);
		// The join is the Type of the Join child, not of TransitionRestriction, so toModel must be
		// given that Join element.
		xpdlJoin.addAttributes(new XMLAttribute(XPDLUtil.XPDL_LIB_TYPE, join));
		addElement(xpdlJoin);
	}

	/**
	 * The join read from a Join element.
	 */
	public static String toModel(Element join) {
		return join.getAttributeValue(XPDLUtil.XPDL_LIB_TYPE);
	}
}
