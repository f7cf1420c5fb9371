/*
 * Works the element dialogs of a process against a live MainFrame and a project named "Shop" that
 * is created once before all tests. Each dialog is opened by running the program's own action or
 * graph call later on the event thread, and open() polls until a new window of the wanted type
 * shows. Fields are filled on the event thread; ok() clicks validate and returns the messages
 * ModalDialogs recorded during the click, so refused() can check for exactly one error and a
 * dialog that stays open. The frame, the selected graph and its project's main process are shared
 * by all tests, so activities are given names no other test uses and lists are counted knowing
 * what other tests add.
 */
package com.norrinor.proed.chi.panels;

import static com.norrinor.proed.ModalDialogs.findAll;
import static com.norrinor.proed.ModalDialogs.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norrinor.proed.ModalDialogs;
import com.norrinor.proed.actions.AddParticipantAction;
import com.norrinor.proed.actions.EditAction;
import com.norrinor.proed.actions.GetProjectIterations;
import com.norrinor.proed.actions.GetProjectParticipants;
import com.norrinor.proed.actions.GetProjectRouteActivities;
import com.norrinor.proed.actions.GetProjectSubflows;
import com.norrinor.proed.actions.GetProjectTransitions;
import com.norrinor.proed.actions.ParticipantSearchAction;
import com.norrinor.proed.actions.ProjectNewAction;
import com.norrinor.proed.actions.ProjectSaveAsAction;
import com.norrinor.proed.actions.PropertiesAction;
import com.norrinor.proed.actions.ValidateActivity;
import com.norrinor.proed.actions.ValidateBlockActivity;
import com.norrinor.proed.actions.ValidateProperty;
import com.norrinor.proed.actions.ValidateRouteActivity;
import com.norrinor.proed.actions.ValidateSubflow;
import com.norrinor.proed.chi.components.PopupMenus;
import com.norrinor.proed.chi.components.ProEdJCheckBox;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.ActivityCell;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.graph.TransitionCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dialogs that make and edit each element of a process, on a project made in the program: each
 * dialog is opened as its action opens it (modal, from a later event), filled, and its validate
 * button fired, so the Validate* listener the program joins to it does the work. The error
 * messages are answered and recorded by ModalDialogs.
 */
public class DialogJobsTest {

	/**
	 * The folder holds the configuration file and the XPDL files written by the tests, and lasts
	 * for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Shared by every test: the frame that owns the dialogs, and the answerer that records the
	 * messages they show.
	 */
	private static MainFrame owner;
	private static ModalDialogs answers;

	@BeforeClass
	public static void openProject() throws Exception {
		// Set before the frame is built, so the program's configuration goes to the temporary
		// folder.
		System.setProperty("proed.config", new File(temp.getRoot(), "proed.cfg").getPath());
		// "OK" is the answer given to each message box until setAnswer changes it.
		answers = new ModalDialogs("OK");
		onEdt(() -> {
			owner = new MainFrame();
			owner.setVisible(true);
		});
		// The new-project dialog is modal, so it is opened through open(), which runs the action
		// later and waits for the dialog.
		ProjectDialog dialog = open(ProjectDialog.class, () -> new ProjectNewAction(owner).actionPerformed(null));
		name(dialog, "Shop");
		// An empty message list means the project was accepted, so graph() has a project graph for
		// the tests.
		assertEquals(0, ok(dialog).size());
	}

	/** Closes what a failed test left open. */
	@After
	public void closeDialogs() throws Exception {
		// Runs after every test, including passing ones; the MainFrame is a Frame, not a Dialog,
		// so it stays open.
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing())
					w.dispose();
		});
	}

	@Test
	public void projectDialogNamesTheProject() throws Exception {
		// A second project is made here and becomes the selected one, so the tests that follow may
		// work on either project.
		ProjectDialog dialog = open(ProjectDialog.class, () -> new ProjectNewAction(owner).actionPerformed(null));
		assertTexts(dialog);
		// An empty name gives the missing-field text followed by the label of the name field.
		refused(dialog, missing("Project.General.Name.Text"));
		name(dialog, "Depot");
		ok(dialog);
		assertFalse(dialog.isShowing());
		ProEdProject project = (ProEdProject) owner.getProjectSelected();
		assertEquals("Depot", project.getName());
		assertEquals(project, graph().getProjectConcerned());

		// the properties of the project: a Custom mapper needs its class
		ProjectDialog edit = properties(ProjectDialog.class);
		// With no cell selected, the properties action opens the project's own dialog.
		assertTexts(edit);
		onEdt(() -> {
			duty(edit).setText("Depot2");
			// The second combo is the mapper type; "Custom" with no class name gives two texts
			// joined in one message.
			findAll(edit.getContentPane(), JComboBox.class).get(1).setSelectedItem("Custom");
		});
		refused(edit, text("MissingFieldERROR") + text("ClassNameERROR"));
		// A refused validation leaves the project unchanged.
		assertEquals("Depot", project.getName());
		onEdt(() -> findAll(edit.getContentPane(), JComboBox.class).get(1).setSelectedItem("Ldap"));
		ok(edit);
		assertEquals("Depot2", project.getName());
		// The mapper type chosen in the project dialog is stored on the initiator role of the main
		// workflow.
		assertEquals("Ldap", project.getMyProcesses().getMainWorkflow().getInitiatorRole().getType());
		// The internal frame's title follows the new name.
		assertTrue(owner.getSelectedFrame().getTitle().endsWith("Depot2"));

		ProjectDialog cancelled = properties(ProjectDialog.class);
		name(cancelled, "Other");
		cancel(cancelled);
		// Cancel drops the name typed in the dialog.
		assertEquals("Depot2", project.getName());
	}

	@Test
	public void dialogWithoutOwnerIsCentredOnTheScreen() throws Exception {
		onEdt(() -> {
			// Built without an owner window, the dialog has to centre itself on the screen.
			DialogDyn dialog = new DialogDyn("Project", false);
			dialog.pack();
			Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
			// Worked example: on a 1920 by 1080 screen, a 400 by 300 dialog goes at (960 - 200,
			// 540 - 150) = (760, 390); each half is an integer division.
			assertEquals(new Point(screen.width / 2 - dialog.getWidth() / 2, screen.height / 2 - dialog.getHeight() / 2), dialog.getLocationCenter());
			dialog.dispose();
		});
	}

	@Test
	public void projectDialogAddsAndEditsTheProcessDatafields() throws Exception {
		// Clearing the selection makes the properties action open the project dialog, not the
		// dialog of a cell.
		onEdt(() -> graph().clearSelection());
		ProjectDialog edit = properties(ProjectDialog.class);
		JComponent datafields = tab(edit, "Project.Datafields.Text");
		// Add on the Datafields tab opens a DatafieldDialog on top of the still-open project
		// dialog.
		DatafieldDialog dialog = open(DatafieldDialog.class, () -> button(datafields, "Button.Add").doClick());
		refused(dialog, missing("Datafield.General.Name.Text"));
		name(dialog, "amount");
		ok(dialog);
		DatafieldDialog again = open(DatafieldDialog.class, () -> button(datafields, "Button.Add").doClick());
		name(again, "amount");
		// The second "amount" is refused even though the project dialog that holds the first one
		// has not been validated yet.
		refused(again, text("ExistingNameERROR"));
		cancel(again);

		JTable table = findAll(datafields, JTable.class).get(0);
		// The last row is the datafield just added.
		onEdt(() -> table.setRowSelectionInterval(table.getRowCount() - 1, table.getRowCount() - 1));
		DatafieldDialog change = open(DatafieldDialog.class, () -> button(datafields, "Button.Edit").doClick());
		onEdt(() -> {
			duty(change).setText("total");
			// Index 2 of the type combo is the type the row shows as "Document" below.
			findAll(change.getContentPane(), JComboBox.class).get(0).setSelectedIndex(2);
		});
		ok(change);
		// Column 0 of the table is the name and column 1 the type.
		assertEquals("total Document", table.getValueAt(table.getRowCount() - 1, 0) + " " + table.getValueAt(table.getRowCount() - 1, 1));
		ok(edit);
		File file = temp.newFile("datafields.xpdl");
		// The XPDL is written after the project dialog is validated, so the file shows what
		// reached the model.
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, graph().getProjectConcerned()));
		String xpdl = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		// (?s) lets .* cross line breaks; the DataField named total must be followed by its
		// Document extended attribute.
		assertTrue(xpdl, xpdl.matches("(?s).*<DataField Id=\"total\" Name=\"total\">.*<ExtendedAttribute Name=\"Document\" />.*"));
	}

	@Test
	public void activityDialogAddsAndRenamesAnActivity() throws Exception {
		// The count before, so the check below does not depend on activities other tests added.
		int activities = process().getProcessActivities().size();
		// Adding an activity at a point opens its dialog, validated with that point.
		ActivityDialog dialog = open(ActivityDialog.class, () -> graph().addActivity(new Point(40, 40)));
		assertTexts(dialog);
		refused(dialog, missing("AtomicActivity.General.Name.Text"));
		name(dialog, "Order");
		ok(dialog);
		assertFalse(dialog.isShowing());
		AtomicActivity order = (AtomicActivity) activity("Order");
		assertNotNull(graph().getMapModelOnCells().get(order));
		// The point given to addActivity is kept as the activity's position in the activity view.
		assertEquals(new Point(40, 40), order.getPositionInActivityView());

		ActivityDialog again = open(ActivityDialog.class, () -> graph().addActivity(new Point(40, 140)));
		name(again, "Order");
		refused(again, text("ExistingNameERROR"));
		cancel(again);
		// Only one activity was added: the refused and then cancelled second dialog left nothing
		// in the process.
		assertEquals(1, process().getProcessActivities().size() - activities);

		// the properties of the activity
		select(order);
		ActivityDialog edit = properties(ActivityDialog.class);
		assertTexts(edit);
		name(edit, "Order2");
		cancel(edit);
		assertEquals("Order", order.getName());
		select(order);
		ActivityDialog edit2 = properties(ActivityDialog.class);
		name(edit2, "Order2");
		ok(edit2);
		assertEquals("Order2", order.getName());
		// The graph cell shows the new name too.
		assertEquals("Order2", cell(order).toString());

		// an automatic activity needs a hook: the warning keeps the dialog open
		select(order);
		ActivityDialog automatic = properties(ActivityDialog.class);
		// Index 1 of the first combo is the automatic start mode checked at the end of this test.
		onEdt(() -> findAll(automatic.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1));
		refused(automatic, text("MissingHookERROR"));

		// its Hooks tab (ActionsPanel): the script editor, then the dialog of the Interhook
		JComponent hooks = tab(automatic, "AtomicActivity.Hook.Text");
		// Add on this Hooks tab opens the script editor first; its validate button then opens the
		// HookDialog.
		VEPanelDialog editor = open(VEPanelDialog.class, () -> button(hooks, "Button.Add").doClick());
		assertTexts(editor);
		HookDialog hook = open(HookDialog.class, () -> editor.getButtonValidate().doClick());
		// A hook made from the script editor is an Interhook.
		assertEquals(Hook.INTERHOOK, hook.getElementType());
		// The third combo is editable, so the hook name is typed into its editor.
		onEdt(() -> findAll(hook.getContentPane(), JComboBox.class).get(2).getEditor().setItem("notify"));
		refused(hook, missing("Hook.General.Script.Text"));
		onEdt(() -> findAll(hook.getContentPane(), JTextArea.class).get(0).setText("send();"));
		ok(hook);
		assertFalse(hook.isShowing());
		assertEquals(1, findAll(hooks, JTable.class).get(0).getRowCount());
		Hook added = (Hook) order.getHooks().iterator().next();
		assertEquals("notify", added.getName());
		assertEquals("send();", added.getInterHookScript());
		// With a hook present, the automatic start mode is accepted.
		ok(automatic);
		assertFalse(automatic.isShowing());
		assertEquals(ProcessActivity.AUTOMATIC, order.getStartMode());
	}

	@Test
	public void routeActivityDialogAddsARoute() throws Exception {
		// Route0 is an atomic activity made only so its name is taken.
		activity("Route0", new Point(40, 240));
		RouteActivityDialog dialog = open(RouteActivityDialog.class, () -> {
			// as a click of the route mode does (AbstractGraph)
			RouteActivityDialog d = new RouteActivityDialog(true, owner);
			// The listener gets the point where the route will be placed and the graph that
			// receives it.
			d.getButtonValidate().addActionListener(new ValidateRouteActivity(d, new Point(240, 240), graph()));
			d.setVisible(true);
		});
		assertTexts(dialog);
		refused(dialog, missing("RouteActivity.General.Name.Text"));
		name(dialog, "Route0");
		// A route activity may not reuse the name of an atomic activity.
		refused(dialog, text("ExistingNameERROR"));
		name(dialog, "Split");
		ok(dialog);
		assertFalse(dialog.isShowing());
		ProcessActivity split = activity("Split");
		assertEquals("ROUTEACTIVITY", split.getType());
		assertNotNull(graph().getMapModelOnCells().get(split));

		// edited from the list of the route activities (RouteActivitiesPanel)
		JDialog list = open(JDialog.class, () -> new GetProjectRouteActivities(owner).actionPerformed(null));
		assertTexts(list);
		JList routes = findAll(list.getContentPane(), JList.class).get(0);
		// Only this test adds a route activity, so the list holds one.
		assertEquals(1, routes.getModel().getSize());
		onEdt(() -> routes.setSelectedIndex(0));
		RouteActivityDialog edit = open(RouteActivityDialog.class, () -> button(list, "Button.Edit").doClick());
		name(edit, "Split2");
		ok(edit);
		assertEquals("Split2", split.getName());
	}

	@Test
	public void blockActivityDialogAddsABlockAndItsHooks() throws Exception {
		// newBlock builds the dialog as the graph's block tool does.
		BlockActivityDialog dialog = newBlock(new Point(440, 40));
		assertTexts(dialog);
		refused(dialog, missing("BlockActivity.General.Name.Text"));
		name(dialog, "Pack");
		ok(dialog);
		BlockActivity pack = (BlockActivity) activity("Pack");
		assertNotNull(graph().getMapModelOnCells().get(pack));

		// a hook through the Hooks tab (HooksPanel, HookDialog, ValidateHook)
		select(pack);
		BlockActivityDialog edit = properties(BlockActivityDialog.class);
		assertTexts(edit);
		JComponent hooks = tab(edit, "BlockActivity.Hook.Text");
		// Add on this Hooks tab opens the HookDialog directly, with no script editor before it.
		HookDialog hook = open(HookDialog.class, () -> button(hooks, "Button.Add").doClick());
		assertTexts(hook);
		List<JComboBox> combos = findAll(hook.getContentPane(), JComboBox.class);
		// The first refusal is for the empty name.
		refused(hook, missing("Hook.General.Name.Text"));
		onEdt(() -> {
			combos.get(2).getEditor().setItem("shop.Check");
			// Index 1 of the second combo is a hook kind that needs a script, so the next
			// validation asks for one.
			combos.get(1).setSelectedIndex(1);
		});
		refused(hook, missing("Hook.General.Script.Text"));
		// Index 0 is the kind stored as JAVA_HOOK, as checked below, and needs no script.
		onEdt(() -> combos.get(1).setSelectedIndex(0));
		ok(hook);
		assertFalse(hook.isShowing());
		Hook added = (Hook) pack.getHooks().iterator().next();
		assertEquals("shop.Check", added.getName());
		assertEquals(Hook.JAVA_HOOK, added.getType());
		assertEquals(1, findAll(hooks, JTable.class).get(0).getRowCount());
		HookDialog cancelled = open(HookDialog.class, () -> button(hooks, "Button.Add").doClick());
		cancel(cancelled);
		// The cancelled Add leaves the one hook.
		assertEquals(1, pack.getHooks().size());
		// The block dialog was open behind the hook dialogs the whole time and is validated last.
		name(edit, "Pack2");
		ok(edit);
		assertEquals("Pack2", pack.getName());
	}

	@Test
	public void subflowDialogAddsASubprocess() throws Exception {
		File file = temp.newFile("delivery.xpdl");
		// A saved empty project gives the subflow a process file to point to.
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, new ProEdProject("Delivery", false)));
		activity("Sub0", new Point(40, 340));
		SubflowDialog dialog = open(SubflowDialog.class, () -> {
			SubflowDialog d = new SubflowDialog(true, owner);
			d.getButtonValidate().addActionListener(new ValidateSubflow(d, new Point(240, 340), graph(), owner));
			d.setVisible(true);
		});
		assertTexts(dialog);
		refused(dialog, missing("Subflow.General.Name.Text"));
		name(dialog, "Ship");
		// With a name but no file, two texts are joined in one message.
		refused(dialog, text("MissingFieldERROR") + text("SubflowERROR"));
		onEdt(() -> {
			dialog.getJTextFieldFileSelected().setText(file.getPath());
			// The file is set and the name changed to one already taken, to check the clash next.
			duty(dialog).setText("Sub0");
		});
		refused(dialog, text("ExistingNameERROR"));
		name(dialog, "Ship");
		ok(dialog);
		// The subflow is found among the process's activities by its name.
		Subflow ship = (Subflow) activity("Ship");
		assertEquals(file, ship.getFile());
		// In the graph, the subflow is drawn with a SubflowCell.
		assertTrue(graph().getMapModelOnCells().get(ship) instanceof SubflowCell);

		// a datafield of the process the subflow runs
		select(ship);
		SubflowDialog edit = properties(SubflowDialog.class);
		JComponent datafields = tab(edit, "Subflow.Datafields.Text");
		DatafieldDialog datafield = open(DatafieldDialog.class, () -> button(datafields, "Button.Add").doClick());
		name(datafield, "rate");
		ok(datafield);
		// The datafield added from the subflow dialog goes into the workflow the subflow runs.
		assertNotNull(ship.getWorkflow().getDatafield("rate"));
		// Column 2 of the table tells where the datafield comes from.
		assertEquals(text("OriginSubProcess"), findAll(datafields, JTable.class).get(0).getValueAt(0, 2));
		cancel(edit);

		JDialog list = open(JDialog.class, () -> new GetProjectSubflows(owner).actionPerformed(null));
		assertTexts(list);
		// Only this test adds a subflow to this process, so the list holds one.
		assertEquals(1, findAll(list.getContentPane(), JList.class).get(0).getModel().getSize());

		// deleted from the list, the loop back to it goes too
		ProcessActivity sub0 = activity("Sub0");
		// The iteration goes from Sub0 to Ship, so removing Ship must remove it from Sub0.
		Iteration loop = new Iteration(sub0, ship);
		IterationDialog back = open(IterationDialog.class, () -> graph().connectIteration(port(sub0), port(ship), loop, true, sub0));
		onEdt(() -> back.setExpression("ok.equals(\"no\")"));
		ok(back);
		assertTrue(sub0.getIterations().contains(loop));
		onEdt(() -> findAll(list.getContentPane(), JList.class).get(0).setSelectedIndex(0));
		// "Yes" answers the delete confirmation; it is set back to "OK" at once so later message
		// boxes get the usual answer.
		answers.setAnswer("Yes");
		onEdt(() -> button(list, "Button.Delete").doClick());
		answers.setAnswer("OK");
		assertNull(activity("Ship"));
		// Deleting the subflow also takes the iteration that led to it out of Sub0's iterations.
		assertFalse(sub0.getIterations().contains(loop));
	}

	@Test
	public void transitionAndConditionDialogsSetTheCondition() throws Exception {
		Transition transition = transition(activity("Pay", new Point(640, 40)), activity("Bill", new Point(640, 240)));
		TransitionCell cell = (TransitionCell) graph().getMapModelOnCells().get(transition);
		select(transition);
		TransitionDialog dialog = properties(TransitionDialog.class);
		assertTexts(dialog);
		// The default name is cleared to reach the missing-name refusal.
		name(dialog, "");
		refused(dialog, missing("Transition.General.Name.Text"));
		onEdt(() -> {
			duty(dialog).setText("paid");
			// This expression has three opening parentheses and two closing ones, so it is
			// refused.
			dialog.setExpression("((total.equals(\"1\"))");
		});
		refused(dialog, text("IncorrectConditionERROR"));
		onEdt(() -> dialog.setExpression("total.equals(\"1\")"));
		ok(dialog);
		assertFalse(dialog.isShowing());
		assertEquals("paid", transition.getName());
		assertEquals("total.equals(\"1\")", transition.getExpression());
		// A transition with a condition gets a dash pattern on its edge.
		assertNotNull(GraphConstants.getDashPattern(cell.getAttributes()));

		// the condition alone, from the graph's popup (ConditionDialog, ValidateCondition): cleared,
		// the edge is plain again
		select(transition);
		// The item is taken from a fresh graph popup menu by its label; it works on the cell
		// selected just before.
		ConditionDialog condition = open(ConditionDialog.class, () -> button(new PopupMenus(owner).createPopupMenuGraph(), "AddCondition.Text").doClick());
		assertTexts(condition);
		assertEquals("total.equals(\"1\")", condition.getExpression());
		JTable table = findAll(condition.getContentPane(), JTable.class).get(0);
		// Row 0, column 1 of the condition table holds the expression; "((" there is refused like
		// the one in the transition dialog.
		onEdt(() -> table.setValueAt("((", 0, 1));
		refused(condition, text("IncorrectConditionERROR"));
		// An empty condition is accepted and removes the condition.
		onEdt(() -> condition.setData(""));
		ok(condition);
		assertFalse(condition.isShowing());
		assertFalse(transition.hasCondition());
		assertNull(GraphConstants.getDashPattern(cell.getAttributes()));

		// edited from the list of the transitions, which shows the change at once
		JDialog list = open(JDialog.class, () -> new GetProjectTransitions(owner).actionPerformed(null));
		assertTexts(list);
		// Row 0 of the transitions list is the one edited, whichever transition it is; the check
		// reads the same row back.
		onEdt(() -> findAll(list.getContentPane(), JTable.class).get(0).setRowSelectionInterval(0, 0));
		TransitionDialog edit = open(TransitionDialog.class, () -> button(list, "Button.Edit").doClick());
		onEdt(() -> edit.setExpression("total.equals(\"2\")"));
		ok(edit);
		// Column 3 of the list shows the condition, updated without reopening the list.
		assertEquals("total.equals(\"2\")", findAll(list.getContentPane(), JTable.class).get(0).getValueAt(0, 3));
	}

	@Test
	public void iterationDialogAddsALoop() throws Exception {
		ProcessActivity check = activity("Check", new Point(840, 40));
		ProcessActivity fix = activity("Fix", new Point(840, 240));
		Iteration iteration = new Iteration(check, fix);
		// Connecting an iteration opens its dialog, which must be validated before the loop is
		// added.
		IterationDialog dialog = open(IterationDialog.class, () -> graph().connectIteration(port(check), port(fix), iteration, true, check));
		assertTexts(dialog);
		// An empty condition is refused with the incorrect-condition message.
		refused(dialog, text("IncorrectConditionERROR"));
		onEdt(() -> dialog.setExpression("ok.equals(\"no\")"));
		ok(dialog);
		assertFalse(dialog.isShowing());
		assertEquals("ok.equals(\"no\")", iteration.getCondition());
		assertTrue(check.getIterations().contains(iteration));
		assertNotNull(graph().getMapModelOnCells().get(iteration));

		// its condition alone, from the graph's popup
		select(iteration);
		ConditionDialog condition = open(ConditionDialog.class, () -> button(new PopupMenus(owner).createPopupMenuGraph(), "AddCondition.Text").doClick());
		assertEquals("ok.equals(\"no\")", condition.getExpression());
		// setData sets the expression of the condition dialog.
		onEdt(() -> condition.setData("ok.equals(\"yes\")"));
		ok(condition);
		assertEquals("ok.equals(\"yes\")", iteration.getCondition());

		JDialog list = open(JDialog.class, () -> new GetProjectIterations(owner).actionPerformed(null));
		assertTexts(list);
		select(check);
		ActivityDialog edit = properties(ActivityDialog.class);
		// The activity dialog's Iterations tab lists the loop that starts at Check.
		assertEquals(1, findAll(tab(edit, "AtomicActivity.Iterations.Text"), JTable.class).get(0).getRowCount());
	}

	@Test
	public void participantDialogAddsAParticipant() throws Exception {
		JDialog list = open(JDialog.class, () -> new GetProjectParticipants(owner).actionPerformed(null));
		assertTexts(list);
		ParticipantDialog dialog = open(ParticipantDialog.class, () -> button(list, "Button.Add").doClick());
		assertTexts(dialog);
		// Validating an empty participant dialog gives its own error text.
		refused(dialog, text("ParticipantERROR"));
		onEdt(() -> {
			dialog.setName("Boss");
			// A ROLE needs a class name, so validation gives two texts joined; HUMAN does not.
			dialog.setType("ROLE");
		});
		refused(dialog, text("MissingFieldERROR") + text("ClassNameERROR"));
		onEdt(() -> dialog.setType("HUMAN"));
		ok(dialog);
		assertFalse(dialog.isShowing());
		Participant boss = process().getParticipant("Boss");
		assertEquals("HUMAN", boss.getType());
		// The single row assumes this process had no participant before this test.
		assertEquals(1, findAll(list.getContentPane(), JTable.class).get(0).getRowCount());

		// The participant dialog opened by the add action also refuses a name already in the
		// process.
		ParticipantDialog again = open(ParticipantDialog.class, () -> new AddParticipantAction(owner, null).actionPerformed(null));
		onEdt(() -> {
			again.setName("Boss");
			again.setType("SYSTEM");
		});
		refused(again, text("ExistingNameERROR"));
		cancel(again);
		assertEquals("HUMAN", process().getParticipant("Boss").getType());

		// edited from the list (ParticipantsPanel): the name of another participant is refused
		JTable table = findAll(list.getContentPane(), JTable.class).get(0);
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		ParticipantDialog edit = open(ParticipantDialog.class, () -> button(list, "Button.Edit").doClick());
		assertEquals("Boss", edit.getName());
		onEdt(() -> edit.setName("Clerk"));
		ok(edit);
		assertEquals("Clerk", boss.getName());
		// The table holds the Participant itself, so the renamed object is what column 0 returns.
		assertEquals(boss, table.getValueAt(0, 0));

		// from the activity dialog, the new participant becomes its performer
		ActivityDialog activity = open(ActivityDialog.class, () -> graph().addActivity(new Point(40, 440)));
		ParticipantDialog fromActivity = open(ParticipantDialog.class, () -> button(activity, "AtomicActivity.General.NewParticipant.Text").doClick());
		onEdt(() -> {
			fromActivity.setName("Clerk");
			fromActivity.setType("HUMAN");
		});
		refused(fromActivity, text("ExistingNameERROR"));
		onEdt(() -> fromActivity.setName("Aide"));
		ok(fromActivity);
		name(activity, "Sign");
		ok(activity);
		// The participant made from the activity dialog becomes its performer.
		assertEquals("Aide", ((AtomicActivity) activity("Sign")).getPerformer().getName());

		// a role with no mapper, as a file may hold, keeps none when edited
		Participant staff = new Participant("Staff", "ROLE", "");
		// Staff is put straight into the process's list, not through a dialog, as reading a file
		// would.
		process().getParticipants().add(staff);
		JDialog roles = open(JDialog.class, () -> new GetProjectParticipants(owner).actionPerformed(null));
		JTable rolesTable = findAll(roles.getContentPane(), JTable.class).get(0);
		onEdt(() -> {
			// The row is found by identity, since the table holds the Participant objects.
			for (int i = 0; i < rolesTable.getRowCount(); i++)
				if (rolesTable.getValueAt(i, 0) == staff)
					rolesTable.setRowSelectionInterval(i, i);
		});
		ParticipantDialog role = open(ParticipantDialog.class, () -> button(roles, "Button.Edit").doClick());
		// Validated with no message, and the mapper stays null.
		assertEquals(0, ok(role).size());
		assertNull(staff.getMapper());
	}

	@Test
	public void participantSearchDialogAsksTheDirectory() throws Exception {
		ParticipantDialog dialog = open(ParticipantDialog.class, () -> new AddParticipantAction(owner, null).actionPerformed(null));
		// The event's source is the participant dialog, the dialog the search works for.
		ParticipantSearchDialog search = open(ParticipantSearchDialog.class, () -> new ParticipantSearchAction(dialog).actionPerformed(new ActionEvent(dialog, 0, "")));
		assertTexts(search);
		// The search opens on the attribute "uid".
		assertEquals("uid", search.getAttrName());
		cancel(search);
		// Cancelling the search leaves the participant dialog open.
		assertTrue(dialog.isShowing());
		ParticipantSearchDialog again = open(ParticipantSearchDialog.class, () -> new ParticipantSearchAction(dialog).actionPerformed(new ActionEvent(dialog, 0, "")));
		// The first text field holds the value searched for.
		onEdt(() -> findAll(again.getContentPane(), ProEdTextField.class).get(0).setText("jo"));
		assertEquals(0, ok(again).size());
		assertFalse(again.isShowing());
		// without a directory nobody is found
		assertEquals(0, dialog.getTableParticipants().getRowCount());
	}

	@Test
	public void datafieldDialogAddsPropertiesAndDeadlineDialogDeadlines() throws Exception {
		AtomicActivity quote = (AtomicActivity) activity("Quote", new Point(240, 440));
		ProcessActivity deliver = activity("Deliver", new Point(440, 440));
		transition(quote, deliver);
		select(quote);
		ActivityDialog edit = properties(ActivityDialog.class);
		JComponent properties = tab(edit, "AtomicActivity.Properties.Text");
		DatafieldDialog dialog = open(DatafieldDialog.class, () -> button(properties, "Button.Add").doClick());
		assertTexts(dialog);
		refused(dialog, missing("Datafield.General.Name.Text"));
		name(dialog, "unit price");
		// A name with a space is refused with the attribute error.
		refused(dialog, text("Attribute.Error"));
		name(dialog, "price");
		ok(dialog);
		assertFalse(dialog.isShowing());
		// Each property of the activity wraps the datafield made in the dialog.
		assertEquals("price", ((Property) quote.getProperties().get(0)).getDatafield().getName());
		// The activity dialog's property table shows the new one at once.
		assertEquals(1, edit.getListProperties().getRowCount());

		// an enumeration needs values (DatafieldEnumValueDialog, DatafieldEnumValueAction)
		DatafieldDialog colour = open(DatafieldDialog.class, () -> button(properties, "Button.Add").doClick());
		name(colour, "price");
		refused(colour, text("ExistingNameERROR"));
		onEdt(() -> {
			duty(colour).setText("colour");
			// Index 1 of the type combo is an enumeration; the second check box marks it not
			// propagated, which is why only price reaches Deliver below.
			findAll(colour.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1);
			findAll(colour.getContentPane(), ProEdJCheckBox.class).get(1).setSelected(true);
		});
		// An enumeration with no values is refused.
		refused(colour, text("MissingFieldERROR") + text("EnumValueERROR"));
		DatafieldEnumValueDialog value = open(DatafieldEnumValueDialog.class, () -> button(colour, "Button.Add").doClick());
		assertTexts(value);
		refused(value, missing("DatafieldEnumValue.General.Value.Text"));
		name(value, "red");
		ok(value);
		assertFalse(value.isShowing());
		DatafieldEnumValueDialog cancelled = open(DatafieldEnumValueDialog.class, () -> button(colour, "Button.Add").doClick());
		cancel(cancelled);
		// The value added and the cancelled one leave one value in the list.
		assertEquals(1, colour.getListEnumValues().getModel().getSize());
		// values set by the caller are those the dialog shows
		onEdt(() -> colour.setListEnumValues(new String[] {"blue", "red"}));
		assertEquals(2, findAll(colour.getContentPane(), JList.class).get(0).getModel().getSize());
		ok(colour);
		Datafield enumeration = ((Property) quote.getProperties().get(1)).getDatafield();
		// The datafield keeps the values in the order the dialog held them.
		assertEquals(Arrays.asList("blue", "red"), Arrays.asList(enumeration.getEnumerationValues()));
		// only the property marked "Propagated: Yes" reaches the next activity
		assertEquals(quote.getProperties().subList(0, 1), deliver.getPropertiesPropagated());
		// edited through an action given no table, the property's datafield is renamed
		Property price = (Property) quote.getProperties().get(0);
		// Built as an action given no table builds it, with ValidateProperty bound to the price
		// property.
		DatafieldDialog rename = open(DatafieldDialog.class, () -> {
			DatafieldDialog d = new DatafieldDialog(owner, false, true);
			d.setData(price);
			d.getButtonValidate().addActionListener(new ValidateProperty(owner, d, price));
			d.setVisible(true);
		});
		name(rename, "cost");
		ok(rename);
		assertEquals("cost", price.getDatafield().getName());

		// a deadline: the days must be a number
		JComponent deadlines = tab(edit, "AtomicActivity.Deadlines.Text");
		DeadlineDialog deadline = open(DeadlineDialog.class, () -> button(deadlines, "Button.Add").doClick());
		assertTexts(deadline);
		// each field is wide enough to show what is typed in it
		for (JTextField field : findAll(deadline.getContentPane(), JTextField.class))
			assertTrue(field.getWidth() > field.getFontMetrics(field.getFont()).stringWidth("23:59:59"));
		// The first field holds the days; text that is not a number is refused.
		onEdt(() -> findAll(deadline.getContentPane(), ProEdTextField.class).get(0).setText("two"));
		refused(deadline, text("IncorrectConditionERROR"));
		onEdt(() -> findAll(deadline.getContentPane(), ProEdTextField.class).get(0).setText("2"));
		ok(deadline);
		assertFalse(deadline.isShowing());
		// Edit refuses it in the same way, and the deadline stays as it was
		onEdt(() -> edit.getTableDeadlines().setRowSelectionInterval(0, 0));
		DeadlineDialog again = open(DeadlineDialog.class, () -> button(deadlines, "Button.Edit").doClick());
		onEdt(() -> findAll(again.getContentPane(), ProEdTextField.class).get(1).setText("abc"));
		// The second field set to "abc" is refused on Edit in the same way.
		refused(again, text("IncorrectConditionERROR"));
		cancel(again);
		ok(edit);
		// Worked number: 2 days is 2 × 24 × 60 × 60 × 1000 = 172800000 milliseconds, the value the
		// deadline's condition holds.
		assertEquals("172800000", ((DeadLine) quote.getDeadLines().iterator().next()).getCondition());
		assertTrue(cell(quote).hasDeadLine);
		// edited without its cell, the activity with a deadline is still validated
		ActivityDialog bare = open(ActivityDialog.class, () -> {
			// Built with the activity but no cell, and ValidateActivity is given null in place of
			// the cell.
			ActivityDialog d = new ActivityDialog(false, owner, quote);
			d.getButtonValidate().addActionListener(new ValidateActivity(d, null, quote, owner));
			d.setVisible(true);
		});
		ok(bare);
		assertFalse(bare.isShowing());
		// its deadlines all removed, the cell no longer marks one
		select(quote);
		ActivityDialog removed = properties(ActivityDialog.class);
		// The row is removed from the table model; validating then clears the activity's
		// deadlines.
		onEdt(() -> ((ProEdTableModel) removed.getTableDeadlines().getModel()).removeRow(0));
		ok(removed);
		assertTrue(quote.getDeadLines().isEmpty());
		assertFalse(cell(quote).hasDeadLine);
	}

	@Test
	public void datafieldDialogPropagatesInABlockActivity() throws Exception {
		BlockActivityDialog block = newBlock(new Point(640, 440));
		name(block, "Crate");
		ok(block);
		select(activity("Crate"));
		// EditAction opens the block's inner graph, which becomes the frame's current graph.
		onEdt(() -> new EditAction(owner).actionPerformed(null));
		AbstractGraph inner = owner.getGraph();
		ProcessActivity[] fillSeal = new ProcessActivity[2];
		for (int i = 0; i < 2; i++) {
			Point p = new Point(40, 40 + 200 * i);
			ActivityDialog dialog = open(ActivityDialog.class, () -> inner.addActivity(p));
			name(dialog, i == 0 ? "Fill" : "Seal");
			ok(dialog);
			// The new activity is found in the block's own collection, not in the main process.
			fillSeal[i] = ProcessActivity.find(i == 0 ? "Fill" : "Seal", inner.getCollectionConcerned().getProcessActivities());
		}
		onEdt(() -> {
			// The transition is added to the block's collection and then drawn between the two
			// cells' ports.
			inner.connectTransition(((ActivityCell) inner.getMapModelOnCells().get(fillSeal[0])).getPort(),
					((ActivityCell) inner.getMapModelOnCells().get(fillSeal[1])).getPort(),
					inner.getCollectionConcerned().addTransitions(fillSeal[0], fillSeal[1]));
			// Fill is selected so that the properties action opens its dialog.
			inner.setSelectionCell(inner.getMapModelOnCells().get(fillSeal[0]));
		});
		// an enumeration property of Fill reaches Seal, the next activity of the block
		ActivityDialog edit = properties(ActivityDialog.class);
		JComponent properties = tab(edit, "AtomicActivity.Properties.Text");
		DatafieldDialog size = open(DatafieldDialog.class, () -> button(properties, "Button.Add").doClick());
		onEdt(() -> {
			duty(size).setText("size");
			// Index 1 of the type combo makes the property an enumeration, which needs the value
			// added next.
			findAll(size.getContentPane(), JComboBox.class).get(0).setSelectedIndex(1);
		});
		DatafieldEnumValueDialog value = open(DatafieldEnumValueDialog.class, () -> button(size, "Button.Add").doClick());
		name(value, "big");
		ok(value);
		ok(size);
		List reached = new ArrayList();
		// A copy, so each entry keeps the propagated list as it was at that moment.
		reached.add(new ArrayList(fillSeal[1].getPropertiesPropagated()));
		// marked not propagated, then propagated again, in its own dialog
		for (int box = 1; box >= 0; box--) {
			int k = box;
			onEdt(() -> findAll(properties, JTable.class).get(0).setRowSelectionInterval(0, 0));
			DatafieldDialog change = open(DatafieldDialog.class, () -> button(properties, "Button.Edit").doClick());
			// Check box 1 marks the property not propagated, then check box 0 marks it propagated
			// again.
			onEdt(() -> findAll(change.getContentPane(), ProEdJCheckBox.class).get(k).setSelected(true));
			ok(change);
		}
		reached.add(new ArrayList(fillSeal[1].getPropertiesPropagated()));
		ok(edit);
		onEdt(() -> {
			// The inner frame is closed and the project's frame selected again, so graph() finds a
			// ProEdGraph for the tests that follow.
			owner.getSelectedFrame().dispose();
			try {
				owner.getDesktopPane().getInternalFrame(graph().getProjectConcerned()).setSelected(true);
			} catch (java.beans.PropertyVetoException e) {
				throw new IllegalStateException(e);
			}
		});
		// Both snapshots must equal Fill's properties: propagated right after being added, and
		// again after being switched off and on.
		assertEquals(Arrays.asList(fillSeal[0].getProperties(), fillSeal[0].getProperties()), reached);
	}

	// ---------------------------------------------------------------- helpers

	/** Runs the action later on the event thread, and waits for the dialog it shows. */
	private static <T extends Window> T open(Class<T> type, Runnable action) throws Exception {
		// Windows already open are skipped, so an outer dialog of the same type is not taken for
		// the new one.
		Set<Window> before = new HashSet<Window>(Arrays.asList(Window.getWindows()));
		// Run later because the action shows a modal dialog that does not return until it closes;
		// the test thread then polls about ten seconds, 100 times at 100 ms.
		SwingUtilities.invokeLater(action);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && !before.contains(w))
					return type.cast(w);
		}
		throw new AssertionError("no " + type.getSimpleName() + " shown");
	}

	/** Fires the validate button, and gives the messages it showed. */
	private static List<String> ok(DialogDyn dialog) throws Exception {
		// The number of messages before the click; the ones after it are those the validation
		// showed.
		int shown = answers.getMessages().size();
		onEdt(() -> dialog.getButtonValidate().doClick());
		List<String> messages = answers.getMessages();
		// A view of the new messages only; an empty list means the validation showed none.
		return messages.subList(shown, messages.size());
	}

	/** Fires the validate button: the message shown and the dialog kept open. */
	private static void refused(DialogDyn dialog, String message) throws Exception {
		// Exactly one message, equal to the expected one.
		assertEquals(Arrays.asList(message), ok(dialog));
		assertTrue(dialog.isShowing());
	}

	private static void name(DialogDyn dialog, String name) throws Exception {
		onEdt(() -> duty(dialog).setText(name));
	}

	/** The dialog of the selected cell, or of the element the graph shows, as the menu opens it. */
	private static <T extends Window> T properties(Class<T> type) throws Exception {
		return open(type, () -> new PropertiesAction(owner).actionPerformed(null));
	}

	/** The dialog of a new block activity at that point, validated as the graph's tool does. */
	private static BlockActivityDialog newBlock(Point at) throws Exception {
		return open(BlockActivityDialog.class, () -> {
			BlockActivityDialog d = new BlockActivityDialog(true, owner);
			d.getButtonValidate().addActionListener(new ValidateBlockActivity(d, at, graph()));
			d.setVisible(true);
		});
	}

	private static void cancel(DialogDyn dialog) throws Exception {
		onEdt(() -> dialog.getButtonCancel().doClick());
		assertFalse(dialog.isShowing());
	}

	private static String text(String key) {
		return PropertiesManager.getProperty(key);
	}

	private static String missing(String fieldKey) {
		return text("MissingFieldERROR") + text(fieldKey);
	}

	/** The first field that must be filled: the name. */
	private static ProEdTextField duty(Container dialog) {
		// Returns the first field marked as one that must be filled, and fails the test if there
		// is none.
		for (ProEdTextField field : findAll(dialog, ProEdTextField.class))
			if (field.isDuty())
				return field;
		throw new AssertionError("no field to fill");
	}

	private static AbstractButton button(Container container, String key) {
		// Buttons are matched by their text in the language loaded, so a button is found by the
		// key of its label.
		for (AbstractButton b : findAll(container, AbstractButton.class))
			if (text(key).equals(b.getText()))
				return b;
		throw new AssertionError("no button " + key);
	}

	/** Selects the tab of that title, and gives its panel. */
	private static JComponent tab(JDialog dialog, String key) throws Exception {
		JTabbedPane tabs = findAll(dialog.getContentPane(), JTabbedPane.class).get(0);
		// The tab is found by its title in the loaded language; its panel is read after the
		// selection has run.
		onEdt(() -> tabs.setSelectedIndex(tabs.indexOfTab(text(key))));
		return (JComponent) tabs.getSelectedComponent();
	}

	/** No title, label, button, tab, border or column of the window misses its text. */
	private static void assertTexts(Window window) {
		List<String> texts = new ArrayList<String>();
		// The cast means this check is only for dialogs.
		texts.add(((Dialog) window).getTitle());
		for (Component c : findAll(window, Component.class)) {
			if (c instanceof JLabel)
				texts.add(((JLabel) c).getText());
			if (c instanceof AbstractButton)
				texts.add(((AbstractButton) c).getText());
			if (c instanceof JTabbedPane)
				for (int i = 0; i < ((JTabbedPane) c).getTabCount(); i++)
					texts.add(((JTabbedPane) c).getTitleAt(i));
			if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder)
				texts.add(((TitledBorder) ((JComponent) c).getBorder()).getTitle());
			if (c instanceof JTable)
				for (int i = 0; i < ((JTable) c).getColumnCount(); i++)
					texts.add(((JTable) c).getColumnName(i));
		}
		for (String t : texts)
			assertFalse(window.getClass().getSimpleName() + ": " + texts, t == null || t.contains("null"));
	}

	private static ProEdGraph graph() {
		// The cast needs the current graph to be a project graph, not a block's inner graph.
		return (ProEdGraph) owner.getGraph();
	}

	private static WorkflowProcess process() {
		return graph().getProjectConcerned().getMyProcesses().getMainWorkflow();
	}

	private static ProcessActivity activity(String name) {
		// A linear search of the main process by name; null when no activity has it.
		for (Iterator it = process().getProcessActivities().iterator(); it.hasNext();) {
			ProcessActivity a = (ProcessActivity) it.next();
			if (a.getName().equals(name))
				return a;
		}
		return null;
	}

	/** Adds an atomic activity through its dialog. */
	private static ProcessActivity activity(String name, Point p) throws Exception {
		ActivityDialog dialog = open(ActivityDialog.class, () -> graph().addActivity(p));
		onEdt(() -> duty(dialog).setText(name));
		ok(dialog);
		return activity(name);
	}

	/** Joins two activities as a click of the transition mode does (AbstractGraph). */
	private static Transition transition(ProcessActivity source, ProcessActivity target) throws Exception {
		Transition[] t = new Transition[1];
		onEdt(() -> {
			// The model transition is made first, then its edge is drawn between the two cells'
			// ports.
			t[0] = graph().getCollectionConcerned().addTransitions(source, target);
			graph().connectTransition(cell(source).getPort(), cell(target).getPort(), t[0]);
		});
		return t[0];
	}

	private static ActivityCell cell(ProcessActivity activity) {
		return (ActivityCell) graph().getMapModelOnCells().get(activity);
	}

	private static PortView port(ProcessActivity activity) {
		// The default port of the activity's cell, which connectIteration needs.
		return graph().getDefaultPortForCell(graph().getMapModelOnCells().get(activity));
	}

	private static void select(Object model) throws Exception {
		// Selects the cell mapped to the model object, so the properties action opens its dialog.
		onEdt(() -> graph().setSelectionCell(graph().getMapModelOnCells().get(model)));
	}
}
