package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.WorkflowProcesses;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;

/**
 * Class representing the XPDL element 'WorkflowProcesses'
 *
 */
public class XPDLWorkflowProcesses extends XMLComplexElement {

  public static final String XPDL_LIB_WORKFLOW_PROCESSES = "WorkflowProcesses";

  /**
   * Constructor that creates an XPDL representation of a WorkflowProcess model element
   * @param workflow the graphed workflow process model
   */
  public XPDLWorkflowProcesses(WorkflowProcess workflow) {
    super(XPDL_LIB_WORKFLOW_PROCESSES);
    try {
      // A null process still yields a child element, because XPDLWorkflowProcess only skips its
      // content on null.
      this.addElement(new XPDLWorkflowProcess(workflow));       
    }
    catch (Exception e) {
      Trace.error(this.getClass(), "XPDLWorkflowProcesses()", e.getMessage());
      throw e;
    }
  }
  
  /**
   * Constructor that creates an XPDL representation of a WorkflowProcesses model element
   * @param workflow the graphed workflow model
   */
  public XPDLWorkflowProcesses(WorkflowProcesses workflow) {
    super(XPDL_LIB_WORKFLOW_PROCESSES);
    try {
      // A null collection yields an empty WorkflowProcesses element.
      if (workflow != null) { 
        for (Iterator i = workflow.iterator(); i.hasNext();)  {
          // A failure here stops the loop and is thrown on, so no process is left out unnoticed.
          this.addElement(new XPDLWorkflowProcess((WorkflowProcess) i.next()));          
        }  
      }    
    }
    catch (Exception e) {
      Trace.error(this.getClass(), "XPDLWorkflowProcesses()", e.getMessage());
      throw e;
    }
  }

  
  /**
   * Creates a graphed model representation of the xpdl definedWorkflow model
   * @param workflowProcesses an org.jdom.Element representing the xpdl defined Workflow model
   * @return a model representation of the xpdl defined Workflow model
   */
  public static List toModel(Element workflowProcesses) {
	List list_workflow = new ArrayList();
	try {
	  // Only direct WorkflowProcess children are read; nested elements are not searched.
	  for (Iterator iter = workflowProcesses.getContent(new ElementFilter(XPDLWorkflowProcess.XPDL_LIB_WORKFLOW_PROCESS)).iterator(); iter.hasNext() ;) {
		WorkflowProcess wp_intern = XPDLWorkflowProcess.toModel((Element) iter.next());
		// Null results from XPDLWorkflowProcess.toModel are added as-is, so the list can contain
		// null entries in document order.
		list_workflow.add(wp_intern);
	  }
	} catch (Exception e) {
	  // An exception fails the whole load rather than returning the processes collected so far.
	  Trace.error(XPDLWorkflowProcesses.class, "toModel(currentElement)", e.getMessage());
	  throw e;
	}
	return list_workflow;
  }

}
