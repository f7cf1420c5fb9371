package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdFileRepository;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Subflow;

import java.io.File;
import java.util.Iterator;

import org.jdom.Element;

/**
 * XPDL Activity of a subflow: Implementation holds a SubFlow whose Id is the name of the process
 * it runs. The file of that process is the "File" extended attribute written by
 * XPDLProcessActivity.
 */
public class XPDLSubflow extends XPDLProcessActivity {

	public static final String XPDL_LIB_IMPLEMENTATION = "Implementation";
	public static final String XPDL_LIB_SUBFLOW = "SubFlow";
	public static final String XPDL_LIB_FILE = "File";
	public static final String REPOSITORY = "REPOSITORY:";

	public XPDLSubflow(Subflow subflow) {
		super(subflow);
		// An exception is logged and stops the build; the parts already added stay.
		try {
			XMLComplexElement xpdlSubflow = new XMLComplexElement(XPDL_LIB_SUBFLOW);
			xpdlSubflow.addAttributes(new XMLAttribute(XPDL_LIB_ID, subflow.getNameWorkflowConcerned()));
			XMLComplexElement xpdlImplementation = new XMLComplexElement(XPDL_LIB_IMPLEMENTATION);
			xpdlImplementation.addElement(xpdlSubflow);
			addElement(xpdlImplementation);
			if (subflow.getStartMode() != null)
				initStartMode();
			addExtendedAttributes();
		}
		catch (Exception e) {
			Trace.error(getClass(), "XPDLSubflow(Subflow)", e.getMessage());
		}
	}

	/**
	 * True when the activity element holds Implementation/SubFlow.
	 */
	public static boolean isSubflow(Element activity) {
		// getContent passes a null parent through, so an activity with no Implementation gives
		// false instead of throwing.
		return XPDLUtil.getContent(XPDLUtil.getContent(activity, XPDL_LIB_IMPLEMENTATION), XPDL_LIB_SUBFLOW) != null;
	}

	/**
	 * The process the subflow runs is only named here; XPDLProEdProject links it once all the
	 * processes are read.
	 */
	public static ProcessActivity toModel(Element currentElement) {
		// Null when the common part cannot be built as a subflow.
		Subflow returned = Subflow.constructSubflow(XPDLProcessActivity.toModel(currentElement));
		if (returned == null)
			return null;
		// No null check: this must only be called on an element for which isSubflow is true.
		Element subflow = XPDLUtil.getContent(XPDLUtil.getContent(currentElement, XPDL_LIB_IMPLEMENTATION), XPDL_LIB_SUBFLOW);
		returned.setNameWorkflowConcerned(subflow.getAttributeValue(XPDL_LIB_ID));
		Element extendedAttributes = XPDLUtil.getContent(currentElement, ExtendedAttributes.EXTENDED_ATTRIBUTES);
		if (extendedAttributes != null) {
			for (Iterator iter = extendedAttributes.getChildren().iterator(); iter.hasNext();) {
				Element child = (Element) iter.next();
				// A Value starting with "REPOSITORY:" names a repository file: "REPOSITORY:P.xpdl"
				// gives ProEdFileRepository("P.xpdl"). Any other Value is a disc path. With
				// several File attributes, the last one is kept.
				if (XPDL_LIB_FILE.equals(child.getAttributeValue(XPDL_LIB_NAME))) {
					String path = child.getAttributeValue(XPDLUtil.XPDL_LIB_VALUE);
					returned.setFile(path.startsWith(REPOSITORY)
						? new ProEdFileRepository(path.substring(REPOSITORY.length()))
						: new File(path));
				}
			}
		}
		// Each iteration has its own try, so one failure does not stop the rest from starting at
		// this subflow.
		for (Iterator iter = returned.getIterations().iterator(); iter.hasNext();) {
			try {
				((Iteration) iter.next()).setSourceActivity(returned);
			}
			catch (Exception e) {
				Trace.error(XPDLSubflow.class, "toModel(Element)", e.getMessage());
			}
		}
		return returned;
	}
}
