/*
 * Builds an in-memory XML tree that describes a workflow process for a form layer, and optionally
 * one activity of it. The one-argument constructor writes the process name and a properties
 * element with one XFormProperty per project datafield. The two-argument constructor runs that
 * first, then appends the activity name and an activityProperties element. Output comes later from
 * the inherited toXML, which walks the children in the order they were added here.
 */
package com.norrinor.proed.xform;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.xpdl.XMLComplexElement;
import com.norrinor.proed.xpdl.XMLSimpleElement;

import java.util.Iterator;

public class XFormProcess extends XMLComplexElement {

    public static final String PROCESS = "process";
    public final static String NAME = "name";
    public static final String PROPERTIES = "properties";
    public static final String ACTIVITY_PROPERTIES = "activityProperties";
    public static final String ACTIVITY_NAME = "activityName";

    /**
     * Child order under process is therefore name, properties, activityName, then
     * activityProperties, because this(...) has to run before anything else.
     */
    public XFormProcess(ProcessActivity activity, WorkflowProcess workflowProcess) {
        this(workflowProcess);

        // nom de l'activit courante
        XMLComplexElement tag = new XMLComplexElement(ACTIVITY_NAME);
        // activityName is a complex element, so it is written as an empty tag even when the
        // activity name is null, unlike the simple name element of the process.
        tag.setValue(activity.getName());
        addElement(tag);

        // les proprits de l'activit courante
        XFormProperty property;
        XMLComplexElement categ = null;
        // activityProperties is created only when at least one of the two property collections is
        // non-null; with both null the element is absent.
        if (activity.getProperties() != null) {
            categ = new XMLComplexElement(ACTIVITY_PROPERTIES);
            addElement(categ);
            for (Iterator iterProperties = activity.getProperties().iterator();
                 iterProperties.hasNext();) {
                Property prop = (Property) iterProperties.next();
                property = new XFormProperty(prop.getDatafield());
                categ.addElement(property);
            }
        }

        // Propagated properties are appended to the same element after the activity's own
        // properties; each Property contributes only its Datafield.
        if (activity.getPropertiesPropagated() != null) {
            // When the activity has no own properties, propagated ones go into an activity
            // properties element of their own.
            if (categ == null) {
                categ = new XMLComplexElement(ACTIVITY_PROPERTIES);
                addElement(categ);
            }
            for (Iterator iterProperties = activity.getPropertiesPropagated().iterator();
                iterProperties.hasNext();
                ) {
                Property prop = (Property) iterProperties.next();
                property = new XFormProperty(prop.getDatafield());
                categ.addElement(property);
            }
        }
    }

    public XFormProcess(WorkflowProcess workflowProcess) {
        super(PROCESS);

        // A null process leaves an empty process element. A runtime failure part-way is logged,
        // and any children already added stay in place.
        try {
            if (workflowProcess != null) {
                // nom du processus
                XMLSimpleElement tag = new XMLSimpleElement(NAME);
                tag.setValue(workflowProcess.getName());
                addElement(tag);

                // les proprieties du processus (avec toutes ses requetes)
                XMLComplexElement properties = new XMLComplexElement(PROPERTIES);
                addElement(properties);
                for (Iterator iterProperties=workflowProcess.getDatafieldsOfProject().iterator(); iterProperties.hasNext();) {
                    Datafield datafield = (Datafield)iterProperties.next();
                    XFormProperty property = new XFormProperty(datafield);
                    properties.addElement(property);
                }
            }
        }
        catch (RuntimeException rex) {
            Trace.error(getClass(), "XFormProcess(workflow)", rex.getMessage());
        }
    }

}
