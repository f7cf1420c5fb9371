/*
 * Drives remote mode through the main window, its actions and its dialogs, then checks what
 * BonitaEngine holds or what was written in the server folder that StandInServer prepares once for
 * the whole class. The tests share that static folder and the connection state of BonitaEngine:
 * frame() logs in as admin only when not yet connected, so each later test starts connected.
 * Dialogs that block are opened with invokeLater, found with showing() and filled with onEdt,
 * while waitFor polls a condition for up to about ten seconds. The name order puts
 * zQuitClosesTheBeans, which closes the beans, last.
 */
package com.norrinor.proed;

import static com.norrinor.proed.ModalDialogs.findAll;
import static com.norrinor.proed.ModalDialogs.onEdt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norrinor.proed.actions.EditXFormAction;
import com.norrinor.proed.actions.ProjectOpenAction;
import com.norrinor.proed.actions.ProjectSaveAction;
import com.norrinor.proed.actions.ProjectSaveAsAction;
import com.norrinor.proed.actions.PropertiesAction;
import com.norrinor.proed.actions.QuitAction;
import com.norrinor.proed.chi.components.ProEdFileChooser;
import com.norrinor.proed.chi.components.ProEdFileRepository;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdToggleButton;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.mainFrame.StatusBar;
import com.norrinor.proed.chi.panels.DeadlineDialog;
import com.norrinor.proed.chi.panels.HookActionPanelVE;
import com.norrinor.proed.chi.panels.LogonDialog;
import com.norrinor.proed.chi.panels.ParticipantDialog;
import com.norrinor.proed.chi.panels.ParticipantSearchDialog;
import com.norrinor.proed.chi.panels.SubflowDialog;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.WorkflowProcesses;
import com.norrinor.proed.resources.ConfigManager;
import com.norrinor.proed.resources.PropertiesManager;
import com.norrinor.proed.xpdl.XPDLProEdProject;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jbrix.gui.app.XFormEditor;
import org.jdom.input.SAXBuilder;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The jobs of remote mode through the program's windows and actions, against the stand-in workflow
 * server run on a copy of the example server folder (user repository of type ldap). BonitaEngine
 * never disconnects, so the log-in test, whose first case stays offline, runs first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RemoteJobsTest
{
	/**
	 * As a class rule the folder exists before setUpServer runs and is deleted after the last
	 * test; it holds the server copy, the configuration and the folders the tests make.
	 */
	@ClassRule
	public static TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Kept so that zQuitClosesTheBeans can point proed.server.dir back at it after moving it
	 * elsewhere.
	 */
	private static File server;

	@BeforeClass
	public static void setUpServer() throws Exception
	{
		// The configuration turns on remote mode and gives actionDir as an absolute path ending
		// with a slash, the same form hookActionEditorListsTheActionsAndClosesTheTemplates uses
		// when it swaps the value. setUp also sets the system properties, so it must run before
		// any MainFrame or BonitaEngine use.
		server = StandInServer.setUp(temp, "remote=true\nactionDir=" + new File("stubs/server/action").getAbsolutePath() + "/\n");
	}

	@Test
	public void aLogsInAtTheStart() throws Exception
	{
		// a refused log-in opens the log-in dialog; Cancel leaves ProEd offline
		MainFrame.main(new String[] {"admin", "wrong"});
		// Cancel is pressed, so the credentials typed here are never used.
		answerLogon("admin", "admin", "Logon.Cancel");
		// status() disposes the main window it reads, so the window of the next MainFrame.main
		// call is the only one it can match.
		assertTrue(status().endsWith(PropertiesManager.getProperty("StatusBar.Local")));
		assertFalse(BonitaEngine.isConnected());

		// With the right credentials as arguments no dialog is shown and the start connects
		// directly.
		MainFrame.main(new String[] {"admin", "admin"});
		assertTrue(status().endsWith(PropertiesManager.getProperty("StatusBar.Remote")));
		assertTrue(BonitaEngine.isConnected());
		assertEquals("admin", BonitaEngine.getUser());

		// a wrong password in the dialog shows the error, the right one at the second try connects
		MainFrame.main(new String[] {"bob", "wrong"});
		// A wrong password leaves the same dialog open; the condition needs the dialog still
		// showing and its error label visible.
		final LogonDialog dialog = answerLogon("bob", "bad", "Logon.OK");
		waitFor(() -> dialog.isShowing() && label(dialog, "Logon.Error").isShowing());
		// showing() finds the dialog of the first try again, since it never closed.
		answerLogon("bob", "bob", "Logon.OK");
		// The user changes from admin to bob, so the check is on the user name rather than on
		// isConnected, which was already true.
		waitFor(() -> "bob".equals(BonitaEngine.getUser()));
	}

	@Test
	public void repositoryFileOpensAndIsSavedInPlace() throws Exception
	{
		// One process named Order holding two atomic activities, built by project().
		ProEdProject project = project("Order", "Check", "Ship");
		MainFrame frame = frame();
		// A ProEdFileRepository target writes the XPDL text to the server's repository, not to the
		// local disk.
		assertTrue(ProjectSaveAsAction.saveXPDLFile(new ProEdFileRepository("Order.xpdl"), project));

		// the repository entry of the file chooser lists the file; it opens with the same activities
		File[] roots = new ProEdFileChooser().getFileSystemView().getRoots();
		// The last root of the chooser's file system view is taken as the repository folder; entry
		// stays null if no listed file has the name.
		File entry = null;
		for (File file : new ProEdFileChooser().getFileSystemView().getFiles(roots[roots.length - 1], true))
			if (file.getName().equals("Order.xpdl"))
				entry = file;
		final ProEdProject opened = ProjectOpenAction.openXPDLFile(entry);
		// activityNames sorts the names, so the comparison does not depend on the order the model
		// keeps.
		assertEquals(Arrays.asList("Check", "Ship"), activityNames(opened));
		// After removeANewProject the opened project is the selected one, as the next assert
		// checks.
		onEdt(() -> {
			frame.addProject(opened);
			frame.removeANewProject();
		});
		assertSame(opened, frame.getProjectSelected());
		// A new ProEdFileRepository object with the same name is recognised, so the match does not
		// depend on object identity.
		assertTrue(frame.existProject(new ProEdFileRepository("Order.xpdl")));

		// File > Save writes it back to the same repository file
		opened.getMyProcesses().getMainWorkflow().addProcessActivity(new AtomicActivity("Bill"));
		onEdt(() -> new ProjectSaveAction(frame).actionPerformed(null));
		// The server still lists one file only, so Save wrote in place instead of making a new
		// entry.
		assertEquals(Arrays.asList("Order.xpdl"), new ArrayList(BonitaEngine.listXpdlFiles()));
		// The stored text is parsed with SAXBuilder and turned into a model to read its activities
		// back.
		assertEquals(Arrays.asList("Bill", "Check", "Ship"), activityNames(XPDLProEdProject.toModel(
				new SAXBuilder().build(new StringReader(BonitaEngine.getXpdlFile("Order.xpdl"))))));
	}

	@Test
	public void participantDialogListsAndSearchesTheServerUsers() throws Exception
	{
		MainFrame frame = frame();
		final ParticipantDialog[] dialog = new ParticipantDialog[1];
		// The dialog is built on the event thread but never shown, so its modal flag cannot block
		// the test.
		onEdt(() -> dialog[0] = new ParticipantDialog(frame, true));
		assertEquals(Arrays.asList("admin", "alice", "bob"), filter(dialog[0], "HUMAN"));
		// the server's reserved roles are left out
		assertEquals(Arrays.asList("accountant", "clerk", "manager"), filter(dialog[0], "ROLE"));

		// the attribute searched and the operation, ignoring case
		assertEquals(Arrays.asList("bob"), search(dialog[0], "sn", "startsWith", "DUR"));
		assertEquals(Arrays.asList("admin"), search(dialog[0], "givenName", "endsWith", "a"));
		assertEquals(Arrays.asList("alice"), search(dialog[0], "uid", "contains", "li"));
		// No match for equals although contains found alice: equals needs the whole value.
		assertEquals(Arrays.asList(), search(dialog[0], "uid", "equals", "ali"));

		// a user chosen, then a new participant whose name is left empty: refused
		filter(dialog[0], "HUMAN");
		onEdt(() -> {
			dialog[0].getTableParticipants().setRowSelectionInterval(0, 0);
			dialog[0].jCheckBoxNew.setSelected(true);
		});
		// checkFields refuses the form while a user row is selected and the new-participant box is
		// ticked with an empty name.
		assertFalse(dialog[0].checkFields());
	}

	@Test
	public void deadlineDialogOffersTheDeadlineHooksNotUsedYet() throws Exception
	{
		MainFrame frame = frame();
		// One deadline already uses SendMailHook; the hook column of that row is left null.
		ProEdJTable used = new ProEdJTable(new ProEdTableModel(new String[] {"Deadline", "Hook"},
				new Object[][] {{new DeadLine("1000", new Hook("hero.hook.SendMailHook")), null}}));
		// With no table of deadlines every deadline hook is offered, in this order.
		assertEquals(Arrays.asList("hero.hook.SendMailHook", "hero.hook.EscalateHook"), hooksOffered(frame, null));
		assertEquals(Arrays.asList("hero.hook.EscalateHook"), hooksOffered(frame, used));
	}

	@Test
	public void saveAsTheOpenRepositoryFileWithoutEndingIsRefused() throws Exception
	{
		MainFrame frame = frame();
		// orders.xpdl holds the single activity Pick, which the final assert relies on.
		assertTrue(ProjectSaveAsAction.saveXPDLFile(new ProEdFileRepository("orders.xpdl"), project("Orders", "Pick")));
		onEdt(() -> {
			frame.addProject(ProjectOpenAction.openXPDLFile(new ProEdFileRepository("orders.xpdl")));
			// Invoices is added after the opened file, so it is the project Save As works on, as
			// the unchanged file at the end shows.
			frame.addProject(project("Invoices", "Bill"));
		});
		// Started before the action so the error message it raises is answered with OK and
		// recorded.
		ModalDialogs answers = new ModalDialogs("OK");
		// invokeLater, because the modal file chooser would block an onEdt call until closed.
		SwingUtilities.invokeLater(() -> new ProjectSaveAsAction(frame).actionPerformed(null));
		// "orders" typed in the repository folder of the file chooser
		final List<JFileChooser> chooser = new ArrayList<JFileChooser>();
		// Polls every showing window for a chooser; the list may collect the same chooser more
		// than once, and only the first entry is used.
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (window.isShowing())
					chooser.addAll(findAll(window, JFileChooser.class));
			return !chooser.isEmpty();
		});
		onEdt(() -> {
			File[] roots = chooser.get(0).getFileSystemView().getRoots();
			chooser.get(0).setCurrentDirectory(roots[roots.length - 1]);
			// The first text field found depth-first in the chooser is taken as its file name
			// field, and the name is typed without the .xpdl ending.
			findAll(chooser.get(0), JTextField.class).get(0).setText("orders");
			// The approve button is pressed as a user would, so the typed name goes through the
			// chooser's own handling rather than setSelectedFile.
			button(chooser.get(0), chooser.get(0).getUI().getApproveButtonText(chooser.get(0))).doClick();
		});
		waitFor(() -> answers.getMessages().contains(PropertiesManager.getProperty("FileSaveERROR")));
		// Stopped before the last check so the timer presses no buttons in the dialogs of later
		// tests.
		answers.stop();
		// The file keeps Pick only: Invoices did not overwrite the open file.
		assertEquals(Arrays.asList("Pick"), activityNames(XPDLProEdProject.toModel(
				new SAXBuilder().build(new StringReader(BonitaEngine.getXpdlFile("orders.xpdl"))))));
	}

	@Test
	public void xformOfAnActivityIsStoredAndShown() throws Exception
	{
		MainFrame frame = frame();
		ProEdProject project = project("Sales", "Check");
		final ProcessActivity check = (ProcessActivity) project.getMyProcesses().getMainWorkflow().getProcessActivities().iterator().next();
		onEdt(() -> {
			frame.addProject(project);
			AbstractGraph graph = frame.getGraph();
			// Selecting the activity's cell makes EditXFormAction work on that activity; with
			// nothing selected it works on the process, as the next test shows.
			graph.setSelectionCell(graph.getMapModelOnCells().get(check));
			new EditXFormAction(frame).actionPerformed(null);
		});
		// An activity's form is stored under the project's folder, named after the activity.
		assertFormStoredAndShown("xforms/Sales/Check.xml", "<activityName>Check</activityName>");
	}

	@Test
	public void xformOfTheProcessIsStoredAndShown() throws Exception
	{
		MainFrame frame = frame();
		onEdt(() -> {
			frame.addProject(project("Stock", "Count"));
			// No cell is selected, so the form belongs to the process and is stored at the top of
			// the xforms folder.
			new EditXFormAction(frame).actionPerformed(null);
		});
		assertFormStoredAndShown("xforms/Stock.xml", "<name>Stock</name>");
	}

	@Test
	public void xformOfAnEditedSubflowIsStored() throws Exception
	{
		MainFrame frame = frame();
		// The subflow points at a local file whose process is named Delivery.
		File file = temp.newFile("delivery.xpdl");
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project("Delivery", "Load")));
		ProEdProject project = project("Trade", "Sell");
		Subflow ship = new Subflow("Ship");
		ship.setFile(file);
		project.getMyProcesses().getMainWorkflow().addProcessActivity(ship);
		onEdt(() -> {
			frame.addProject(project);
			frame.getGraph().setSelectionCell(frame.getGraph().getMapModelOnCells().get(ship));
		});
		// invokeLater, because PropertiesAction opens the SubflowDialog modally.
		SwingUtilities.invokeLater(() -> new PropertiesAction(frame).actionPerformed(null));
		final SubflowDialog dialog = (SubflowDialog) showing(SubflowDialog.class);
		onEdt(() -> dialog.getButtonValidate().doClick());
		assertFalse(dialog.isShowing());
		// The form is named after the subflow activity Ship in the calling project Trade, not
		// after the Delivery process of its file.
		String stored = new String(Files.readAllBytes(new File(server, "xforms/Trade/Ship.xml").toPath()), StandardCharsets.UTF_8);
		assertTrue(stored, stored.contains("<activityName>Ship</activityName>"));
	}

	/**
	 * Checks the file in the server folder as UTF-8 text, then the first text area of each showing
	 * XFormEditor; any one editor containing the text suffices, since this class never disposes
	 * the editors of earlier tests.
	 */
	private static void assertFormStoredAndShown(String file, String text) throws Exception
	{
		String stored = new String(Files.readAllBytes(new File(server, file).toPath()), StandardCharsets.UTF_8);
		// The stored text is the assertion message, so a failure prints what was written.
		assertTrue(stored, stored.contains(text));
		boolean shown = false;
		for (Window window : Window.getWindows())
			if (window instanceof XFormEditor && window.isShowing())
				shown |= findAll(((XFormEditor) window).getContentPane(), JTextArea.class).get(0).getText().contains(text);
		assertTrue(shown);
	}

	@Test
	public void hookActionEditorOffersTheOperationsOfTheAction() throws Exception
	{
		MainFrame frame = frame();
		final List operations = new ArrayList();
		final HookActionPanelVE[] panel = new HookActionPanelVE[1];
		onEdt(() -> {
			// Built on the event thread without being shown; the three combo boxes found
			// depth-first are used as type, action and operation.
			panel[0] = new HookActionPanelVE(true, frame, null, new Vector(), null);
			List<JComboBox> combos = findAll(panel[0], JComboBox.class);
			combos.get(0).setSelectedItem("Mail");
			combos.get(1).setSelectedItem("SendMail");
			// Operations are read after SendMail is chosen, which fills the third combo.
			for (int i = 0; i < combos.get(2).getItemCount(); i++)
				operations.add(combos.get(2).getItemAt(i));
			button(panel[0], PropertiesManager.getProperty("HookAction.General.Insert.Text")).doClick();
		});
		assertEquals(Arrays.asList("send"), operations);
		// Insert writes a call of the chosen operation into the first text area.
		assertEquals("SendMail.send(p0, p1, p2);\n", findAll(panel[0], JTextArea.class).get(0).getText());
	}

	@Test
	public void hookActionEditorListsTheActionsAndClosesTheTemplates() throws Exception
	{
		// A private action folder: Mail holds the SendMail class and an empty subfolder, and a
		// template file sits at the top.
		File actions = temp.newFolder("actions");
		File mail = new File(actions, "Mail");
		new File(mail, "old").mkdirs();
		Files.copy(new File("stubs/server/action/Mail/SendMail.class").toPath(), new File(mail, "SendMail.class").toPath());
		Files.write(new File(actions, "template.java").toPath(), "// action\n".getBytes(StandardCharsets.UTF_8));
		String dir = ConfigManager.getProperty("actionDir");
		ConfigManager.setProperty("actionDir", actions.getPath() + "/");
		try {
			// an entry without a dot, here a folder, does not stop the listing
			assertEquals(new HashSet(Arrays.asList("SendMail", "old")), new HashSet(BonitaEngine.getActionsOfType("Mail")));
			// The descriptor count needs the /proc file system; elsewhere Assume skips the rest of
			// the test.
			Assume.assumeTrue(new File("/proc/self/fd").isDirectory());
			int open = new File("/proc/self/fd").list().length;
			// A hundred reads; a stream left open by each read would add about a hundred
			// descriptors, while the margin of ten allows for descriptors the JVM opens meanwhile.
			for (int i = 0; i < 100; i++)
				assertEquals("// action\n", BonitaEngine.getActionTemplate("Mail", "SendMail"));
			assertTrue(new File("/proc/self/fd").list().length < open + 10);
		}
		finally {
			// actionDir is put back so later tests use the stub actions again.
			ConfigManager.setProperty("actionDir", dir);
		}
	}

	@Test
	public void zQuitClosesTheBeans() throws Exception
	{
		MainFrame frame = frame();
		// Kept.xpdl exists only in the folder currently in use.
		BonitaEngine.addXpdlFile("Kept.xpdl", "<Package/>");
		File other = temp.newFolder("other");
		// The property now names an empty folder, which the beans made again after Quit read.
		System.setProperty("proed.server.dir", other.getPath());
		// No answers the save question, so Quit writes nothing.
		ModalDialogs answers = new ModalDialogs("No");
		// the exit that ends Quit is refused, so that the test goes on
		try {
			// Every permission is allowed except exit, which throws instead of ending the JVM; on
			// runtimes that refuse a security manager the test is skipped.
			System.setSecurityManager(new SecurityManager() {
				public void checkPermission(Permission perm) {
				}

				public void checkExit(int status) {
					throw new SecurityException("exit " + status);
				}
			});
		}
		catch (UnsupportedOperationException e) {
			Assume.assumeNoException(e);
		}
		try {
			assertTrue(BonitaEngine.xpdlFileExists("Kept.xpdl"));
			onEdt(() -> new QuitAction(frame).actionPerformed(null));
			// the save question of the open project, then the beans are made again on the new folder
			assertEquals(1, answers.getMessages().size());
			assertFalse(BonitaEngine.xpdlFileExists("Kept.xpdl"));
		}
		finally {
			// The security manager goes first, then the timer, the server folder and the beans, so
			// later code runs on the original folder with fresh beans.
			System.setSecurityManager(null);
			answers.stop();
			System.setProperty("proed.server.dir", server.getPath());
			BonitaEngine.closeBeans();
		}
	}

	/**
	 * Checks up to a hundred times 100 ms apart, about ten seconds, then asserts one last call;
	 * conditions run on the test thread, not on the event thread.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception
	{
		for (int i = 0; i < 100 && !condition.call(); i++)
			Thread.sleep(100);
		assertTrue(condition.call());
	}

	/**
	 * The last showing window of the type wins; waitFor fails the test if none appears.
	 */
	private static Window showing(Class type) throws Exception
	{
		final Window[] found = new Window[1];
		waitFor(() -> {
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing())
					found[0] = window;
			return found[0] != null;
		});
		return found[0];
	}

	/** Types in the log-in dialog when it shows and presses the button of the given text key */
	private static LogonDialog answerLogon(String user, String password, String button) throws Exception
	{
		// The first two text fields found depth-first are the user and the password fields.
		final LogonDialog dialog = (LogonDialog) showing(LogonDialog.class);
		onEdt(() -> {
			List<JTextField> fields = findAll(dialog.getContentPane(), JTextField.class);
			fields.get(0).setText(user);
			fields.get(1).setText(password);
			// The key is turned into the button's text through PropertiesManager before matching.
			button(dialog, PropertiesManager.getProperty(button)).doClick();
		});
		return dialog;
	}

	/**
	 * Returns the first button found depth-first whose text matches exactly, or null.
	 */
	private static AbstractButton button(Container container, String text)
	{
		for (AbstractButton button : findAll(container, AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		return null;
	}

	private static JLabel label(Container container, String key)
	{
		for (JLabel label : findAll(container, JLabel.class))
			if (PropertiesManager.getProperty(key).equals(label.getText()))
				return label;
		return null;
	}

	/** @return the status bar text of the main window, once the start has written it */
	private static String status() throws Exception
	{
		// Waits for a showing MainFrame whose status bar message is not blank, then disposes that
		// frame; the message is read from the bar after the dispose.
		final StatusBar[] bar = new StatusBar[1];
		waitFor(() -> {
			for (Frame frame : Frame.getFrames())
				if (frame instanceof MainFrame && frame.isShowing() && findAll(frame, StatusBar.class).get(0).getMessage().trim().length() > 0) {
					bar[0] = findAll(frame, StatusBar.class).get(0);
					frame.dispose();
				}
			return bar[0] != null;
		});
		return bar[0].getMessage();
	}

	private static MainFrame frame() throws Exception
	{
		// Logs in as admin once if no earlier test connected; a failed login fails the test.
		assertTrue(BonitaEngine.isConnected() || BonitaEngine.login(null, "admin", "admin"));
		final MainFrame[] frame = new MainFrame[1];
		onEdt(() -> {
			frame[0] = new MainFrame();
			frame[0].setVisible(true);
		});
		return frame[0];
	}

	private static ProEdProject project(String name, String... activities)
	{
		WorkflowProcesses processes = new WorkflowProcesses();
		WorkflowProcess process = new WorkflowProcess(name);
		processes.add(process);
		// The activities are added to process after it is set on the project, so they appear in
		// the project's main workflow.
		ProEdProject project = new ProEdProject(name, false);
		project.setMyProcesses(processes);
		for (String activity : activities)
			process.addProcessActivity(new AtomicActivity(activity));
		return project;
	}

	private static List activityNames(ProEdProject project)
	{
		List names = new ArrayList();
		for (Iterator it = project.getMyProcesses().getMainWorkflow().getProcessActivities().iterator(); it.hasNext();)
			names.add(((ProcessActivity) it.next()).getName());
		Collections.sort(names);
		return names;
	}

	/** @return the names the participant dialog lists */
	private static List participants(ParticipantDialog dialog) throws Exception
	{
		final List names = new ArrayList();
		onEdt(() -> {
			JTable table = dialog.getTableParticipants();
			for (int i = 0; i < table.getRowCount(); i++)
				names.add(((Participant) table.getValueAt(i, 0)).getName());
		});
		return names;
	}

	/** Chooses in the participant dialog's filter the entry of the given value */
	private static List filter(ParticipantDialog dialog, String value) throws Exception
	{
		onEdt(() -> {
			// Items that are not ParticipantFilterData are skipped, so other combos of the dialog
			// are left as they are.
			for (JComboBox combo : findAll(dialog.getContentPane(), JComboBox.class))
				for (int i = 0; i < combo.getItemCount(); i++)
					if (combo.getItemAt(i) instanceof ParticipantDialog.ParticipantFilterData
							&& value.equals(((ParticipantDialog.ParticipantFilterData) combo.getItemAt(i)).getValue()))
						combo.setSelectedIndex(i);
		});
		return participants(dialog);
	}

	/** Searches from the participant dialog's search button, through the search dialog */
	private static List search(ParticipantDialog dialog, String attribute, String operation, String text) throws Exception
	{
		// invokeLater, because the first toggle button opens the search dialog modally.
		SwingUtilities.invokeLater(() -> findAll(dialog.getContentPane(), ProEdToggleButton.class).get(0).doClick());
		final ParticipantSearchDialog search = (ParticipantSearchDialog) showing(ParticipantSearchDialog.class);
		onEdt(() -> {
			List<JComboBox> combos = findAll(search.getContentPane(), JComboBox.class);
			choose(combos.get(0), attribute);
			choose(combos.get(1), operation);
			findAll(search.getContentPane(), JTextField.class).get(0).setText(text);
			search.getButtonValidate().doClick();
		});
		return participants(dialog);
	}

	private static void choose(JComboBox combo, String value)
	{
		// Every item is cast to ParticipantSearchData, so the combo must hold only those; no match
		// leaves the selection unchanged.
		for (int i = 0; i < combo.getItemCount(); i++)
			if (value.equals(((ParticipantSearchDialog.ParticipantSearchData) combo.getItemAt(i)).getValue()))
				combo.setSelectedIndex(i);
	}

	/** @return the hooks the deadline dialog offers, given the deadlines already set */
	private static List hooksOffered(MainFrame frame, ProEdJTable deadlines) throws Exception
	{
		final List names = new ArrayList();
		onEdt(() -> {
			// The dialog is built but never shown; only its first combo box is read.
			JComboBox combo = findAll(new DeadlineDialog(true, frame, deadlines).getContentPane(), JComboBox.class).get(0);
			for (int i = 0; i < combo.getItemCount(); i++)
				names.add(((Hook) combo.getItemAt(i)).getName());
		});
		return names;
	}
}
