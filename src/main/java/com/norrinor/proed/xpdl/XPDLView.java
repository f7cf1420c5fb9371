package com.norrinor.proed.xpdl;

import com.norrinor.proed.graphModel.ProEdProject;

/**
 * The view the project is shown in, kept as the package extended attribute "View": "Participant"
 * for the participant view (1), "Activity" for the activity view (2).
 */
public class XPDLView extends ExtendedAttribute {

	public static final String PARTICIPANT = "Participant";
	public static final String ACTIVITY = "Activity";

	/**
	 * A null project writes the activity view.
	 */
	public XPDLView(ProEdProject project) {
		// Any view other than the participant view, including an unset project, is written as
		// "Activity".
		super(XPDLProEdProject.XPDL_LIB_VIEW,
			((project != null) && (project.getView() == ProEdProject.PARTICIPANT_VIEW)) ? PARTICIPANT : ACTIVITY);
	}
}
