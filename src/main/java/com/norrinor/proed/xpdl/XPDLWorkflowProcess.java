package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.graphModel.InitiatorRole;
import com.norrinor.proed.graphModel.WorkflowProcess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * Represents a the WorkflowProcess element of an XPDL defined workflow model.
 *
 */

public class XPDLWorkflowProcess extends XMLComplexElement {

	public static final String XPDL_LIB_WORKFLOW_PROCESS = "WorkflowProcess";
	public static final String XPDL_LIB_ACCESS_LEVEL = "AccessLevel";
	public static final String XPDL_LIB_ID = "Id";
	public static final String XPDL_LIB_NAME = "Name";

	/** the AccessLevel attribute of the WorkflowProcess element */
	private XMLAttribute xpdlAccessLevel = new XMLAttribute(XPDL_LIB_ACCESS_LEVEL);
	/** the Id attribute of the WorkflowProcess element */
	private XMLAttribute xpdlId = new XMLAttribute(XPDL_LIB_ID);
	/** the Name attribute of the WorkflowProcess element */
	private XMLAttribute xpdlName = new XMLAttribute(XPDL_LIB_NAME);
	/** XPDLTransitions container element */
	private XPDLTransitions xpdlTransitions;
	/** XPDLDatafields container element */
	private XPDLDatafields xpdlDatafields;
	/** XPDLActivities container element */
	private XPDLActivities xpdlActivities;
	/** XPDLActivitySets container element */
	private XPDLActivitySets xpdlActivitySets;
	/** XPDLParticipants container element */
	private XPDLParticipants xpdlParticipants; 
	/** Container class for extended attributes */
	private ExtendedAttributes extendedAttributes;


	/**
	 * Constructor that creates an XPDL representaion of the
	 * workflow model
	 *
	 * @param wp the WorkflowProcess graphed workflow model
	 */
	public XPDLWorkflowProcess(WorkflowProcess wp) {
		super(XPDL_LIB_WORKFLOW_PROCESS);
		// Any exception while building children is logged and thrown on, so that no partly filled
		// element is written.
		try {
			if (wp != null) {
				//create and add the AccessLevel attribute
				xpdlAccessLevel.setValue("PUBLIC");
				addAttributes(xpdlAccessLevel);
				//create and add the Name and Id attributes
				xpdlName.setValue(wp.getName());
				// Id is set from the process name, not a separate identifier, so toModel builds
				// the process from Id and the two round-trip only while both attributes hold the
				// same name.
				xpdlId.setValue(wp.getName());
				addAttributes(xpdlName);
				addAttributes(xpdlId);
				//create and add the XPDLDatafields element
				if (wp.getDatafields() != null && wp.getDatafields().size() > 0) {
					xpdlDatafields = new XPDLDatafields(wp.getDatafields());
					addElement(xpdlDatafields);
				}
				// create and add the XPDLParticipants element
				if (wp.getParticipants() != null) {
					xpdlParticipants = new XPDLParticipants(wp.getParticipants());
					addElement(xpdlParticipants);											
				}
				// create and add the XPDLActivities element
				if (wp.getProcessActivities() != null && wp.getProcessActivities().size() > 0) {
					// The activities container receives this element so activity sets found while
					// converting activities can be attached through addActivitySetElement.
					xpdlActivities = new XPDLActivities(wp.getProcessActivities(),this);
					addElement(xpdlActivities);
				}
				// create and add the XPDLTransitions element
				if (wp.getTransitions() != null && wp.getTransitions().size() > 0) {
					xpdlTransitions = new XPDLTransitions(wp.getTransitions());
					addElement(xpdlTransitions);
				}
				//Add external Hooks
				if (wp.getHooks() != null) {
					// ExtendedAttributes is created lazily and shared by hooks and the initiator
					// role, so both end up in one ExtendedAttributes child.
					if (extendedAttributes == null)
					extendedAttributes = new ExtendedAttributes();
					Object [] objH = wp.getHooks().toArray();
					for (int j = 0; j < objH.length; j++) {
						extendedAttributes.addElement(new XPDLHook( (Hook) objH[j]));
					}
				}
				//external InitiatorRole
				if (wp.getInitiatorRole() != null) {
					if (extendedAttributes == null)
						extendedAttributes = new ExtendedAttributes();
					extendedAttributes.addElement(new XPDLInitiatorRole(wp.getInitiatorRole()));
				}
				// The container is only added when it holds at least one entry; a non-null but
				// empty hooks collection adds nothing.
				if (extendedAttributes != null && extendedAttributes.getAllElements().size() != 0) {
					addElement(extendedAttributes);
				}
			}
		}
		catch (Exception e) {
			Trace.error(this.getClass(), "XPDLWorkflowProcess(WorkflowProcess)", e.getMessage());
			throw e;
		}
	}


	/**
	 * Creates a graph model representation of a XPDL defined WorkflowProcess
	 * element
	 *
	 * @param workflowProcess
	 *   org.jdom.Element that holds a reference to the WorkflowProcess element
	 * @return
	 *   returns a reference to the graph model representation of the XPDL
	 *   defined WorkflowProcess element
	 */
	public static WorkflowProcess toModel(Element workflowProcess) {
		WorkflowProcess wp = null;
		try {
			// The AccessLevel value is read but discarded; the model keeps no access level.
			workflowProcess.getAttribute(XPDL_LIB_ACCESS_LEVEL);
			Attribute xpdlName = workflowProcess.getAttribute(XPDL_LIB_NAME);
			Attribute xpdlId = workflowProcess.getAttribute(XPDL_LIB_ID);
			// Both Id and Name must be present, otherwise null is returned without logging.
			if (xpdlId != null && xpdlName != null) {
				wp = new WorkflowProcess(xpdlId.getValue());
				wp.setParticipants(XPDLParticipants.toModel(workflowProcess,wp));
				wp.setDatafields(XPDLDatafields.toModel(workflowProcess,wp));
				// Activities are converted before transitions because transitions resolve their
				// ends against this activity set.
				Set activities = (XPDLActivities.toModel(workflowProcess,wp));
				wp.setProcessActivities(activities);
				wp.setTransitions(XPDLTransitions.toModel(workflowProcess,activities));
				
				wp.setActivitySet(XPDLActivitySets.toModel(workflowProcess,wp));
				
				Element extendedContent = XPDLUtil.getContent(workflowProcess, "ExtendedAttributes");
				Set hooks = new HashSet();
				if (extendedContent != null)
					for (Iterator children = extendedContent.getChildren().iterator(); children.hasNext();) {
						Element child = (Element)children.next();
						// A child without a Name attribute makes equals throw, which aborts the
						// conversion.
						if (child.getAttributeValue("Name").equals("hook") && wp != null) {
							Hook hook = XPDLHook.toModel(child);
							if (hook != null) {hooks.add(hook);}
						}
						if (child.getAttributeValue("Name").equals("initiatorMapper")) {
							InitiatorRole initiatorRole = XPDLInitiatorRole.toModel(child);
							if (initiatorRole != null) {wp.setInitiatorRole(initiatorRole);}
						}
					}
					// Hooks are always set when wp was created, to an empty set if no hook entries
					// were found.
					wp.setHooks(hooks);
			}
		}
		catch (Exception e) {
			// On failure the exception is thrown on, so that no partly built process is returned.
			Trace.error(XPDLWorkflowProcess.class, "WorkflowProcess toModel(Element currentElement)", e.getMessage());
			throw e;
		}
		return wp;
	}


	/**
	 * Adds an XPDLActivityset element to the set of activity sest for this
	 * WorkflowProcess element
	 */
	public void addActivitySetElement(XPDLActivitySet e) {
		if (xpdlActivitySets == null)
			xpdlActivitySets = new XPDLActivitySets();
		xpdlActivitySets.addElement(e);
		if (!this.containsElement(xpdlActivitySets)) {
			this.addElement(xpdlActivitySets);
		}
	}

}
