package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.graph.ActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.chi.graph.IterationCell;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.chi.graph.RouteActivityCell;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.chi.graph.TransitionCell;
import com.norrinor.proed.chi.mainFrame.BlockActivityInternalFrame;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.mainFrame.SubflowInternalFrame;
import com.norrinor.proed.chi.panels.ActivityDialog;
import com.norrinor.proed.chi.panels.BlockActivityDialog;
import com.norrinor.proed.chi.panels.IterationDialog;
import com.norrinor.proed.chi.panels.ProjectDialog;
import com.norrinor.proed.chi.panels.RouteActivityDialog;
import com.norrinor.proed.chi.panels.SubflowDialog;
import com.norrinor.proed.chi.panels.TransitionDialog;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.InitiatorRole;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * <pre>
 * Specific <code>Action</code> for consultation of properties of a selected workitem
 * </pre>
 */
public class PropertiesAction extends ActionDefault{

	/**
	 * Constructor.
	 * Default Constructor calls Constructor of the Superclass ActionDefault.
	 * @param  owner The <code>MainFrame</code> ProEd's Mainwindow.
	 */
	public PropertiesAction(MainFrame owner) {
		super(owner);
	}
	
	/**
	 * ActionPerformed.
	 * @param  event ActionEvent
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			// Get current Graph
			if (owner.getGraph() != null ) {
				// Only the single selected cell is used and the first matching branch wins. With
				// no cell selected, no instanceof test matches, and the graph type chooses between
				// block activity, subflow and project properties; ProEdGraph is tested last.
				Object cell = owner.getGraph().getSelectionCell();
				// property of routeActivity item
				if (cell instanceof RouteActivityCell) {
					propertiesRouteActivityAction(cell);
				}
				// property of blockActivity item
				else if (cell instanceof BlockActivityCell) {
					BlockActivity blockActivity =((BlockActivityCell)cell).getBlockActivity();
					BlockActivityDialog dialogPanel=new BlockActivityDialog(false, owner,blockActivity);
					// The dialog only collects values; the listener on its validate button applies
					// them to the model.
					dialogPanel.getButtonValidate().addActionListener(new ValidateBlockActivity(dialogPanel,(BlockActivityCell)cell,blockActivity,owner));
					dialogPanel.setVisible(true);
				}
				// property of subflow item
				else if (cell instanceof SubflowCell) {
					Subflow subflow =((SubflowCell)cell).getSubflow();

					// A subflow whose file is already open as a project is not edited here.
					if (owner.existProject(subflow.getFile())) {
						ProEdDialogPane.showDialog(owner, PropertiesManager.getProperty("SubprocessFileOpenERROR"), JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					
					// create Workflow in Subflow, if necessary
					boolean success = subflow.createWorkflow(owner);

					// The dialog opens when the workflow was created, or when creation failed but
					// the subflow already holds a file lock; otherwise nothing is shown.
					if (success || !success && subflow.getLockForFileSaved() != null) {
						SubflowDialog dialogPanel=new SubflowDialog(false, owner,subflow);
						dialogPanel.getButtonValidate().addActionListener(new  ValidateSubflow(dialogPanel,(SubflowCell)cell,subflow,owner));
						dialogPanel.setVisible(true);
					}
				}
				// property of activity item
				else if (cell instanceof ActivityCell) {
					propertiesActivityAction(cell);
				}
				// property of transition item
				else if (cell instanceof TransitionCell) {
					propertiesTransitionAction(cell);
				}
				// property of Iteration item
				else if (cell instanceof IterationCell) {
					propertiesIterationAction(cell);
				}
				// property of BlockActivity
				else if (owner.getGraph() instanceof BlockActivityGraph) {
					// Get the BlockActivity
					BlockActivity blockActivity =((BlockActivityGraph)owner.getGraph()).getBlockActivity();
					// Start dialog panel to get values

					BlockActivityDialog dialogPanel=new BlockActivityDialog(false,owner,blockActivity);
					// No cell here, because the block activity comes from the open graph rather
					// than from a selection.
					dialogPanel.getButtonValidate().addActionListener(new ValidateBlockActivity(dialogPanel,null,blockActivity,owner));
					// Show
					dialogPanel.setVisible(true);
				}
				// property of Subflow item
				else if (owner.getGraph() instanceof SubflowGraph) {
					// Get the Subprocess
					Subflow subflowConcerned=((SubflowGraph)owner.getGraph()).getSubflowConcerned();

					// Start dialog panel to get values
					SubflowDialog dialogPanel=new SubflowDialog(false,owner,subflowConcerned);
					// Button action			
					dialogPanel.getButtonValidate().addActionListener(new ValidateSubflow(dialogPanel,null,subflowConcerned,owner));
					// Show
					dialogPanel.setVisible(true);
				}
				// property of project if graph map
				else if (owner.getGraph() instanceof ProEdGraph)	{

					// Start dialog panel to get values
					ProjectDialog dialogPanel=new ProjectDialog(false,owner,owner.getProjectSelected());
					// Button action			
					dialogPanel.getButtonValidate().addActionListener(new ValidateProject(dialogPanel,(ProEdProject)owner.getProjectSelected(),owner));
					// Show
					dialogPanel.setVisible(true);
				}
			}
		} catch (HeadlessException e) {
			// Only HeadlessException is caught; any other exception propagates to the caller.
			Trace.error(getClass(), "actionPerformed()", e.getMessage());
		}
	}// End actionPerformed	

	/**
	 * Specific action for route activity item
	 * @param cell  route activity item
	 */
	public void propertiesRouteActivityAction(Object cell) {
		// Get the routeActivity
		RouteActivity routeActivity =((RouteActivityCell)cell).getRouteActivity();
		// Start dialog panel to get values
		RouteActivityDialog dialogPanel=new RouteActivityDialog(false,owner,routeActivity);
		// The cell is passed along with the model so the listener can update both.
		dialogPanel.getButtonValidate().addActionListener(new ValidateRouteActivity(dialogPanel,(RouteActivityCell)cell,routeActivity,owner));
		// Show
		dialogPanel.setVisible(true);
	}// End propertiesRouteActivityAction

	/**
	 * Specific action for activity item
	 * @param cell  activity item
	 */
	public void propertiesActivityAction(Object cell) {
		// Get the Activity
		AtomicActivity atomicActivity =((ActivityCell)cell).getAtomicActivity();
		// Start dialog panel to get values
		ActivityDialog dialogPanel=new ActivityDialog(false,owner,atomicActivity);
		dialogPanel.getButtonValidate().addActionListener(new ValidateActivity(dialogPanel,(ActivityCell)cell,atomicActivity,owner));
		// Show
		dialogPanel.setVisible(true);
	}// End propertiesActivityAction
	
	/**
	 * Specific action for transition item
	 * @param cell  transition item
	 */
	public void propertiesTransitionAction(Object cell) {
		// Get the Transition
		Transition transition =((TransitionCell)cell).getTransition();
		// Start dialog panel to get values
		TransitionDialog dialogPanel=new TransitionDialog(false,owner,transition,transition.getSource());
		// The transition's source activity is also handed to the dialog.
		dialogPanel.getButtonValidate().addActionListener(new ValidateTransition(dialogPanel,transition,owner));
		// Show
		dialogPanel.setVisible(true);
	}// End propertiesTransitionAction

	/**
	 * Specific action that modifies Iteration properties
	 * @param cell IterationCell
	 */
	public void propertiesIterationAction(Object cell) {
		// Get the graphElement

		Iteration iteration = ((IterationCell)cell).getIteration();
		// Start dialog panel to get values
		IterationDialog dialogPanel=new IterationDialog(false,owner,iteration,iteration.getSourceActivity());
		// The last two listener arguments are null for an existing iteration.
		dialogPanel.getButtonValidate().addActionListener(new ValidateIteration(dialogPanel,iteration,owner,null, null));
		// Show
		dialogPanel.setVisible(true);
	}// End propertiesIterationAction


	/**
	 * Class that treats the  project properties modification.
	 */
	public static class ValidateProject implements ActionListener {
		/**
		 * Applies a ProjectDialog's values to the project and refreshes every window that shows
		 * project data.
		 */
		private ProjectDialog projectDialog;
		private ProEdProject project;
		private MainFrame owner;

		public ValidateProject(ProjectDialog projectDialog, ProEdProject project, MainFrame owner) {
			this.projectDialog=projectDialog;
			this.project=project;
			this.owner=owner;
		}

		/**
		 * Errors are logged, not rethrown, so the dialog stays open.
		 */
		public void actionPerformed(ActionEvent event) {
			try {
				executeActionValidate();
			} catch (Exception e) {
				Trace.error(getClass(), "actionPerformed()", e.getMessage());
			}
		}	

		/**
		 * TreatActionValidate.
		 */
		public void executeActionValidate() throws Exception{
			try {
				String m="";
				// Fields are checked first, then the mapper; failing either shows an error over
				// the dialog and keeps it open.
				if (projectDialog.checkFields()) {
					if (projectDialog.checkMapper()) {
						
						// The internal frame, when the project's window is open, is found by the
						// project and retitled before the model is changed.
						if (owner.getDesktopPane().getInternalFrame(project) != null)
							owner.getDesktopPane().getInternalFrame(project).refreshTitle(projectDialog.getName());
						project.setName(projectDialog.getName());
						project.setDescription(projectDialog.getDescription());
						project.setAuthor(projectDialog.getAuthor());
						project.setPublicationStatus(projectDialog.getPublicationStatus());
						// A mapper type creates or updates the main workflow's initiator role,
						// with the class name as custom value; no type removes the role.
						if (projectDialog.getTypeMapper()!= null) {
							if (project.getMyProcesses().getMainWorkflow().getInitiatorRole() == null) {
								InitiatorRole newInitiatorRole = new InitiatorRole(projectDialog.getTypeMapper());
								newInitiatorRole.setCustomValue(projectDialog.getClassName());
								project.getMyProcesses().getMainWorkflow().setInitiatorRole(newInitiatorRole);
							} else {
								project.getMyProcesses().getMainWorkflow().getInitiatorRole().setType(projectDialog.getTypeMapper());
								project.getMyProcesses().getMainWorkflow().getInitiatorRole().setCustomValue(projectDialog.getClassName());              
							}
						} else {
							project.getMyProcesses().getMainWorkflow().setInitiatorRole(null);
						}
						
						// refresh list of projects in prjManagerPanel
						owner.updateProjectList(project);
						owner.setProjectSelected(project);
						owner.refreshStatusBar();
						
						// refresh title in subflow and block activity windows
						for (int i = 0; i < owner.getDesktopPane().getAllFrames().length; i++) {
							// Runs after the model is updated, so subflow and block activity
							// frames refresh with the new values.
							if (owner.getDesktopPane().getAllFrames()[i] instanceof BlockActivityInternalFrame)
								((BlockActivityInternalFrame)owner.getDesktopPane().getAllFrames()[i]).refreshTitle(null);

							else if (owner.getDesktopPane().getAllFrames()[i] instanceof SubflowInternalFrame)
								((SubflowInternalFrame)owner.getDesktopPane().getAllFrames()[i]).refreshTitle(null);
						}

						// The dialog closes only after every change was applied.
						projectDialog.dispose();
					}
					else {
						// A mapper failure shows the missing-field text followed by the class-name
						// error.
						m=PropertiesManager.getProperty("MissingFieldERROR");
						m=m+PropertiesManager.getProperty("ClassNameERROR");
						new ProEdDialogPane
						(projectDialog,m, JOptionPane.ERROR_MESSAGE).setVisible(true);		
					}
				}
				else {
					m=PropertiesManager.getProperty("MissingFieldERROR");
					// A field failure names only the first missing field.
					m=m+projectDialog.firstMissingField();
					new ProEdDialogPane
					(projectDialog,m, JOptionPane.ERROR_MESSAGE).setVisible(true);		
				}
			} catch (Exception e) {
				// Caught here, so the catch in actionPerformed is rarely reached.
				e.printStackTrace();
				Trace.error(getClass(), "executeActionValidate()", e.getMessage());
			}
		}//Fin executeActionValidate

	}// End ValidateProject Class

}
