/*
 * Drives a live MainFrame the way a user would: tool-bar mode buttons, mouse presses and drags
 * sent to the current graph, menu items and graph popup entries, and the modal dialogs these open,
 * which are filled and confirmed through their own controls. Each test starts its own project with
 * newProject, which sets the shared project and graph fields that every helper reads. The graph
 * field is switched while a block activity window is in front and restored afterwards. Presses and
 * clicks are posted with invokeLater, and the test thread polls for the dialog they open with
 * waitFor. Most tests end by saving the project as XPDL and searching the text.
 */
package com.norrinor.proed.chi.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norrinor.proed.ModalDialogs;
import com.norrinor.proed.actions.AddActivityAction;
import com.norrinor.proed.actions.GetProjectIterations;
import com.norrinor.proed.actions.GetProjectParticipants;
import com.norrinor.proed.actions.GetProjectRouteActivities;
import com.norrinor.proed.actions.GetProjectSubflows;
import com.norrinor.proed.actions.GetProjectTransitions;
import com.norrinor.proed.actions.ProjectSaveAsAction;
import com.norrinor.proed.chi.mainFrame.BlockActivityInternalFrame;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.mainFrame.SubflowInternalFrame;
import com.norrinor.proed.chi.panels.ActivityDialog;
import com.norrinor.proed.chi.panels.BlockActivityDialog;
import com.norrinor.proed.chi.panels.IterationDialog;
import com.norrinor.proed.chi.panels.ParticipantDialog;
import com.norrinor.proed.chi.panels.ProcessActivityDialog;
import com.norrinor.proed.chi.panels.RouteActivityDialog;
import com.norrinor.proed.chi.panels.SubflowDialog;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.jgraph.graph.GraphConstants;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the editor on a graph, run on a MainFrame under Xvfb as a user runs them: a tool-bar
 * mode and a mouse press on the graph, a double click, the popup of the graph, the Edit and Workflow
 * menus; the modal dialogs they open are filled and validated through their own buttons, and the
 * XPDL that ProjectSaveAsAction.saveXPDLFile writes is read back.
 */
public class GraphJobsTest {

	/**
	 * Holds the config file, the subflow process files and the saved projects. As a class rule it
	 * is created once before all the tests and deleted after them.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * One frame is shared by all the tests; each test adds a new project window to it.
	 */
	private static MainFrame frame;
	/**
	 * Shared by all the tests, so its message list keeps entries from earlier tests; a check that
	 * needs only the new ones reads the list from a size taken before the step.
	 */
	private static ModalDialogs answers;
	/**
	 * Counter that names the projects P1, P2 and so on, so the files that save() derives from the
	 * project name differ between tests.
	 */
	private static int projects = 0;

	/**
	 * Set by newProject. The graph is the one presses go to and cells are looked up in; it is
	 * replaced while a block activity window is in use.
	 */
	private ProEdProject project;
	private AbstractGraph graph;

	@BeforeClass
	public static void start() throws Exception {
		// Points the proed.config property at an empty file in the temporary folder before the
		// frame is built.
		System.setProperty("proed.config", folder.newFile("config.properties").getPath());
		// The frame is built and shown through the same onEdt call the tests use for every other
		// Swing step.
		ModalDialogs.onEdt(() -> {
			frame = new MainFrame();
			frame.setVisible(true);
		});
		// Created once the frame is up; the tests read the texts it gathers through getMessages.
		answers = new ModalDialogs("Yes");
	}

	@AfterClass
	public static void stop() throws Exception {
		// The dialog answerer is stopped before the frame is disposed.
		answers.stop();
		ModalDialogs.onEdt(() -> frame.dispose());
	}

	@Test
	public void addEachKindOfActivityByClick() throws Exception {
		newProject();
		// A subflow needs a saved process file; the name "Sub" comes back as the name of the
		// subflow's workflow.
		File process = processFile("Sub");
		// The clicks are 200 px apart so that each lands on empty graph and not on a cell added
		// before.
		AtomicActivity a = (AtomicActivity) add(AddActivityAction.ACTIVITY, "A", 100, 100, null);
		RouteActivity r = (RouteActivity) add(AddActivityAction.ROUTE_ACTIVITY, "R", 300, 100, null);
		BlockActivity b = (BlockActivity) add(AddActivityAction.BLOCK_ACTIVITY, "B", 100, 300, null);
		Subflow s = (Subflow) add(AddActivityAction.SUBFLOW, "S", 300, 300, process);
		assertEquals(4, process().getProcessActivities().size());
		assertEquals(ActivityCell.class, cell(a).getClass());
		assertEquals(RouteActivityCell.class, cell(r).getClass());
		assertEquals(BlockActivityCell.class, cell(b).getClass());
		assertEquals(SubflowCell.class, cell(s).getClass());
		// The subflow's cell starts exactly at the clicked point: the click at (300, 300) becomes
		// the top-left corner of its bounds.
		assertEquals(new Point(300, 300), GraphConstants.getBounds(((SubflowCell) cell(s)).getAttributes()).getBounds().getLocation());
		assertEquals("Sub", s.getWorkflow().getName());

		// a name already used, or none, adds nothing and says why
		int before = answers.getMessages().size();
		// "A" is taken, so this gives ExistingNameERROR; the empty name on the next line gives
		// MissingFieldERROR. In both cases addActivity cancels the dialog left open.
		addActivity(AddActivityAction.ACTIVITY, "A", 500, 100, null);
		addActivity(AddActivityAction.ROUTE_ACTIVITY, "", 500, 300, null);
		assertEquals(4, process().getProcessActivities().size());
		// Only messages added since before are joined, so entries from earlier tests cannot
		// satisfy the checks.
		String messages = answers.getMessages().subList(before, answers.getMessages().size()).toString();
		assertTrue(messages, messages.contains(PropertiesManager.getProperty("ExistingNameERROR")));
		assertTrue(messages, messages.contains(PropertiesManager.getProperty("MissingFieldERROR")));

		String xpdl = save();
		assertTrue(xpdl.contains("<Activity Id=\"R\" Name=\"R\">"));
		// All whitespace is removed first, so a written "<Route />" or a tag split over lines
		// still matches "<Route/>".
		assertTrue(xpdl.replaceAll("\\s", "").contains("<Route/>"));
		// The block's activity set id is its name with "_ActivitySet" appended, so B gives
		// "B_ActivitySet".
		assertTrue(xpdl.contains("<BlockActivity BlockId=\"B_ActivitySet\""));
		assertTrue(xpdl.contains("<SubFlow Id=\"Sub\""));
		// The subflow's process file is written by its full path as an attribute value.
		assertTrue(xpdl.contains("Value=\"" + process.getPath() + "\""));
	}

	@Test
	public void addTransitionAndIterationByClick() throws Exception {
		newProject();
		ProcessActivity a = add(AddActivityAction.ACTIVITY, "A", 100, 100, null);
		ProcessActivity r = add(AddActivityAction.ROUTE_ACTIVITY, "R", 300, 100, null);
		// In transition mode, the first press picks the source and the second the target; (120,
		// 120) is 20 px inside A's cell at (100, 100).
		mode(AddActivityAction.TRANSITION);
		press(120, 120, 1, false);
		press(320, 120, 1, false);
		// The only transition in the process, so the first one from the iterator.
		Transition t = (Transition) process().getTransitions().iterator().next();
		assertSame(a, t.getSource());
		assertSame(r, t.getTarget());
		assertTrue(cell(t) instanceof TransitionCell);

		// an iteration from R back to A: refused without a condition, kept with one
		mode(AddActivityAction.ITERATION);
		// The order is reversed here: source R first, then A, the activity the iteration goes back
		// to.
		press(320, 120, 1, false);
		press(120, 120, 1, false);
		IterationDialog dialog = waitFor(IterationDialog.class);
		// Validated with an empty condition; the dialog must show IncorrectConditionERROR and stay
		// open.
		ModalDialogs.onEdt(() -> dialog.getButtonValidate().doClick());
		assertTrue(answers.getMessages().contains(PropertiesManager.getProperty("IncorrectConditionERROR")));
		assertTrue(dialog.isShowing());
		ModalDialogs.onEdt(() -> {
			dialog.setExpression("!count.equals(\"3\")");
			dialog.getButtonValidate().doClick();
		});
		// The iteration is stored on its source R, with A as its end activity.
		Iteration i = (Iteration) r.getIterations().iterator().next();
		assertSame(a, i.getEndActivity());
		assertTrue(cell(i) instanceof IterationCell);
		assertTrue(graph.getModel().contains(cell(i)));

		// with two bend points (as a saved file may give), the one dragged with the mouse moves alone
		IterationCell edge = (IterationCell) cell(i);
		// A copy of the edge's points. The point at index 1 is taken as the bend; a second one, 60
		// px below it, is inserted at index 2.
		List points = new ArrayList(GraphConstants.getPoints(edge.getAttributes()));
		Point2D bend = (Point2D) points.get(1);
		points.add(2, new Point2D.Double(bend.getX(), bend.getY() + 60));
		// Cursor mode, so a press selects and drags instead of adding an element.
		mode("Cursor");
		// editCell puts the new point list on the edge, and selecting the edge makes the press at
		// the bend grab that point.
		ModalDialogs.onEdt(() -> {
			Map attributes = new Hashtable();
			GraphConstants.setPoints(attributes, points);
			graph.getGraphLayoutCache().editCell(edge, attributes);
			graph.setSelectionCell(edge);
		});
		// Drags the bend 60 px left. With the drag helper's ten steps this is exactly 6 px per
		// step.
		drag((int) bend.getX(), (int) bend.getY(), (int) bend.getX() - 60, (int) bend.getY());
		// Only index 1 moved; index 2 keeps its place, and the model's list of points matches the
		// cell's.
		assertEquals(new Point2D.Double(bend.getX() - 60, bend.getY()), GraphConstants.getPoints(edge.getAttributes()).get(1));
		assertEquals(points.get(2), GraphConstants.getPoints(edge.getAttributes()).get(2));
		assertEquals(GraphConstants.getPoints(edge.getAttributes()), i.getListOfPoints());

		String xpdl = save();
		assertTrue(xpdl.contains("From=\"A\" To=\"R\""));
		assertTrue(xpdl.contains("<ExtendedAttribute Name=\"Iteration\" Value=\"A\">"));
		assertTrue(xpdl.contains("<Condition>!count.equals(\"3\")</Condition>"));
	}

	@Test
	public void addParticipantFromWorkflowMenuMakesItsLane() throws Exception {
		newProject();
		// Switches to the participant view and waits until both the project and the frame's graph
		// report it. The graph is read again afterwards, because the frame may now return another
		// graph object.
		clickLater(frame.getbarFactory().getMenuItem("ParticipantView"));
		waitUntil(() -> project.getView() == ProEdProject.PARTICIPANT_VIEW && frame.getGraph().isParticipantView());
		graph = frame.getGraph();
		clickLater(frame.getbarFactory().getMenuItem("Participants"));
		// The participants list opens first; its Add button opens the ParticipantDialog.
		GetProjectParticipants.ParticipantsDialog list = waitFor(GetProjectParticipants.ParticipantsDialog.class);
		clickLater(button(list, PropertiesManager.getProperty("Button.Add")));
		ParticipantDialog dialog = waitFor(ParticipantDialog.class);
		ModalDialogs.onEdt(() -> {
			dialog.setName("Clerk");
			dialog.setType("HUMAN");
			dialog.getButtonValidate().doClick();
		});
		// A valid participant closes the dialog and appears in the list, whose table and list
		// texts text() collects.
		assertFalse(dialog.isShowing());
		assertTrue(text(list).contains("Clerk"));
		ModalDialogs.onEdt(() -> list.dispose());
		Participant clerk = (Participant) process().getParticipants().iterator().next();
		assertEquals("Clerk", clerk.getName());
		// The new participant has its own lane cell in the graph.
		ParticipantCell lane = graph.getParticipantLocation(clerk);
		assertNotNull(lane);

		// an activity whose performer is the participant goes to its lane
		AtomicActivity a = (AtomicActivity) add(AddActivityAction.ACTIVITY, "A", 300, 300, clerk);
		assertSame(clerk, a.getPerformer());
		assertTrue(lane.getChilds().contains(cell(a)));

		// one dragged from the SYSTEM lane into the participant's lane stays there when the lanes are laid out again
		AtomicActivity b = (AtomicActivity) add(AddActivityAction.ACTIVITY, "B", 500, 300, null);
		ParticipantCell system = graph.getParticipantSystemCell();
		Rectangle from = GraphConstants.getBounds(((ActivityCell) cell(b)).getAttributes()).getBounds();
		mode("Cursor");
		// Drops B at 400 px right of and 30 px below the lane's top-left corner; the drop sets the
		// model performer as well.
		drag(from.x + 10, from.y + 10, lane.getBounds().x + 400, lane.getBounds().y + 30);
		assertSame(clerk, b.getPerformer());
		// Adding C lays out the lanes again, which is when B must still be in Clerk's lane and out
		// of SYSTEM.
		add(AddActivityAction.ACTIVITY, "C", 500, 300, null);
		assertTrue(lane.getChilds().contains(cell(b)));
		assertFalse(system.getChilds().contains(cell(b)));

		// a route activity dragged into the participant's lane goes back to its place, in the model too
		RouteActivity r = (RouteActivity) add(AddActivityAction.ROUTE_ACTIVITY, "R", 700, 300, null);
		Point at = GraphConstants.getBounds(((ActivityCell) cell(r)).getAttributes()).getBounds().getLocation();
		mode("Cursor");
		// A route activity is dropped in the lane; its cell bounds and its stored participant-view
		// position must both be back at the original point.
		drag(at.x + 10, at.y + 10, lane.getBounds().x + 600, lane.getBounds().y + 30);
		assertEquals(at, GraphConstants.getBounds(((ActivityCell) cell(r)).getAttributes()).getBounds().getLocation());
		assertEquals(at, r.getPositionInParticipantView());

		String xpdl = save();
		assertTrue(xpdl.contains("<Participant Id=\"Clerk\" Name=\"Clerk\">"));
		assertTrue(xpdl.contains("<Performer>Clerk</Performer>"));
	}

	@Test
	public void doubleClickEditsActivityAndOpensBlockAndSubflowWindows() throws Exception {
		newProject();
		File process = processFile("Sub2");
		AtomicActivity a = (AtomicActivity) add(AddActivityAction.ACTIVITY, "A", 100, 100, null);
		BlockActivity b = (BlockActivity) add(AddActivityAction.BLOCK_ACTIVITY, "B", 300, 100, null);
		Subflow s = (Subflow) add(AddActivityAction.SUBFLOW, "S", 100, 300, process);
		mode("Cursor");

		// A double click (click count 2) in Cursor mode on A opens its edit dialog.
		press(120, 120, 2, false);
		ActivityDialog edit = waitFor(ActivityDialog.class);
		ModalDialogs.onEdt(() -> {
			nameField(edit).setText("A2");
			edit.getButtonValidate().doClick();
		});
		// The rename reaches both the model and the cell's label.
		assertEquals("A2", a.getName());
		assertEquals("A2", cell(a).toString());

		// The project graph is kept here so it can be restored after the block window.
		AbstractGraph main = graph;
		// A double click on B opens its own window; the graph field is switched to that window's
		// graph so add() works inside the block.
		press(320, 120, 2, false);
		waitUntil(() -> frame.getSelectedFrame() instanceof BlockActivityInternalFrame);
		graph = frame.getGraph();
		assertSame(b, ((BlockActivityGraph) graph).getBlockActivity());
		ProcessActivity inner = add(AddActivityAction.ACTIVITY, "Inner", 100, 100, null);
		// The activity added there belongs to the block's activity set, not to the main workflow.
		assertTrue(b.getActivitySet().getProcessActivities().contains(inner));
		assertFalse(process().getProcessActivities().contains(inner));

		// Closes the block window, restores the project graph and brings the project's window to
		// the front before the next press.
		ModalDialogs.onEdt(() -> frame.getSelectedFrame().dispose());
		graph = main;
		selectProjectFrame();
		mode("Cursor");
		// A double click on the subflow S opens a SubflowInternalFrame bound to S; the graph field
		// is not switched, since nothing is added there.
		press(120, 320, 2, false);
		waitUntil(() -> frame.getSelectedFrame() instanceof SubflowInternalFrame);
		assertSame(s, ((SubflowGraph) frame.getGraph()).getSubflowConcerned());
		ModalDialogs.onEdt(() -> frame.getSelectedFrame().dispose());
		selectProjectFrame();

		// The activity added inside the block is written when the project is saved.
		assertTrue(save().contains("<Activity Id=\"Inner\" Name=\"Inner\">"));
	}

	@Test
	public void deleteSelectionAndRemoveBendPoint() throws Exception {
		newProject();
		ProcessActivity a = add(AddActivityAction.ACTIVITY, "A", 100, 100, null);
		ProcessActivity b = add(AddActivityAction.ACTIVITY, "B", 400, 100, null);
		ProcessActivity c = add(AddActivityAction.ACTIVITY, "C", 400, 300, null);
		// Two transitions, each made by a pair of presses: A then B, and B then C.
		mode(AddActivityAction.TRANSITION);
		press(120, 120, 1, false);
		press(420, 120, 1, false);
		press(420, 120, 1, false);
		press(420, 320, 1, false);
		assertEquals(2, process().getTransitions().size());
		// An iteration from C back to B, so deleting B must also remove an iteration stored on C.
		iteration(420, 320, 420, 120);
		// The transition's name is built from its source and target names, as in "A_B".
		Transition ab = transition("A_B");
		TransitionCell abCell = (TransitionCell) cell(ab);

		// a bend point added, then removed, from the graph popup
		mode("Cursor");
		// A right press sets the popup-trigger flag; it lands on the A-B edge, and the popup that
		// opens is read as the first element of the selected menu path.
		press(300, 125, 1, true);
		JPopupMenu addPopup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		ModalDialogs.onEdt(() -> {
			item(addPopup, PropertiesManager.getProperty("AddPoint.Text")).doClick();
			addPopup.setVisible(false);
		});
		// Adding a point raises the edge's point count from 2 to 3; removing it at the same spot
		// brings it back to 2, in the model too.
		assertEquals(3, GraphConstants.getPoints(abCell.getAttributes()).size());
		press(300, 125, 1, true);
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		ModalDialogs.onEdt(() -> {
			item(popup, PropertiesManager.getProperty("RemovePoint.Text")).doClick();
			popup.setVisible(false);
		});
		assertEquals(2, GraphConstants.getPoints(abCell.getAttributes()).size());
		assertEquals(2, ab.getListOfPoints().size());

		// a second point, clicked on the segment after the first, goes into that segment, not into
		// the one before, whose line passes there too
		for (int x : new int[] { 250, 350 }) {
			press(x, 125, 1, true);
			JPopupMenu segmentPopup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			ModalDialogs.onEdt(() -> {
				item(segmentPopup, PropertiesManager.getProperty("AddPoint.Text")).doClick();
				segmentPopup.setVisible(false);
			});
		}
		// (350, 125) sits at index 2, after the point added at 250, not before it.
		assertEquals(new Point(350, 125), ab.getListOfPoints().get(2));

		// the Delete button deletes the selected transition, then an activity with its transitions
		// and the iterations back to it
		ModalDialogs.onEdt(() -> graph.setSelectionCell(abCell));
		// The click is posted, so the wait below polls for the model change instead of checking at
		// once.
		clickLater(frame.getbarFactory().getButton("Delete"));
		waitUntil(() -> process().getTransitions().size() == 1);
		assertFalse(graph.getModel().contains(abCell));
		// Deleting B takes its two transitions with it, and the iteration from C back to B as
		// well.
		ModalDialogs.onEdt(() -> graph.setSelectionCell(cell(b)));
		clickLater(frame.getbarFactory().getButton("Delete"));
		waitUntil(() -> process().getProcessActivities().size() == 2);
		assertTrue(process().getTransitions().isEmpty());
		assertTrue(c.getIterations().isEmpty());
		assertFalse(graph.getModel().contains(cell(b)));

		// None of the removed elements is written, while A still is.
		String xpdl = save();
		assertFalse(xpdl.contains("Name=\"B\""));
		assertFalse(xpdl.contains("<Transition "));
		assertFalse(xpdl.contains("Name=\"Iteration\""));
		assertTrue(xpdl.contains("Name=\"" + a.getName() + "\""));
	}

	@Test
	public void workflowMenuListsTheProjectElements() throws Exception {
		newProject();
		add(AddActivityAction.ACTIVITY, "A", 100, 100, null);
		add(AddActivityAction.ROUTE_ACTIVITY, "R", 300, 100, null);
		add(AddActivityAction.SUBFLOW, "S", 100, 300, processFile("Sub3"));
		mode(AddActivityAction.TRANSITION);
		press(120, 120, 1, false);
		press(320, 120, 1, false);
		iteration(320, 120, 120, 120);
		// The participant goes straight into the model, with no dialog, to feed the Participants
		// list.
		process().getParticipants().add(new Participant("Clerk", "HUMAN"));

		String transitions = list("Transitions", GetProjectTransitions.ListTransitionsDialog.class);
		assertTrue(transitions, transitions.contains("A_R"));
		String iterations = list("Iterations", GetProjectIterations.ListIterationsDialog.class);
		assertTrue(iterations, iterations.contains("!count.equals(\"3\")"));
		String participants = list("Participants", GetProjectParticipants.ParticipantsDialog.class);
		assertTrue(participants, participants.contains("Clerk"));
		String routes = list("RouteActivities", GetProjectRouteActivities.RouteActivitiesDialog.class);
		// Exactly "R|": the route list holds a single text, R, followed by the separator that
		// text() adds after each item.
		assertEquals("R|", routes);
		String subflows = list("Subflows", GetProjectSubflows.SubflowsDialog.class);
		assertEquals("S|", subflows);
	}

	@Test
	public void changeProcessOfSubflow() throws Exception {
		newProject();
		File first = processFile("First");
		File other = processFile("Other");
		Subflow s = (Subflow) add(AddActivityAction.SUBFLOW, "S", 100, 100, first);
		mode("Cursor");
		// The subflow is selected so that the ChangeProcess menu item acts on it.
		ModalDialogs.onEdt(() -> graph.setSelectionCell(cell(s)));
		clickLater(frame.getbarFactory().getMenuItem("ChangeProcess"));
		choose(other);
		// Waits until the subflow points at the new file; its workflow name is then read from that
		// file.
		waitUntil(() -> other.equals(s.getFile()));
		assertEquals("Other", s.getWorkflow().getName());

		// the file of an open project is refused
		File own = folder.newFile("own.xpdl");
		ProjectSaveAsAction.saveXPDLFile(own, project);
		clickLater(frame.getbarFactory().getMenuItem("ChangeProcess"));
		choose(own);
		waitUntil(() -> answers.getMessages().contains(PropertiesManager.getProperty("SubprocessFileOpenERROR")));
		assertEquals(other, s.getFile());

		assertTrue(save().contains("<SubFlow Id=\"Other\""));
	}

	// ------------------------------------------------------------------------------------------

	/** Opens a new project in its window, whose graph the next steps use. */
	private void newProject() throws Exception {
		// Gives each project a name that is new in this run, P followed by the counter.
		project = new ProEdProject("P" + (++projects), false);
		ModalDialogs.onEdt(() -> frame.addProject(project));
		graph = frame.getGraph();
		// Checks that the frame's current graph is the new project's graph before the test uses
		// it.
		assertSame(project, ((ProEdGraph) graph).getProjectConcerned());
	}

	private void selectProjectFrame() throws Exception {
		ModalDialogs.onEdt(() -> {
			try {
				// setSelected can throw the checked PropertyVetoException, which the lambda cannot
				// throw, so it is wrapped in an unchecked exception.
				frame.getDesktopPane().getInternalFrame(project).setSelected(true);
			} catch (java.beans.PropertyVetoException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private WorkflowProcess process() {
		// The main workflow of the project, where the project-level graph adds its elements.
		return project.getMyProcesses().getMainWorkflow();
	}

	private Object cell(Object model) {
		// The cell the current graph keeps for a model object, through its model-to-cell map.
		return graph.getMapModelOnCells().get(model);
	}

	private Transition transition(String name) {
		// Linear search by name; gives null when no transition has that name.
		for (Iterator it = process().getTransitions().iterator(); it.hasNext();) {
			Transition t = (Transition) it.next();
			if (name.equals(t.getName()))
				return t;
		}
		return null;
	}

	/** A saved process, for a subflow. */
	private File processFile(String name) throws Exception {
		// TemporaryFolder.newFile fails if the file already exists, so each process name may be
		// used only once per run; the tests use Sub, Sub2, Sub3, First and Other.
		File file = folder.newFile(name + ".xpdl");
		// An empty project with that name is saved, giving a process file to point a subflow at.
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, new ProEdProject(name, false)));
		return file;
	}

	private String save() throws Exception {
		// Built with new File instead of newFile, so a later save of the same project overwrites
		// the file instead of failing.
		File file = new File(folder.getRoot(), project.getName() + "-saved.xpdl");
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project));
		// The written file is read back as UTF-8 text for plain substring checks.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Selects the tool-bar button of a mode. */
	private static void mode(String name) throws Exception {
		// Presses the tool-bar button that has this name, which switches the graph's mode.
		ModalDialogs.onEdt(() -> frame.getbarFactory().getButton(name).doClick());
	}

	/** Adds an activity of the mode by a click at (x, y) and returns it. */
	private ProcessActivity add(String mode, String name, int x, int y, Object extra) throws Exception {
		// Counts the activities of the current graph's collection, which inside a block window is
		// the block's activity set; exactly one more must be there after the click.
		int count = graph.getCollectionConcerned().getProcessActivities().size();
		addActivity(mode, name, x, y, extra);
		assertEquals(count + 1, graph.getCollectionConcerned().getProcessActivities().size());
		// Returns the first activity with that name; the count check above already fails when
		// nothing was added.
		for (Iterator it = graph.getCollectionConcerned().getProcessActivities().iterator(); it.hasNext();) {
			ProcessActivity activity = (ProcessActivity) it.next();
			if (name.equals(activity.getName()))
				return activity;
		}
		return null;
	}

	/**
	 * Clicks the graph in the mode and fills the dialog opened: its name, the performer (a
	 * participant) or the process file (a file); a dialog that refuses stays open and is cancelled.
	 */
	private void addActivity(String mode, String name, int x, int y, Object extra) throws Exception {
		mode(mode);
		press(x, y, 1, false);
		// The dialog class follows the mode: ACTIVITY, ROUTE_ACTIVITY and BLOCK_ACTIVITY have
		// their own dialog, and any other mode expects a SubflowDialog.
		Class type = AddActivityAction.ACTIVITY.equals(mode) ? ActivityDialog.class
				: AddActivityAction.ROUTE_ACTIVITY.equals(mode) ? RouteActivityDialog.class
						: AddActivityAction.BLOCK_ACTIVITY.equals(mode) ? BlockActivityDialog.class : SubflowDialog.class;
		ProcessActivityDialog dialog = (ProcessActivityDialog) waitFor(type);
		ModalDialogs.onEdt(() -> {
			nameField(dialog).setText(name);
			// A File extra is only meaningful with the SUBFLOW mode, because the dialog is cast to
			// SubflowDialog.
			if (extra instanceof File)
				((SubflowDialog) dialog).getJTextFieldFileSelected().setText(((File) extra).getPath());
			if (extra instanceof Participant)
				for (JComboBox combo : ModalDialogs.findAll(dialog.getContentPane(), JComboBox.class))
					combo.setSelectedItem(extra);
			dialog.getButtonValidate().doClick();
		});
		// Still showing after Validate means the input was refused; cancelling closes it so that a
		// later waitFor does not find this dialog again.
		if (dialog.isShowing())
			ModalDialogs.onEdt(() -> dialog.getButtonCancel().doClick());
	}

	/** Adds an iteration by a click on its source, then on the activity it goes back to. */
	private void iteration(int fromX, int fromY, int toX, int toY) throws Exception {
		mode(AddActivityAction.ITERATION);
		press(fromX, fromY, 1, false);
		press(toX, toY, 1, false);
		IterationDialog dialog = waitFor(IterationDialog.class);
		ModalDialogs.onEdt(() -> {
			// Always the same condition, the one the save and list checks look for; the result is
			// not checked here.
			dialog.setExpression("!count.equals(\"3\")");
			dialog.getButtonValidate().doClick();
		});
	}

	private static ProEdTextField nameField(Dialog dialog) {
		// Takes the first ProEdTextField in the dialog as the name field.
		return ModalDialogs.findAll(dialog, ProEdTextField.class).get(0);
	}

	/**
	 * A mouse press and release at (x, y) of the graph, as the mouse gives them; later, as the
	 * press may open a modal dialog.
	 */
	private void press(int x, int y, int clicks, boolean right) throws Exception {
		// The graph is captured now because the field may change before the posted task runs.
		AbstractGraph g = graph;
		// The press carries the button's down mask and, for a right press, the popup-trigger flag;
		// the release has no modifiers and no trigger.
		int mask = right ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		int button = right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
		// Posted with invokeLater, so a modal dialog opened by the press does not hold the test
		// thread inside the event.
		SwingUtilities.invokeLater(() -> {
			long now = System.currentTimeMillis();
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, now, mask, x, y, clicks, right, button));
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, now, 0, x, y, clicks, false, button));
		});
		// An empty onEdt task queued after the press and release, as in waitUntil.
		ModalDialogs.onEdt(() -> { });
	}

	/** A press at (x, y), a drag to (toX, toY) and the release there. */
	private void drag(int x, int y, int toX, int toY) throws Exception {
		AbstractGraph g = graph;
		SwingUtilities.invokeLater(() -> {
			long now = System.currentTimeMillis();
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			// Ten drag events on a straight line; step i is at x + (toX - x) * i / 10 with integer
			// division, so from 110 to 170 they go 116, 122, and so on up to 170, and the last
			// step is always the target.
			for (int i = 1; i <= 10; i++)
				g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_DRAGGED, now, InputEvent.BUTTON1_DOWN_MASK, x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0, false, MouseEvent.BUTTON1));
			g.dispatchEvent(new MouseEvent(g, MouseEvent.MOUSE_RELEASED, now, 0, toX, toY, 1, false, MouseEvent.BUTTON1));
		});
		ModalDialogs.onEdt(() -> { });
	}

	private static void clickLater(javax.swing.AbstractButton button) {
		// Posted rather than run now, for the same reason as the events in press.
		SwingUtilities.invokeLater(() -> button.doClick());
	}

	/** Runs a Workflow menu item and returns the texts of the list it shows, closing it. */
	private static String list(String item, Class type) throws Exception {
		clickLater(frame.getbarFactory().getMenuItem(item));
		// The list dialog is found by its class, read, then disposed so the next menu item opens a
		// fresh one.
		Dialog dialog = (Dialog) waitFor(type);
		String text = text(dialog);
		ModalDialogs.onEdt(() -> dialog.dispose());
		return text;
	}

	/** The texts of the tables (as drawn) and lists of a window. */
	private static String text(Container window) {
		StringBuilder text = new StringBuilder();
		for (JTable table : ModalDialogs.findAll(window, JTable.class))
			for (int row = 0; row < table.getRowCount(); row++)
				for (int col = 0; col < table.getColumnCount(); col++)
					text.append(((JLabel) table.prepareRenderer(table.getCellRenderer(row, col), row, col)).getText()).append('|');
		for (JList list : ModalDialogs.findAll(window, JList.class))
			for (int i = 0; i < list.getModel().getSize(); i++)
				text.append(list.getModel().getElementAt(i)).append('|');
		return text.toString();
	}

	private static JButton button(Container window, String text) {
		// Returns the first button whose text matches exactly, and fails the test if none does.
		for (JButton button : ModalDialogs.findAll(window, JButton.class))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	private static JMenuItem item(JPopupMenu popup, String text) {
		// Only the direct children of the popup are searched, not submenus.
		for (int i = 0; i < popup.getComponentCount(); i++)
			if (popup.getComponent(i) instanceof JMenuItem && text.equals(((JMenuItem) popup.getComponent(i)).getText()))
				return (JMenuItem) popup.getComponent(i);
		throw new AssertionError("no item " + text);
	}

	/** Picks the file in the file chooser shown, as its Open button does. */
	private static void choose(File file) throws Exception {
		// Searches every showing dialog for a JFileChooser inside it, since the chooser is found
		// by content rather than by window class.
		JFileChooser chooser = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && !ModalDialogs.findAll((Dialog) w, JFileChooser.class).isEmpty())
					return ModalDialogs.findAll((Dialog) w, JFileChooser.class).get(0);
			return null;
		});
		ModalDialogs.onEdt(() -> {
			chooser.setSelectedFile(file);
			// approveSelection does what the chooser's Open button does, with the file set first.
			chooser.approveSelection();
		});
	}

	private static <T> T waitFor(Class<T> type) throws Exception {
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			return null;
		});
	}

	private static <T> T waitFor(Callable<T> found) throws Exception {
		// At most 100 tries 100 ms apart, about ten seconds, before the test fails with "not
		// shown"; the check runs on the test thread.
		for (int i = 0; i < 100; i++) {
			T t = found.call();
			if (t != null)
				return t;
			Thread.sleep(100);
		}
		throw new AssertionError("not shown");
	}

	/** Waits for the condition, then for the end of the event running the action. */
	private static void waitUntil(Callable<Boolean> done) throws Exception {
		// Maps false to null, so waitFor keeps polling until the condition holds.
		waitFor(() -> done.call() ? Boolean.TRUE : null);
		ModalDialogs.onEdt(() -> { });
	}
}
