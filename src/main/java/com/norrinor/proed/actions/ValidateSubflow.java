/*
 * Handles the OK button of a subflow dialog. It either creates a new subflow activity at a point
 * in a graph, or applies the dialog's values to an existing subflow. The constructor used fixes
 * the mode: the point-and-graph constructor sets ADD, and the cell-and-activity constructor sets
 * EDIT. actionPerformed calls executeActionValidate, which checks the dialog in order (file
 * already open as a project in ADD, missing fields, empty file path). It then updates or builds
 * the Subflow, copies the deadline table into it and closes the dialog. In ADD mode,
 * drawNewSubflowCell puts the cell into the graph and into the owning process model, then
 * addInParticipantCell places it in a swimlane.
 */
package com.norrinor.proed.actions;

import bsoa.xform.XformManager;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.mainFrame.SubflowInternalFrame;
import com.norrinor.proed.chi.panels.SubflowDialog;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.resources.PropertiesManager;
import com.norrinor.proed.xform.XFormProcess;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.output.DOMOutputter;

/**
 * Validate a subflow creating/modifying.
 */
public class ValidateSubflow implements ActionListener {

	/** Dialog belongs to. */
	private SubflowDialog mySubflowDialog;
	/** Location of the subflow. */
	private Point p;
	/** Graph. */
	private AbstractGraph graph;
	/** Cell. */
	private SubflowCell cell;
	/** The concerned Activity. */
	private Subflow activity;
	/** The frame concerned. */
	private MainFrame owner;
	/** State of the panel. */
	private int state;
	/** This panel correspond to the need of an add. */
	public static final int ADD = 1;
	/** This panel correspond to the need of an edit. */
	public static final int EDIT = 2;
	/**
	 * Suffix for a changed id.
	 */
	public static final String SUFFIX_ID_CHANGED = "_IMPORT";

	/**
	 * Constructor used for Creating Subflow activities.
	 * @param mySubflowDialog dialog.
	 * @param p location.
	 * @param graph graph.
	 * @param owner main frame concerned.
	 */
	public ValidateSubflow(SubflowDialog mySubflowDialog, Point p, AbstractGraph graph, MainFrame owner) {
		// ADD mode leaves cell and activity null; executeActionValidate creates them later through
		// drawNewSubflowCell.
		try {
			this.mySubflowDialog = mySubflowDialog;
			this.p = p;
			this.graph = graph;
			this.owner = owner;
			state = ADD;
		} catch (RuntimeException e) {
			Trace.error(getClass(), "ValidateSubflow(SubflowDialog, point, graph)",
					e.getMessage());
		}
	}


	/**
	 * Constructor used for Editing SubFlow Activities.
	 * @param mySubflowDialog activity's dialog.
	 * @param cell SubflowActivity cell
	 * @param activity Subflow activity
	 * @param owner main frame concerned.
	 */
	public ValidateSubflow(SubflowDialog mySubflowDialog, SubflowCell cell, Subflow activity, MainFrame owner) {
		// EDIT mode leaves graph and p null; addInParticipantCell reads the graph from owner and
		// the point from the stored subflow.
		try {
			this.mySubflowDialog = mySubflowDialog;
			this.cell = cell;
			this.activity = activity;
			this.owner = owner;
			state = EDIT;
		} catch (RuntimeException e) {
			Trace.error(getClass(), "ValidateSubflow(SubflowDialog, SubflowCell, Subflow, graph)",
					e.getMessage());
		}
	}


	/**
	 * Run the execute validation method.
	 * @param event event.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			// Any exception is logged through Trace and goes no further up the event dispatch.
			executeActionValidate();
		} catch (Exception e) {
			Trace.error(getClass(), "actionPerformed()", e.getMessage());
		}
	}


	/**
	 * In EDIT the graph comes from owner and the position is the one stored for the current view
	 * (participant or activity). In ADD the fields already set are used. Runtime errors are
	 * printed and swallowed.
	 */
	private void addInParticipantCell() {
		try {
			if (state == EDIT) {
				graph = owner.getGraph();
				if (graph.isParticipantView())
					p = cell.getSubflow().getPositionInParticipantView();
				else
					p = cell.getSubflow().getPositionInActivityView();
			}
			graph.moveActivityInSwimlane(cell);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Execute the validation.
	 * @exception Exception exception.
	 */
	public void executeActionValidate() throws Exception {
		try {
			boolean nameExist = false;
			File file = mySubflowDialog.getSelectedFile();
			String filePath = mySubflowDialog.getJTextFieldFileSelected().getText();
			// Choosing a file that is already open as a project is refused only when adding;
			// editing skips this check.
			if (state == ADD && owner.existProject(file)) {
				ProEdDialogPane.showDialog(owner, PropertiesManager.getProperty("SubprocessFileOpenERROR"), JOptionPane.INFORMATION_MESSAGE);
			} else if (!mySubflowDialog.checkFields()) {
				String message = PropertiesManager.getProperty("MissingFieldERROR")
						+ mySubflowDialog.firstMissingField();
				new ProEdDialogPane(mySubflowDialog, message, JOptionPane.ERROR_MESSAGE).setVisible(true);
			} else if (filePath == null || filePath.trim().equals("")) {
				String message = PropertiesManager.getProperty("MissingFieldERROR")
						+ PropertiesManager.getProperty("SubflowERROR");
				new ProEdDialogPane(mySubflowDialog, message, JOptionPane.ERROR_MESSAGE).setVisible(true);
			} else {
				if (state == EDIT) {
					XformManager xfmg = null;
					// Uniqueness is checked only when the name changes, so keeping the same name
					// never clashes with the activity itself.
					if (!activity.getName().equals(mySubflowDialog.getName())) {
						ProEdProject project = (ProEdProject) mySubflowDialog.owner
								.getProjectSelected();
						nameExist = project.existActivity(mySubflowDialog.getName());
					}
					if (!nameExist) {
						// oldSubflow refers to the same object as activity, so the lookup further
						// down uses the edited instance.
						Subflow oldSubflow = activity;
						activity.setName(mySubflowDialog.getName());
						activity.setType("SUBFLOW");
						activity.setDescription(mySubflowDialog.getDescription());
						activity.setStartMode(mySubflowDialog.getStartmode());
						activity.setJoin(mySubflowDialog.getJoin());

						/*
						 * The graph is taken from the selected frame of the desktop pane.
						 */
						if (cell == null) {
							// With no cell, the selected desktop frame is cast to
							// SubflowInternalFrame. Its project locates the graph whose
							// model-to-cell map holds this subflow's cell.
							ProEdProject externalProcessConcerned = ((SubflowInternalFrame) owner
									.getDesktopPane().getSelectedFrame()).getProject();
							AbstractGraph selectedGraph = owner.getDesktopPane().getInternalFrame(
									externalProcessConcerned).getGraph();
							ProEdGraph prGraph = null;
							if (selectedGraph instanceof ProEdGraph)
								prGraph = (ProEdGraph) selectedGraph;
							((SubflowCell) prGraph.getMapModelOnCells().get(oldSubflow)).setSubflow(activity);
							prGraph.repaint();
						}

						// Any frame opened on this subflow gets its title changed to the new name.
						if (owner.getDesktopPane().getSubflowInternalFrame(activity) != null)
							owner.getDesktopPane().getSubflowInternalFrame(activity).refreshTitle(
									mySubflowDialog.getName());

						boolean res = false;
						// The XForm manager is only created in remote mode; if it stays null, the
						// remote update is skipped.
						if (PropertiesManager.isRemote()) {
							xfmg = UtilXFormManager.initXFormManagerBean();
						}

						if (PropertiesManager.isRemote() && xfmg != null) {
							// The subflow's XForm goes JDOM to DOM to string. It is sent with the
							// workflow name, the new activity name and the old activity name so
							// the remote copy can follow a rename. A failed update is only
							// reported on stderr.
							Document docXform = new Document();
							new XFormProcess(this.activity, owner.getWorkflowConcerned())
									.toXML(docXform);
							String contentXform = Utils.toXMLString(new DOMOutputter().output(docXform));

							ProEdGraph gr = (ProEdGraph) graph;
							if (owner == null) {
								owner = graph.getOwner();
							}

							res = xfmg.updateXformDocument(contentXform, owner.getWorkflowConcerned().getName(),
									this.activity.getName(), owner.getWorkflowConcerned().getName(),
									this.activity.getOldName());
							if (!res) {
								System.err.println("XFormManager -> UPDATE NOT OK");
							}
						}
					}
				} else {
					// When adding, the name must not already be an activity of the selected
					// project.
					ProEdProject project = (ProEdProject) mySubflowDialog.owner
							.getProjectSelected();
					nameExist = project.existActivity(mySubflowDialog.getName());

					if (!nameExist) {
						activity = new Subflow(mySubflowDialog.getName(), mySubflowDialog.getDescription(),
								mySubflowDialog.getJoin());
						activity.setFile(file);
						activity.createWorkflow(owner);
						// The position is stored only in the field for the view currently shown;
						// the other view's position is left unset.
						if (graph.isParticipantView()) {
							activity.setPositionInParticipantView(p);
						} else {
							activity.setPositionInActivityView(p);
						}
						drawNewSubflowCell();
					}
				}
				if (!nameExist) {
					// Deadlines are rebuilt from column 0 of every table row and replace the
					// previous set. The HashSet merges rows whose DeadLine objects are equal.
					Set deadlines = new HashSet();
					for (int i = 0; i < ((ProEdTableModel) mySubflowDialog.getTableDeadlines().getModel())
							.getRowCount(); i++) {
						deadlines.add((DeadLine) ((ProEdTableModel) mySubflowDialog.getTableDeadlines().getModel())
								.getValueAt(i, 0));
					}

					activity.setDeadLines(deadlines);

					// In ADD mode, cell was just made by drawNewSubflowCell. In EDIT mode without
					// a cell, the graph cell was already relinked above.
					if (cell != null)
						cell.setSubflow(activity);
				}
				// On a duplicate name the dialog stays open so another name can be entered.
				if (nameExist) {
					String message = PropertiesManager.getProperty("ExistingNameERROR");
					new ProEdDialogPane(mySubflowDialog, message, JOptionPane.INFORMATION_MESSAGE).setVisible(true);
				} else {
					mySubflowDialog.actionOK();
					mySubflowDialog.dispose();
					// Refresh status bar
					(owner != null ? owner : graph.getOwner()).refreshStatusBar();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Trace.error(getClass(), "executeActionValidate()", e.getMessage());
		}
	}


	/**
	 * The steps run in order: build the cell at p, register it with the graph and layout cache,
	 * add the activity to the model, then place it in a swimlane.
	 */
	private void drawNewSubflowCell() {
		cell = new SubflowCell(activity, p);
		graph.insertProcessActivities(cell, activity);
		graph.getGraphLayoutCache().insert(cell);
		// Only ProEdGraph and BlockActivityGraph get a model entry; other graph types receive the
		// cell only.
		if (graph instanceof ProEdGraph) {
			((ProEdGraph) graph).getProjectConcerned().getMyProcesses().getMainWorkflow().addProcessActivity(activity);
		} else if (graph instanceof BlockActivityGraph) {
			((BlockActivityGraph) graph).getBlockActivity().getActivitySet().addProcessActivity(activity);
		}
		addInParticipantCell();
	}
}
