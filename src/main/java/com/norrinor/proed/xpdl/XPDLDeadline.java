package com.norrinor.proed.xpdl;

import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.Hook;

import org.jdom.Element;

/**
 * XPDL Deadline of an activity: DeadlineCondition holds the delay or date, ExceptionName the name
 * of the java hook called when it is reached.
 */
public class XPDLDeadline extends XMLComplexElement {

	public static final String XPDL_LIB_DEADLINE = "Deadline";
	public static final String XPDL_LIB_DEADLINE_CONDITION = "DeadlineCondition";
	public static final String XPDL_LIB_EXCEPTION_NAME = "ExceptionName";

	private XMLSimpleElement xpdlCondition = new XMLSimpleElement(XPDL_LIB_DEADLINE_CONDITION);
	private XMLSimpleElement xpdlExceptionName = new XMLSimpleElement(XPDL_LIB_EXCEPTION_NAME);

	public XPDLDeadline(DeadLine deadline) {
		super(XPDL_LIB_DEADLINE);
		// The condition is always written, even when it is null.
		xpdlCondition.setValue(deadline.getCondition());
		addElement(xpdlCondition);
		// ExceptionName is written only for a deadline with a hook, so reading back a missing
		// element gives no hook.
		if (deadline.getException() != null) {
			xpdlExceptionName.setValue(deadline.getException().getName());
			addElement(xpdlExceptionName);
		}
	}

	/**
	 * The exception is read back as a java hook, the only kind a deadline calls.
	 */
	public static DeadLine toModel(Element deadline) {
		String exceptionName = XPDLUtil.getText(deadline, XPDL_LIB_EXCEPTION_NAME);
		// A null exception text gives a deadline without a hook.
		return new DeadLine(XPDLUtil.getText(deadline, XPDL_LIB_DEADLINE_CONDITION),
			(exceptionName == null) ? null : new Hook(exceptionName));
	}
}
