package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Transition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * XPDL Transitions of a process or of an activity set. Each Transition goes From and To activity
 * names, with its Condition and Description; its bend points are "Point" extended attributes, in
 * order.
 */
public class XPDLTransitions extends XMLComplexElement {

	public static final String XPDL_LIB_TRANSITIONS = "Transitions";
	public static final String XPDL_LIB_TRANSITION = "Transition";
	public static final String XPDL_LIB_FROM = "From";
	public static final String XPDL_LIB_TO = "To";

	public XPDLTransitions(Collection transitions) {
		super(XPDL_LIB_TRANSITIONS);
		// One failing transition, such as one with no source or target, ends the loop: those
		// already added stay, and the error is only logged.
		try {
			for (Iterator iter = transitions.iterator(); iter.hasNext();) {
				addElement(createTransition((Transition) iter.next()));
			}
		}
		catch (Exception e) {
			Trace.error(this.getClass(), "XPDLTransitions(Collection)", e.getMessage());
		}
	}

	/**
	 * Id and Name take the transition name.
	 */
	private static XMLComplexElement createTransition(Transition transition) {
		XMLComplexElement result = new XMLComplexElement(XPDL_LIB_TRANSITION);
		result.addAttributes(new XMLAttribute(XPDL_LIB_ID, transition.getName()));
		result.addAttributes(new XMLAttribute(XPDL_LIB_NAME, transition.getName()));
		// From and To hold activity names, by which toModel finds the ends again.
		result.addAttributes(new XMLAttribute(XPDL_LIB_FROM, transition.getSource().getName()));
		result.addAttributes(new XMLAttribute(XPDL_LIB_TO, transition.getTarget().getName()));
		// No Condition child without an expression, and toModel then leaves the expression unset.
		if (transition.getExpression() != null)
			result.addElement(new XPDLCondition(transition));
		XMLSimpleElement description = new XMLSimpleElement(XPDLUtil.XPDL_LIB_DESCRIPTION);
		description.setValue(transition.getDescription());
		result.addElement(description);
		// ExtendedAttributes is written only when there are points; when it is absent on reading,
		// the list is empty.
		if ((transition.getListOfPoints() != null) && !transition.getListOfPoints().isEmpty()) {
			ExtendedAttributes points = new ExtendedAttributes();
			for (Iterator iter = transition.getListOfPoints().iterator(); iter.hasNext();) {
				points.addElement(XPDLPoint.createPoint(iter.next()));
			}
			result.addElement(points);
		}
		return result;
	}

	/**
	 * Reads the transitions of the Transitions child of currentElement, joining the activities of
	 * the set by name; an empty set when there is none. A transition whose ends are not found is
	 * logged and left out.
	 */
	public static Set toModel(Element currentElement, Set activities) {
		// A HashSet, so the order of the transitions in the file is not kept.
		Set result = new HashSet();
		Element transitions = XPDLUtil.getContent(currentElement, XPDL_LIB_TRANSITIONS);
		if (transitions == null)
			return result;
		for (Iterator iter = transitions.getContent(new ElementFilter(XPDL_LIB_TRANSITION)).iterator(); iter.hasNext();) {
			Element current = (Element) iter.next();
			try {
				Transition transition = new Transition(
					ProcessActivity.find(current.getAttributeValue(XPDL_LIB_FROM), activities),
					ProcessActivity.find(current.getAttributeValue(XPDL_LIB_TO), activities));
				// Without a Name the transition keeps the name its constructor gave it; Id is not
				// read back.
				if (current.getAttributeValue(XPDL_LIB_NAME) != null)
					transition.setName(current.getAttributeValue(XPDL_LIB_NAME));
				transition.setDescription(XPDLUtil.getText(current, XPDLUtil.XPDL_LIB_DESCRIPTION));
				// XPDLCondition.toModel is given the Transition element itself.
				String expression = XPDLCondition.toModel(current);
				if (expression != null)
					transition.setExpression(expression);
				Element extendedAttributes = XPDLUtil.getContent(current, ExtendedAttributes.EXTENDED_ATTRIBUTES);
				transition.setListOfPoints((extendedAttributes == null) ? new ArrayList()
					: XPDLPoint.toModelPoints(extendedAttributes));
				result.add(transition);
			}
			catch (Exception e) {
				// The Id identifies the transition in the log; it is written equal to Name.
				Trace.error(XPDLTransitions.class, "toModel(Element, Set)",
					"Transition " + current.getAttributeValue(XPDL_LIB_ID) + ": " + e.getMessage());
			}
		}
		return result;
	}
}
