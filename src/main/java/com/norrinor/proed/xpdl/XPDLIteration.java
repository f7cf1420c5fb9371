package com.norrinor.proed.xpdl;

import com.norrinor.proed.graphModel.Iteration;

import java.util.Iterator;

import org.jdom.Element;

/**
 * An iteration, kept by its source activity as an extended attribute named "Iteration" whose value
 * is the name of the end activity; the condition is the Condition child and the bend points are
 * "Point" extended attributes inside it, in order.
 */
public class XPDLIteration extends ExtendedAttribute {

	public static final String XPDL_LIB_ITERATION = "Iteration";
	public static final String XPDL_LIB_CONDITION = "Condition";

	private XMLSimpleElement xpdlCondition = new XMLSimpleElement(XPDL_LIB_CONDITION);

	public XPDLIteration(Iteration iteration) {
		// The end activity must be set: only its name is written, and only that name is read back.
		super(XPDL_LIB_ITERATION, iteration.getEndActivity().getName());
		xpdlCondition.setValue(iteration.getCondition());
		addElement(xpdlCondition);
		// A null list writes no Point, and toModel then gives an empty list, not null.
		if (iteration.getListOfPoints() != null) {
			for (Iterator iter = iteration.getListOfPoints().iterator(); iter.hasNext();) {
				// Points follow the Condition child in order; toModelPoints skips Condition, which
				// has no Name "Point".
				addElement(XPDLPoint.createPoint(iter.next()));
			}
		}
	}

	/**
	 * The activities are not known here: the end activity is only named, through
	 * getXpdlTmpActivity, and the reader of the activity sets both.
	 */
	public static Iteration toModel(Element current) {
		Iteration result = new Iteration();
		result.setXpdlTmpActivity(current.getAttributeValue(XPDLUtil.XPDL_LIB_VALUE));
		result.setCondition(XPDLUtil.getText(current, XPDL_LIB_CONDITION));
		result.setListOfPoints(XPDLPoint.toModelPoints(current));
		return result;
	}
}
