/*
 * Converts a set of process activities into an XPDL Activities element and back. Writing
 * dispatches on each activity's class to the matching XPDL wrapper. Reading finds the Activities
 * child, classifies each Activity element by its content and builds model objects. It then links
 * iterations to their end activities through the temporary reference held during parsing. A main
 * method builds a small sample project and prints its XPDL, which exercises the writing path end
 * to end.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.WorkflowProcesses;
import com.norrinor.proed.graphModel.exception.IterationException;
import com.norrinor.proed.graphModel.exception.TransitionException;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XPDLActivities extends XMLComplexElement implements Cloneable, Serializable {

    /**
     * Le tag de l'element.
     */
    public static final String ACTIVITIES = "Activities";


    public XPDLActivities() {
        super(ACTIVITIES);
    }

    /**
     * Wrappers are appended in the set's iteration order, which a HashSet does not define, so
     * activity order in the XPDL may differ between runs. Only block activities receive the
     * workflow process wrapper.
     */
    public XPDLActivities(Set processActivities, XPDLWorkflowProcess xpdlWorkflowProcess) {
        super(ACTIVITIES);

        try {
            //on parcourt tout le tantog
            for (Iterator iterProcessActivities = processActivities.iterator(); iterProcessActivities.hasNext();) {
                Object processActivity = iterProcessActivities.next();
                if (processActivity instanceof Subflow) {
                    addElement(new XPDLSubflow((Subflow) processActivity));
                                  }
                // Route is tested before Block and Atomic, and an object that matches none of the
                // listed types adds nothing.
                if (processActivity instanceof RouteActivity) {
                    addElement(new XPDLRouteActivity((RouteActivity) processActivity));
                }
                else if (processActivity instanceof BlockActivity) {
                    addElement(new XPDLBlockActivity((BlockActivity) processActivity, xpdlWorkflowProcess));
                }
                else if (processActivity instanceof AtomicActivity) {
                    addElement(new XPDLAtomicActivity((AtomicActivity) processActivity));
                }
            }

        }
        catch (Exception ex) {
            // Any failure is logged and stops the loop; wrappers added before it remain.
            Trace.error(this.getClass(), "XPDLTransitions(Set transitions)", ex.getMessage());
        }
    }

    /**
     * Returns an empty set, never null, when there is no Activities child. A failure part-way
     * returns the activities parsed so far, and skips iteration linking.
     */
    public static Set toModel(Element currentElement, WorkflowProcess wp) {

        Element activitiesElem, activityElem;
        Element routeElem, blockElem;
        Set result = new HashSet();

        try {

            activitiesElem = XPDLUtil.getContent(currentElement, ACTIVITIES);
            List activitiesList = null;
            // s'il y a des diffrentes Activits on va les prendre
            if (activitiesElem != null) {
                // Only direct children named Activity are taken; text, comments and other elements
                // are filtered out.
                activitiesList = activitiesElem.getContent(new ElementFilter("Activity"));
            }

            // s'il y a des diffrentes Activits on va les prendre
            if (activitiesList != null) {
                for (Iterator activitiesIter = activitiesList.iterator(); activitiesIter.hasNext();) {
                    activityElem = (Element)activitiesIter.next();
                    // on regarde le type de l'activit
                    // Remarque subFlow = atomic
                    routeElem = XPDLUtil.getContent(activityElem, "Route");
                    blockElem = XPDLUtil.getContent(activityElem, "BlockActivity");
                    // The subflow test runs first, then the check for a Route child, then for a
                    // BlockActivity child; an Activity with none of these is read as atomic. For
                    // example, an Activity holding both Route and BlockActivity children becomes a
                    // route activity.
                    if (XPDLSubflow.isSubflow(activityElem)) {
                        result.add(XPDLSubflow.toModel(activityElem));
                    }
                    else if (routeElem != null)
                        result.add(XPDLRouteActivity.toModel(activityElem, wp));
                    else if (blockElem != null)
                        result.add(XPDLBlockActivity.toModel(activityElem, wp));

                    else {
                        result.add(XPDLAtomicActivity.toModel(activityElem, wp));
                    }
                }
            }

            // Maintenant on va faire le tantog pour les difrentes rpetitions enlvees.
            updateActivitiesIteration(result);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Trace.error(XPDLActivities.class, "toModel(currentElement)", ex.getMessage());
        }
        return result;
    }

    /**
     * Demo entry point. It builds two activities, a block activity with one inner activity in its
     * activity set, two transitions and two iterations, wraps them in a project and prints the
     * resulting XPDL. Exceptions from building the links are only printed, so the demo carries on
     * with whatever values were left.
     */
    public static void main(String[] args) {

        new Trace(false, true);

        AtomicActivity processActivity = new AtomicActivity("Act1", "Activity 1", "Automatic", "AND");
        RouteActivity processActivity2 = new RouteActivity("Act2", "AND_JOIN", "Activity 2", "Automatic");
        Transition transition = null;
        try {
            transition = new Transition(processActivity, processActivity2);
        }
        catch (TransitionException e) {
            e.printStackTrace();
        }
        Iteration iteration = null;
        try {
            iteration = new Iteration(processActivity2, processActivity, "hgjhg");
        }
        catch (IterationException e1) {
            e1.printStackTrace();
        }

        Set activities = new HashSet();
        activities.add(processActivity);
        activities.add(processActivity2);

        ProEdProject proEdProject = new ProEdProject("P1", true);
        WorkflowProcess workflowProcess = new WorkflowProcess("W1", activities);

        BlockActivity processActivity3 = new BlockActivity("Act3", "AND_JOIN", "Activity 3", "Automatic", workflowProcess);
        activities.add(processActivity3);
        Transition transition2 = null;
        try {
            transition2 = new Transition(processActivity, processActivity3);
        }
        catch (TransitionException e) {
            e.printStackTrace();
        }
        Iteration iteration2 = null;
        try {
            iteration2 = new Iteration(processActivity3, processActivity);
        }
        catch (IterationException e) {
            e.printStackTrace();
        }

        AtomicActivity processActivityActivitySet = new AtomicActivity("Act1_ACTSET", "AND_JOIN", "Activity 1 dans activity set.", "Automatic");
        processActivity3.getActivitySet().addProcessActivity(processActivityActivitySet);

        Set iterations = new HashSet();
        iterations.add(iteration);
        iterations.add(iteration2);
        processActivity.setIterations(iterations);

        Set transitions  = new HashSet();
        transitions.add(transition);
        transitions.add(transition2);

        // setProcessActivities is called again after the block was added to the set, so the
        // process gets the full set whatever its constructor did with the earlier one.
        workflowProcess.setProcessActivities(activities);
        workflowProcess.setTransitions(transitions);
        proEdProject.setMyProcesses(new WorkflowProcesses());
        proEdProject.getMyProcesses().add(workflowProcess);

        XPDLProEdProject xpdlProEdProject;
        // la variable document reoit l'arbre XML complet

        Document document = new Document();
        XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
        xpdlProEdProject = new XPDLProEdProject(proEdProject);
        // The project is written into the empty document, and the output string passes through
        // XPDLUtil.changeNameSpace before printing.
        xpdlProEdProject.toXML(document);
        try {
            System.out.print(XPDLUtil.changeNameSpace(out.outputString(document)));
        }
        catch(Exception ex) {
            System.err.println(ex.getMessage());
        }
        // Detaches the written content so the document is empty again.
        document.removeContent();
    }

    /**
     * Runs only after every activity in the set has been built, so an iteration can refer to an
     * activity parsed after the one that holds it. For each iteration whose temporary reference
     * resolves through ProcessActivity.find in the same set, the found object becomes the end
     * activity. Unresolved references are left untouched, and a rejected end activity is only
     * logged.
     */
    private static void updateActivitiesIteration(Set processActivities) {
        for (Iterator iterProcessActivities = processActivities.iterator(); iterProcessActivities.hasNext();) {
            ProcessActivity pa = (ProcessActivity)iterProcessActivities.next();
            if (pa != null) {
                if (pa.getIterations() != null) {
                    // Loops over an array snapshot of the iterations rather than over the live
                    // set.
                    Object []values = pa.getIterations().toArray();
                    for (int i=0; i < values.length; i++) {
                        Iteration iteration = (Iteration)values[i];
                        if ((iteration.getXpdlTmpActivity() != null) &&
                                (ProcessActivity.find(iteration.getXpdlTmpActivity(), processActivities) != null)) {
                            try {
                                iteration.setEndActivity(ProcessActivity.find(iteration.getXpdlTmpActivity(), processActivities));
                            }
                            catch (IterationException e) {
                                Trace.error(XPDLActivities.class, "updateActivitiesIteration(Set activities)", e.getMessage());
                            }
                        }
                    }
                }
            }
        }
    }
}
