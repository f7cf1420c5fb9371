package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.graph.ActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.chi.graph.IterationCell;
import com.norrinor.proed.chi.graph.RouteActivityCell;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.chi.graph.TransitionCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ActivitySet;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.Icon;

/**
 * This class is used to delete the element selected on the current graph,
 * after an optional confirmation dialog. When nothing is selected in a subflow
 * or block activity graph, that subflow or block activity itself is deleted.
 */
public class DeleteAction extends ActionDefault {

  /**
   * Set by every constructor; the graph, the desktop pane, the selected project and the concerned
   * workflow are all read through it.
   */
  private MainFrame owner = null;

  /**
   * Only the constructor taking confirm can turn this off; every other constructor keeps the
   * confirmation dialog.
   */
  private boolean mustConfirm = true;

  public final static String CLASS_NAME = "ProEdDeletePane";

  /**
   * Construct a Delete Action 
   * 
   * @param owner, the owner of this component
   */
  public DeleteAction(MainFrame owner, boolean confirm) {

    super(owner);
    this.owner = owner;
    this.mustConfirm = confirm;
  }

  /**
   * Construct a Delete Action 
   * 
   * @param owner, the owner of this component
   */
  public DeleteAction(MainFrame owner) {

    super(owner);
    this.owner = owner;
  }

  /**
   * Construct a Delete Action 
   * 
   * @param owner, the owner of this component
   */
  public DeleteAction(String name, MainFrame owner) {

    super(name, owner);
    this.owner = owner;
  }

  /**
   * Construct a Delete Action 
   * 
   * @param owner, the owner of this component
   */
  public DeleteAction(String name, Icon icon, MainFrame owner) {

    super(name, icon, owner);
    this.owner = owner;
  }

  /**
   * Asks for confirmation if required, then deletes the selected element.
   * @param e, is the event 
   */
  public void actionPerformed(ActionEvent e) {

    try {

      // With no graph open the action does nothing, not even the dialog.
      if (owner.getGraph() != null) {
        if (mustConfirm) {
          // Only the single selection cell is named. With nothing selected the texts are shown as
          // read from the properties, and confirming then deletes the subflow or block activity
          // whose own graph is shown.
          Object cell = owner.getGraph().getSelectionCell();
          String titlePane = PropertiesManager.getProperty("Delete.Title");
          String textPane = PropertiesManager.getProperty("Delete.Text");
          if (cell != null) {
            String elementName = "";
            if (cell instanceof TransitionCell) {
              TransitionCell availableTrans = (TransitionCell) cell;
              Transition tran = availableTrans.getTransition();
              elementName = tran.getName();
            } else if (cell instanceof IterationCell) {
              IterationCell iterationCell = (IterationCell) cell;
              Iteration iter = iterationCell.getIteration();
              elementName = iter.getName();
            } else {
              // Activities and any other cell are named by their toString().
              elementName = cell.toString();
            }
            titlePane = titlePane.replaceAll("%ELEMENT", Matcher.quoteReplacement(elementName));
            textPane = textPane.replaceAll("%ELEMENT", Matcher.quoteReplacement(elementName));
          }

          // Deletion runs only when showDialog returns YES; any other result leaves model and graph
          // untouched.
          if (ProEdDialogPane.showDialog(owner, textPane, titlePane, ProEdDialogPane.QUESTION) == ProEdDialogPane.YES) {
            deleteElement();
          }
        } else {
          deleteElement();
        }
      }

    } catch (Exception ex) {
      // Any exception is traced and dropped; the user is shown nothing.
      Trace.error(ex.getClass(), "actionPerformed()", ex.getMessage());
    } 
  }

  /**
   * Deletes the selected element (activity, transition, iteration) with its links
   * and the properties which are associated to this one (all the properties).
   */
  private void deleteElement() {

    // Every branch keeps the same order: links first, then propagated properties, then datafields,
    // then the activity from its parent, and its cell last, once the model no longer refers to it.
    try {
      Object cell = owner.getGraph().getSelectionCell();
      CollectionElement parent = owner.getCollectionElementConcerned();
      // No selection means the shown graph itself is the target; only SubflowGraph and
      // BlockActivityGraph are handled, and any other graph does nothing.
      if (cell == null) {
    	  //We delete a subflow or a blockactivity, if we want to continue we have to delete all the links associated to this
    	  //element.
        if (owner.getGraph() instanceof SubflowGraph) {
          Subflow sub = ((SubflowGraph) owner.getGraph()).getSubflowConcerned();
          // The project is read from the subflow's frame before that frame is disposed. All cells
          // removed below are looked up in the project's main frame graph, where the subflow is
          // drawn, not in the graph that was shown.
          ProEdProject project = owner.getDesktopPane().getSubflowInternalFrame(sub).getProject();
          owner.getDesktopPane().getSubflowInternalFrame(sub).dispose();
          SubflowCell subflowCell = (SubflowCell) owner.getDesktopPane().getInternalFrame(project).getGraph().getMapModelOnCells().get(sub);
          // parent is overwritten here: links are looked up only in the project's main workflow,
          // whatever getCollectionElementConcerned returned.
          parent = project.getMyProcesses().getMainWorkflow();
          // Each link touching the subflow is removed both from the graph and from the parent's
          // transitions, so no transition is left pointing at a removed activity.
          Vector v = sub.getTransitions(parent);
          for (int i = 0; i < v.size(); i++) {
            Transition trans = (Transition) v.get(i);
            TransitionCell cellTrans = (TransitionCell) owner.getDesktopPane().getInternalFrame(project).getGraph().getMapModelOnCells().get(trans);
            Object[] cells = new Object[1];
            cells[0] = cellTrans;

            owner.getDesktopPane().getInternalFrame(project).getGraph().getGraphLayoutCache().remove(cells);
            parent.getTransitions().remove(trans);
            trans = null;

          }
          Set set = sub.getIterations(parent);

          for (int i = 0; i < set.size(); i++) {
            Iteration it = (Iteration) set.toArray()[i];
            IterationCell cellIter = (IterationCell) owner.getDesktopPane().getInternalFrame(project).getGraph().getMapModelOnCells().get(it);
            Object[] cells = new Object[1];
            cells[0] = cellIter;
            owner.getDesktopPane().getInternalFrame(project).getGraph().getGraphLayoutCache().remove(cells);
            it.getSourceActivity().getIterations().remove(it);
            it = null;
          }

          // Datafields of the subflow's properties are removed from the subflow's own workflow.
          WorkflowProcess workflow = sub.getWorkflow();

          for (int k = 0; k < sub.getProperties().size(); k++) {
            Datafield datafield = ((Property) sub.getProperties().get(k)).getDatafield();
            workflow.getDatafields().remove(datafield);
            datafield = null;
            datafield = null;
          }
          // The subflow leaves the parent only after its links are gone.
          parent.getProcessActivities().remove(sub);
          sub = null;
          Object[] cells = new Object[1];
          cells[0] = subflowCell;
          owner.getDesktopPane().getInternalFrame(project).getGraph().getGraphLayoutCache().remove(cells);
          subflowCell = null;
        } else if (owner.getGraph() instanceof BlockActivityGraph) {
          BlockActivity bloc = ((BlockActivityGraph) owner.getGraph()).getBlockActivity();
          ProEdProject project = owner.getDesktopPane().getBlockActivityInternalFrame(bloc).getProject();
          owner.getDesktopPane().getBlockActivityInternalFrame(bloc).dispose();
          // Same sequence as for a subflow, with cells looked up in the project's main frame
          // graph.
          BlockActivityCell blockCell = (BlockActivityCell) owner.getDesktopPane().getInternalFrame(project).getGraph().getMapModelOnCells().get(bloc);
          parent = project.getMyProcesses().getMainWorkflow();
          Vector v = bloc.getTransitions(parent);
          for (int i = 0; i < v.size(); i++) {
            Transition trans = (Transition) v.get(i);
            TransitionCell cellTrans = (TransitionCell) owner.getDesktopPane().getInternalFrame(project).getGraph().getMapModelOnCells().get(trans);
            Object[] cells = new Object[1];
            cells[0] = cellTrans;
            owner.getDesktopPane().getInternalFrame(project).getGraph().getGraphLayoutCache().remove(cells);
            parent.getTransitions().remove(trans);
            trans = null;

          }
          Set set = bloc.getIterations(parent);

          for (int i = 0; i < set.size(); i++) {
            Iteration it = (Iteration) set.toArray()[i];
            IterationCell cellIter = (IterationCell) owner.getDesktopPane().getInternalFrame(project).getGraph().getMapModelOnCells().get(it);
            Object[] cells = new Object[1];
            cells[0] = cellIter;

            owner.getDesktopPane().getInternalFrame(project).getGraph().getGraphLayoutCache().remove(cells);
            it.getSourceActivity().getIterations().remove(it);
            it = null;
          }

          // Unlike the subflow case, datafields are removed from the workflow the owner currently
          // designates.
          WorkflowProcess workflow = owner.getWorkflowConcerned();

          for (int k = 0; k < bloc.getProperties().size(); k++) {
            Datafield datafield = ((Property) bloc.getProperties().get(k)).getDatafield();
            workflow.getDatafields().remove(datafield);
            datafield = null;
            datafield = null;
          }
          // The block's inner activities and transitions are cleared and its set detached before
          // the block leaves its parent.
          bloc.getActivitySet().removeActivities(bloc.getActivitySet().getProcessActivities()); 
          bloc.getActivitySet().removeTransitions(bloc.getActivitySet().getTransitions());
          bloc.setActivitySet(null);
          parent.getProcessActivities().remove(bloc);
          bloc = null;
          Object[] cells = new Object[1];
          cells[0] = blockCell;
          owner.getDesktopPane().getInternalFrame(project).getGraph().getGraphLayoutCache().remove(cells);
          blockCell = null;
        }
    

      } else if (cell instanceof TransitionCell) {
        Transition trans = ((TransitionCell) cell).getTransition();

        // The transition leaves the model before propagation is rerun below, so the recomputation
        // no longer follows it.
        parent.getTransitions().remove(trans);
        // The source is kept so its propagated properties can be rebuilt once the link is gone.
        ProcessActivity source = trans.getSource();

        // deletePropertiesPropagated must run before propagateProperties: the first clears what
        // the source passed along, the second recomputes over the remaining links, so properties
        // reachable only through this transition disappear.
        Object[] cells = new Object[1];
        cells[0] = cell;
        owner.getGraph().getGraphLayoutCache().remove(cells);
        cells = null;
        //since we removed a link, we have to remove all the propagated properties from the source 
        //to all the target linked by a transition from the source
        ((ProEdProject) owner.getProjectSelected()).deletePropertiesPropagated(source);
        //since one activity has changed, we have to propagate one more time the properties
        ((ProEdProject) owner.getProjectSelected()).propagateProperties();
      } else if (cell instanceof IterationCell) {
        Iteration iteration = ((IterationCell) cell).getIteration();

        //Delete the iteration
        iteration.getSourceActivity().getIterations().remove(iteration);
        // The iteration is dropped from its source activity's list and from the parent's list,
        // then its cell from the graph.
        parent.getIterations().remove(iteration);
        Object[] cells = new Object[1];
        cells[0] = cell;
        owner.getGraph().getGraphLayoutCache().remove(cells);
        cells = null;

      } else if (cell instanceof RouteActivityCell) {
        RouteActivity route = ((RouteActivityCell) cell).getRouteActivity();
    	//We first remove the activity through the XForm manager
        UtilXFormManager.deleteActivity(owner, route);
        //All the transitions where source/target equals to the deleted activity will be deleted
        Vector<Transition> v = route.getTransitions(parent);
        // Cells are looked up in the shown graph, where the activity and its links are drawn.
        // Links go before propagation is rerun, so the recomputation no longer passes through this
        // activity.
        for (int i = 0; i < v.size(); i++) {
          Transition trans = v.get(i);
          TransitionCell cellTrans = (TransitionCell) owner.getGraph().getMapModelOnCells().get(trans);
          Object[] cells = new Object[1];
          cells[0] = cellTrans;
          owner.getGraph().getGraphLayoutCache().remove(cells);
          parent.getTransitions().remove(trans);
          trans = null;

        }
        //All the iterations where source/target equals to the deleted activity will be deleted
        Set<Iteration> set = route.getIterations(parent);
        for (int i = 0; i < set.size(); i++) {
          Iteration it = (Iteration) set.toArray()[i];
          IterationCell cellIter = (IterationCell) owner.getGraph().getMapModelOnCells().get(it);
          Object[] cells = new Object[1];
          cells[0] = cellIter;
          owner.getGraph().getGraphLayoutCache().remove(cells);
          it.getSourceActivity().getIterations().remove(it);
          it = null;
        }
        //After the deleting process, properties which are associated with the activity must be deleted
        //from all the previous activity (recursive value to each parent).
        ((ProEdProject) owner.getProjectSelected()).deletePropertiesPropagated(route);
        ((ProEdProject) owner.getProjectSelected()).propagateProperties();
        //All the datafields, related to the activity properties, must be removed from the workflow process
        WorkflowProcess workflow = owner.getWorkflowConcerned();
        for (int k = 0; k < route.getProperties().size(); k++) {
          Datafield datafield = ((Property) route.getProperties().get(k)).getDatafield();
          workflow.getDatafields().remove(datafield);
          datafield = null;
          datafield = null;
        }
        //The activity must be removed from the collection of activities
        parent.getProcessActivities().remove(route);
        route = null;
        Object[] cells = new Object[1];
        cells[0] = cell;
        // The cell is removed last, once the model no longer holds the activity.
        owner.getGraph().getGraphLayoutCache().remove(cells);
        cell = null;
        cells = null;
      } else if (cell instanceof BlockActivityCell) {
        BlockActivity block = ((BlockActivityCell) cell).getBlockActivity();
        //We first remove the activity through the XForm manager
        UtilXFormManager.deleteActivity(owner, block);
        // A null frame means the block's own graph is not open; an open one is closed so it does
        // not keep showing a removed block.
        if (owner.getDesktopPane().getBlockActivityInternalFrame(block) != null) {
          owner.getDesktopPane().getBlockActivityInternalFrame(block).dispose();
        }
        //All the transitions where source/target equals to the deleted activity will be deleted
        Vector v = block.getTransitions(parent);
        for (int i = 0; i < v.size(); i++) {
          Transition trans = (Transition) v.get(i);
          TransitionCell cellTrans = (TransitionCell) owner.getGraph().getMapModelOnCells().get(trans);
          Object[] cells = new Object[1];
          cells[0] = cellTrans;
          owner.getGraph().getGraphLayoutCache().remove(cells);
          parent.getTransitions().remove(trans);
          trans = null;

        }
        //All the iterations where source/target equals to the deleted activity will be deleted
        Set set = block.getIterations(parent);
        for (int i = 0; i < set.size(); i++) {
          Iteration it = (Iteration) set.toArray()[i];
          IterationCell cellIter = (IterationCell) owner.getGraph().getMapModelOnCells().get(it);
          Object[] cells = new Object[1];
          cells[0] = cellIter;
          owner.getGraph().getGraphLayoutCache().remove(cells);
          it.getSourceActivity().getIterations().remove(it);
          it = null;
        }
        //After the deleting process, properties which are associated with the activity must be deleted
        //from all the previous activity (recursive value to each parent).
        ((ProEdProject) owner.getProjectSelected()).deletePropertiesPropagated(block);
        ((ProEdProject) owner.getProjectSelected()).propagateProperties();
        //All the datafields, related to the activity properties, must be removed from the workflow process
        deleteDataFields(owner.getWorkflowConcerned(), block);
        // deleteDataFields above walks this activity set recursively, so it must run before the
        // set is emptied and detached here.
        block.getActivitySet().removeActivities(block.getActivitySet().getProcessActivities());
        block.getActivitySet().removeTransitions(block.getActivitySet().getTransitions());
        block.setActivitySet(null);
        //The activity must be removed from the collection of activities
        parent.getProcessActivities().remove(block);
        block = null;
        Object[] cells = new Object[1];
        cells[0] = cell;
        owner.getGraph().getGraphLayoutCache().remove(cells);
        cell = null;
        cells = null;
      } else if (cell instanceof SubflowCell) {
        Subflow subflow = ((SubflowCell) cell).getSubflow();
        //We first remove the activity through the XForm manager
        UtilXFormManager.deleteActivity(owner, subflow);
        // A null frame means the subflow's own graph is not open.
        if (owner.getDesktopPane().getSubflowInternalFrame(subflow) != null) {
          owner.getDesktopPane().getSubflowInternalFrame(subflow).dispose();
        }
        //All the transitions where source/target equals to the deleted activity will be deleted
        Vector v = subflow.getTransitions(parent);
        for (int i = 0; i < v.size(); i++) {
          Transition trans = (Transition) v.get(i);
          TransitionCell cellTrans = (TransitionCell) owner.getGraph().getMapModelOnCells().get(trans);
          Object[] cells = new Object[1];
          cells[0] = cellTrans;
          owner.getGraph().getGraphLayoutCache().remove(cells);
          parent.getTransitions().remove(trans);
          trans = null;

        }
        //All the iterations where source/target equals to the deleted activity will be deleted
        Set set = subflow.getIterations(parent);
        for (int i = 0; i < set.size(); i++) {
          Iteration it = (Iteration) set.toArray()[i];
          IterationCell cellIter = (IterationCell) owner.getGraph().getMapModelOnCells().get(it);
          Object[] cells = new Object[1];
          cells[0] = cellIter;
          owner.getGraph().getGraphLayoutCache().remove(cells);
          it.getSourceActivity().getIterations().remove(it);
          it = null;
        }
        //After the deleting process, properties which are associated with the activity must be deleted
        //from all the previous activity (recursive value to each parent).
        ((ProEdProject) owner.getProjectSelected()).deletePropertiesPropagated(subflow);
        ((ProEdProject) owner.getProjectSelected()).propagateProperties();
        //All the datafields, related to the activity properties, must be removed from the workflow process
        WorkflowProcess workflow = ((SubflowCell) cell).getSubflow().getWorkflow();
        // As in the no-selection case, datafields are removed from the subflow's own workflow.
        for (int k = 0; k < subflow.getProperties().size(); k++) {
          Datafield datafield = ((Property) subflow.getProperties().get(k)).getDatafield();
          workflow.getDatafields().remove(datafield);
          datafield = null;
          datafield = null;
        }
        //The activity must be removed from the collection of activities
        parent.getProcessActivities().remove(subflow);
        subflow = null;
        Object[] cells = new Object[1];
        cells[0] = cell;
        owner.getGraph().getGraphLayoutCache().remove(cells);
        cell = null;
        cells = null;
      } else if (cell instanceof ActivityCell) {

        // This branch is tested after the route, block and subflow branches, so a cell matching
        // one of those never reaches it.
        AtomicActivity activity = ((ActivityCell) cell).getAtomicActivity();
        //We first remove the activity through the XForm manager
        UtilXFormManager.deleteActivity(owner, activity);
        //All the transitions where source/target equals to the deleted activity will be deleted
        Vector v = activity.getTransitions(parent);
        for (int i = 0; i < v.size(); i++) {
          Transition trans = (Transition) v.get(i);
          TransitionCell cellTrans = (TransitionCell) owner.getGraph().getMapModelOnCells().get(trans);
          Object[] cells = new Object[1];
          cells[0] = cellTrans;
          owner.getGraph().getGraphLayoutCache().remove(cells);
          parent.getTransitions().remove(trans);
          trans = null;

        }
        //All the iterations where source/target equals to the deleted activity will be deleted
        Set set = activity.getIterations(parent);
        for (int i = 0; i < set.size(); i++) {
          Iteration it = (Iteration) set.toArray()[i];
          IterationCell cellIter = (IterationCell) owner.getGraph().getMapModelOnCells().get(it);
          Object[] cells = new Object[1];
          cells[0] = cellIter;
          owner.getGraph().getGraphLayoutCache().remove(cells);
          it.getSourceActivity().getIterations().remove(it);
          it = null;
        }
        //After the deleting process, properties which are associated with the activity must be deleted
        //from all the previous activity (recursive value to each parent).
        ((ProEdProject) owner.getProjectSelected()).deletePropertiesPropagated(activity);
        ((ProEdProject) owner.getProjectSelected()).propagateProperties();
        //All the datafields, related to the activity properties, must be removed from the workflow process
        WorkflowProcess workflow = owner.getWorkflowConcerned();
        for (int k = 0; k < activity.getProperties().size(); k++) {
          Datafield datafield = ((Property) activity.getProperties().get(k)).getDatafield();
          workflow.getDatafields().remove(datafield);
          datafield = null;
          datafield = null;
        }
        //The activity must be removed from the collection of activities
        parent.getProcessActivities().remove(activity);
        activity = null;
        Object[] cells = new Object[1];
        cells[0] = cell;
        owner.getGraph().getGraphLayoutCache().remove(cells);
        cell = null;
        cells = null;
      }
    } //try
    catch (Exception exc) {
      // A failure is only printed; the steps already done are not undone, so model and graph can
      // be left partly deleted.
      exc.printStackTrace();
    } //catch

  } //deleteElement()

  /**
   * Removes from workflow the datafield of every property of activity and, for a block, of every
   * activity nested in its set at any depth. A block whose set is null ends the recursion there.
   */
  private void deleteDataFields(WorkflowProcess workflow, ProcessActivity activity) {
    for (int k = 0; k < activity.getProperties().size(); k++) {
      Datafield datafield = ((Property) activity.getProperties().get(k)).getDatafield();
      workflow.getDatafields().remove(datafield);
      datafield = null;
      datafield = null;
    }
    if (activity instanceof BlockActivity) {
      ActivitySet set = ((BlockActivity) activity).getActivitySet();
      if (set != null) {
        // The set's activities are copied into an array before recursing.
        ProcessActivity[] activities = new ProcessActivity[set.getProcessActivities().size()];
        activities = (ProcessActivity[]) set.getProcessActivities().toArray(activities);
        for (int i = 0; i < activities.length; i++) {
          deleteDataFields(workflow, activities[i]);
        }
      }
    }
  }

} //class DeleteAction
