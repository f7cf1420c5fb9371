/*
 * Maps a block activity's activity set to an XPDL ActivitySet element and back. Writing nests an
 * Activities element and a Transitions element under an Id attribute taken from the set's
 * container. Reading parses the activities first, then the transitions against those activities.
 * It then attaches the new set to the workflow's block activity whose activity set id matches the
 * element's Id.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.ActivitySet;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.WorkflowProcess;

import java.util.Iterator;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;

public class XPDLActivitySet extends XMLComplexElement {

    /**
     * The Id attribute is filled from the container when writing, or later through setId.
     */
    private XMLAttribute xmlId = new XMLAttribute(XPDLActivitySet.XPDL_LIB_ID);
    private XPDLActivities xpdlActivities;
    private XPDLTransitions xpdlTransitions;
    private XPDLWorkflowProcess xpdlWorkflowProcess;


    public XPDLActivitySet(XPDLWorkflowProcess xpdlWorkflowProcess, ActivitySet activitySet) {
        super(ACTIVITY_SET);

        try {
            this.xpdlWorkflowProcess = xpdlWorkflowProcess;
            // Each child is built only for a non-empty collection; otherwise the field stays null,
            // and XMLComplexElement.toXML skips the null entry added below.
            if ((activitySet.getProcessActivities() != null) && (activitySet.getProcessActivities().size() > 0))
                xpdlActivities = new XPDLActivities(activitySet.getProcessActivities(), xpdlWorkflowProcess);
            if ((activitySet.getTransitions() != null) && (activitySet.getTransitions().size() > 0))
                xpdlTransitions = new XPDLTransitions(activitySet.getTransitions());
            addElement(xpdlActivities);
            addElement(xpdlTransitions);
            // If reading the container throws, the catch below runs before addAttributes, so the
            // element ends up with no Id attribute.
            xmlId.setValue(activitySet.getActivityContainer().getActivitySetId());
            addAttributes(xmlId);
        }
        catch (Exception ex) {
            Trace.error(this.getClass(), "XPDLActivitySet(XPDLActivitySets, XPDLWorkflowProcess, ActivitySet)", ex.getMessage());
        }

    }

     public static ActivitySet toModel(Element currentElement, WorkflowProcess workflowProcess) {

        ActivitySet activitySet = null;
        BlockActivity blockActivity = null;
        try {

            // Activities must be parsed before transitions, because the transition parser receives
            // the set of activities just built.
            Set activities = XPDLActivities.toModel(currentElement, workflowProcess);
            Set transitions = XPDLTransitions.toModel(currentElement, activities);
            Attribute id = currentElement.getAttribute(XPDL_LIB_ID);
            // A missing Id attribute is treated as the empty string and compared like any other
            // id.
            String idStr = (id == null) ? "" : id.getValue();
            Iterator iter;
            boolean find = false;
            iter = workflowProcess.getAllBlockActivity().iterator();
            // Linear search that stops at the first block activity whose activity set id equals
            // the element's Id.
            while (iter.hasNext() && !find) {
                blockActivity = (BlockActivity) iter.next();
                if (blockActivity.getActivitySetId().equals(idStr))
                    find = true;
           }

            activitySet = new ActivitySet(idStr, blockActivity, activities, transitions);
            // Links both directions: the set receives the block through its constructor, and the
            // block receives the set here.
            blockActivity.setActivitySet(activitySet);

        }
        catch (RuntimeException ex) {
            ex.printStackTrace();
            Trace.error(XPDLActivitySet.class, "toModel(currentElement)", ex.getMessage());
        }

        // Null when a runtime exception occurs before the set is created.
        return activitySet;
    }

    public XPDLActivities getXpdlActivities() {
        return xpdlActivities;
    }

    public void setXpdlActivities(XPDLActivities xpdlActivities) {
        this.xpdlActivities = xpdlActivities;
    }

    public XPDLTransitions getXpdlTransitions() {
        return xpdlTransitions;
    }

    public void setXpdlTransitions(XPDLTransitions xpdlTransitions) {
        this.xpdlTransitions = xpdlTransitions;
    }

    public XPDLWorkflowProcess getXpdlWorkflowProcess() {
        return xpdlWorkflowProcess;
    }

    public void setXpdlWorkflowProcess(XPDLWorkflowProcess xpdlWorkflowProcess) {
        this.xpdlWorkflowProcess = xpdlWorkflowProcess;
    }

   public void setId(String id) {
        xmlId.setValue(id);
   }

    /**
     * Attribute and tag names used for both writing and reading.
     */
    public final static String XPDL_LIB_ID = "Id";

    public final static String ACTIVITY_SET = "ActivitySet";
}
