package com.norrinor.proed.xpdl;

import com.norrinor.proed.graphModel.ProcessActivity;

/**
 * XPDL TransitionRestrictions of an activity: one TransitionRestriction with its join.
 */
public class XPDLTransitionRestrictions extends XMLComplexElement {

	public static final String XPDL_LIB_TRANSITION_RESTRICTIONS = "TransitionRestrictions";

	public XPDLTransitionRestrictions(ProcessActivity activity) {
		super(XPDL_LIB_TRANSITION_RESTRICTIONS);
		// Always exactly one TransitionRestriction, whatever the activity's join is.
		addElement(new XPDLTransitionRestriction(activity.getJoin()));
	}
}
