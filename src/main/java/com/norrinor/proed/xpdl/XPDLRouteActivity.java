package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.WorkflowProcess;

import java.util.Iterator;

import org.jdom.Element;

/**
 * XPDL Activity of a route activity: an empty Route element in place of the implementation.
 */
public class XPDLRouteActivity extends XPDLProcessActivity {

	public static final String XPDL_LIB_ROUTE = "Route";

	public XPDLRouteActivity(RouteActivity activity) {
		super(activity);
		try {
			// An exception in any of these steps is logged, and the parts not yet added are left
			// out.
			addElement(new XMLComplexElement(XPDL_LIB_ROUTE));
			if (activity.getStartMode() != null)
				initStartMode();
			addExtendedAttributes();
		}
		catch (Exception e) {
			Trace.error(getClass(), "XPDLRouteActivity(RouteActivity)", e.getMessage());
		}
	}

	/**
	 * Builds the route activity from the common part of the activity and makes its iterations
	 * start from it.
	 */
	public static ProcessActivity toModel(Element currentElement, WorkflowProcess workflowConcerned) {
		// constructRouteActivity may give null, which is returned as it stands.
		RouteActivity returned = RouteActivity.constructRouteActivity(XPDLProcessActivity.toModel(currentElement, workflowConcerned));
		if (returned != null) {
			for (Iterator iter = returned.getIterations().iterator(); iter.hasNext();) {
				// Each iteration has its own try, so one that fails to take this source still
				// leaves the others set.
				try {
					((Iteration) iter.next()).setSourceActivity(returned);
				}
				catch (Exception e) {
					Trace.error(XPDLRouteActivity.class, "toModel(Element, WorkflowProcess)", e.getMessage());
				}
			}
		}
		return returned;
	}
}
