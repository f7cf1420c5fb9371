/*
 * Starts the program for each test through MainFrame.main with a ModalDialogs answering OK, takes
 * the showing MainFrame, and afterwards closes each project's file and disposes every window, so
 * no window passes to the next test. Items that open a modal dialog or file chooser are pressed
 * through click(), which runs doClick later on the event thread and counts down a latch when it
 * returns; the test thread then finds the dialog with showing(), fills it on the event thread and
 * awaits the latch. The messages ModalDialogs recorded are read back in order to check their
 * texts.
 */
package com.norrinor.proed.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.norrinor.proed.ModalDialogs;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.PopupMenus;
import com.norrinor.proed.chi.graph.ParticipantCell;
import com.norrinor.proed.chi.mainFrame.GraphInternalFrame;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.mainFrame.StatusBar;
import com.norrinor.proed.chi.panels.ProjectDialog;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs on a project from the menus, the tool bars and the project popup of the main window:
 * new, open, save, save as, export, quit, properties, zoom, grid, cursor and the two views. Each
 * test clicks the item on a new window; the dialogs and the file choosers the item shows are filled
 * and validated as a user does, and the messages are answered by ModalDialogs.
 */
public class ProjectJobsTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private MainFrame frame;
	private ModalDialogs dialogs;

	@BeforeClass
	public static void configure() {
		// Set before any test starts the program, so the configuration it reads and writes lives
		// in the temporary folder.
		System.setProperty("proed.config", new File(folder.getRoot(), "config.properties").getPath());
	}

	@Before
	public void open() throws Exception {
		// Made before MainFrame.main so a message shown during the start is answered too.
		dialogs = new ModalDialogs("OK");
		// started as the program starts, the empty project's window selected
		MainFrame.main(new String[0]);
		// Searched on the event thread; close() disposes every window, so only this test's
		// MainFrame is showing.
		ModalDialogs.onEdt(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof MainFrame && f.isShowing())
					frame = (MainFrame) f;
		});
	}

	@After
	public void close() throws Exception {
		// The timer is stopped first so it presses nothing while the windows are closed.
		dialogs.stop();
		ModalDialogs.onEdt(() -> {
			for (Object project : frame.getProjectManager().getList())
				Utils.closeFile((ProEdProject) project);
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	@Test
	public void testNew() throws Exception {
		// The latch counts down only when doClick returns, which is after the modal ProjectDialog
		// closes.
		CountDownLatch done = click(item("New"));
		ProjectDialog dialog = showing(ProjectDialog.class);
		ModalDialogs.onEdt(() -> dialog.getButtonValidate().doClick());
		// The refusal message is the missing-field text followed by the name field's label.
		assertEquals(text("MissingFieldERROR") + text("Project.General.Name.Text"), dialogs.getMessages().get(0));
		assertTrue(dialog.isShowing());
		ModalDialogs.onEdt(() -> {
			fill(dialog, "Order", "Orders flow", "Ann");
			combos(dialog).get(1).setSelectedItem("Ldap");
			dialog.getButtonValidate().doClick();
		});
		// Ten seconds at most for the action to finish once the dialog is validated.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		ModalDialogs.onEdt(() -> {
			// Two projects: the start project and Order.
			assertEquals(2, frame.getProjectManager().getList().size());
			ProEdProject project = (ProEdProject) frame.getProjectSelected();
			assertEquals("Order", project.getName());
			assertEquals("Orders flow", project.getDescription());
			assertEquals("Ann", project.getAuthor());
			// The status combo was left untouched, so its initial entry gives UNDER_REVISION.
			assertEquals("UNDER_REVISION", project.getPublicationStatus());
			assertEquals("Ldap", project.getMyProcesses().getMainWorkflow().getInitiatorRole().getType());
			// its window is open and selected
			assertSame(project, ((GraphInternalFrame) frame.getSelectedFrame()).getProject());
			assertEquals(text("Project.Title") + " - Order", frame.getSelectedFrame().getTitle());
		});
	}

	@Test
	public void testOpen() throws Exception {
		File file = new File(folder.newFolder(), "Order.xpdl");
		ProEdProject saved = new ProEdProject("Order", "Orders flow", "RELEASED", false);
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, saved));
		choose(item("Open"), file);
		ModalDialogs.onEdt(() -> {
			// the empty project of the start gave its place
			assertEquals(1, frame.getProjectManager().getList().size());
			ProEdProject project = (ProEdProject) frame.getProjectSelected();
			assertEquals("Orders flow", project.getDescription());
			assertEquals(file, project.getFileSaved());
			assertNotNull(project.getLockForFileSaved());
			assertEquals(frame.getDesktopPane().getInternalFrame(project), frame.getSelectedFrame());
		});
		// a file already open, then a file that holds no project, are refused
		choose(item("Open"), file);
		File text = folder.newFile("notes.xpdl");
		Files.write(text.toPath(), "<notes/>".getBytes("UTF-8"));
		choose(item("Open"), text);
		assertEquals(text("FileOpenERROR"), dialogs.getMessages().get(0));
		// The error names only the file name, not its path.
		assertEquals(text("Open.Error.Text").replaceAll("%FILENAME", "notes.xpdl"), dialogs.getMessages().get(1));
		assertEquals(1, frame.getProjectManager().getList().size());
	}

	@Test
	public void testSaveAs() throws Exception {
		File dir = folder.newFolder();
		// Given without ending, the file written is Start.xpdl.
		choose(item("SaveAs"), new File(dir, "Start"));
		File file = new File(dir, "Start.xpdl");
		ProEdProject project = (ProEdProject) frame.getProjectSelected();
		assertEquals(file, project.getFileSaved());
		// only the file written is there, and it is the one locked
		assertEquals(1, dir.list().length);
		assertTrue(project.getLockForFileSaved().isValid());
		// the writing closed its stream: the lock's is the only descriptor left on the file
		assertEquals(1, descriptors(file));
		assertEquals(text("Title") + " - " + file.getPath(), frame.getTitle());
		assertEquals(text("NewProject.Name"), xpdl(file).getAttributeValue("Name"));
		// an open file is refused, an existing one is written only if the user agrees, named
		// with or without its ending
		ProEdProject other = new ProEdProject("Other", false);
		// The added project becomes the selected one, so the next Save As works on Other.
		ModalDialogs.onEdt(() -> frame.addProject(other));
		// Start.xpdl is held open by the start project, so this is the refused save.
		choose(item("SaveAs"), new File(dir, "Start"));
		File old = new File(dir, "Old.xpdl");
		Files.write(old.toPath(), "<old/>".getBytes("UTF-8"));
		dialogs.setAnswer("No");
		// Old without ending still matches Old.xpdl, so the overwrite question appears, and No
		// leaves the file and the project unchanged.
		choose(item("SaveAs"), new File(dir, "Old"));
		assertEquals(text("FileSaveERROR"), dialogs.getMessages().get(0));
		// The overwrite question gives the absolute path, unlike the open error.
		assertEquals(text("SaveAs.Text").replaceAll("%FILENAME", old.getAbsolutePath()), dialogs.getMessages().get(1));
		assertEquals("<old/>", new String(Files.readAllBytes(old.toPath()), "UTF-8"));
		assertNull(other.getFileSaved());
		dialogs.setAnswer("Yes");
		// With Yes and the full name the file is overwritten and becomes Other's file.
		choose(item("SaveAs"), old);
		assertEquals("Other", xpdl(old).getAttributeValue("Name"));
		assertEquals(old, other.getFileSaved());
	}

	@Test
	public void testSave() throws Exception {
		File file = new File(folder.newFolder(), "Order.xpdl");
		ProEdProject project = new ProEdProject("Order", false);
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project));
		ModalDialogs.onEdt(() -> {
			frame.addProject(project);
			project.setDescription("changed");
			// Save with a known file shows no chooser, so it can run inside onEdt; the error
			// message of the second save is modal but keeps events flowing, so the ModalDialogs
			// timer still answers it.
			item("Save").doClick();
		});
		assertEquals("changed", xpdl(file).getChild("PackageHeader").getChildText("Description"));
		assertTrue(project.getLockForFileSaved().isValid());
		assertEquals(text("Title") + " - " + file.getPath(), frame.getTitle());
		// a file that can't be written shows the error
		File lost = new File(file.getParentFile(), "gone/Order.xpdl");
		ModalDialogs.onEdt(() -> {
			project.setFileSaved(lost);
			item("Save").doClick();
		});
		assertEquals(text("Save.Error.Text").replaceAll("%FILENAME", "Order.xpdl"), dialogs.getMessages().get(0));
	}

	@Test
	public void testProperties() throws Exception {
		CountDownLatch done = click(item("Properties"));
		ProjectDialog dialog = showing(ProjectDialog.class);
		ModalDialogs.onEdt(() -> {
			fill(dialog, "Order", "Orders flow", "Ann");
			// Index 2 of the status combo is read back below as UNDER_TEST.
			combos(dialog).get(0).setSelectedIndex(2);
			// A Custom mapper with no class name is refused.
			combos(dialog).get(1).setSelectedItem("Custom");
			dialog.getButtonValidate().doClick();
		});
		assertEquals(text("MissingFieldERROR") + text("ClassNameERROR"), dialogs.getMessages().get(0));
		ModalDialogs.onEdt(() -> {
			combos(dialog).get(2).setSelectedItem("my.Mapper");
			dialog.getButtonValidate().doClick();
		});
		// Validated with the class name, the dialog closes and the latch is released.
		assertTrue(done.await(10, TimeUnit.SECONDS));
		ProEdProject project = (ProEdProject) frame.getProjectSelected();
		assertEquals("Order", project.getName());
		assertEquals("UNDER_TEST", project.getPublicationStatus());
		assertEquals("my.Mapper", project.getMyProcesses().getMainWorkflow().getInitiatorRole().getCustomValue());
		assertEquals(text("Project.Title") + " - Order", frame.getSelectedFrame().getTitle());
		assertTrue(statusBar().getMessage().startsWith(text("StatusBar.Project") + " : Order - "));
		File file = new File(folder.newFolder(), "Order.xpdl");
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project));
		Element root = xpdl(file);
		assertEquals("Order", root.getAttributeValue("Name"));
		assertEquals("Ann", root.getChild("RedefinableHeader").getChildText("Author"));
		assertEquals("UNDER_TEST", root.getChild("RedefinableHeader").getAttributeValue("PublicationStatus"));
		// The mapper is stored as the first extended attribute of the process.
		Element mapper = (Element) root.getChild("WorkflowProcesses").getChild("WorkflowProcess")
				.getChild("ExtendedAttributes").getChildren().get(0);
		assertEquals("Custom", mapper.getAttributeValue("Value"));
		assertEquals("my.Mapper", mapper.getChildText("CustomValue"));
		// the popup of the project list changes the project of the list, its window closed
		ModalDialogs.onEdt(() -> frame.getSelectedFrame().doDefaultCloseAction());
		// The first item of the project popup opens the properties dialog for the project of the
		// list; the latch is replaced for this new click.
		done = click((AbstractButton) new PopupMenus(frame).createPopupMenuProject().getComponent(0));
		ProjectDialog popup = showing(ProjectDialog.class);
		ModalDialogs.onEdt(() -> {
			// Field 0 shows the name, field 1 takes the description.
			assertEquals("Order", texts(popup).get(0).getText());
			texts(popup).get(1).setText("closed");
			popup.getButtonValidate().doClick();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals("closed", project.getDescription());
	}

	@Test
	public void testQuit() throws Exception {
		File dir = folder.newFolder();
		// start is only set as the start project's file here; Quit writes it.
		File start = new File(dir, "Start.xpdl"), file = new File(dir, "Order.xpdl");
		ProEdProject project = new ProEdProject("Order", false);
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project));
		((ProEdProject) frame.getProjectSelected()).setFileSaved(start);
		// -1 stays if exit is never called; an array lets the anonymous class write the status.
		int[] exit = { -1 };
		try {
			System.setSecurityManager(new SecurityManager() {
				public void checkPermission(Permission permission) {
				}

				public void checkExit(int status) {
					exit[0] = status;
					throw new SecurityException("exit");
				}
			});
		} catch (UnsupportedOperationException e) {
			Assume.assumeNoException(e);
		}
		// The finally removes the security manager even if the quit call fails.
		try {
			// Yes answers every save question, so both open projects are written.
			dialogs.setAnswer("Yes");
			ModalDialogs.onEdt(() -> {
				frame.addProject(project);
				project.setDescription("changed");
				item("Quit").doClick();
			});
		} finally {
			System.setSecurityManager(null);
		}
		// each open project was asked about, the answer yes saved it, and ProEd ended
		assertEquals(2, dialogs.getMessages().size());
		// The second question is about Order and gives its full path.
		assertEquals(text("Save.Info.Text").replaceAll("%FILENAME", file.getPath()), dialogs.getMessages().get(1));
		assertEquals("changed", xpdl(file).getChild("PackageHeader").getChildText("Description"));
		// The start project was written to the file set for it, under its default name.
		assertEquals(text("NewProject.Name"), xpdl(start).getAttributeValue("Name"));
		assertEquals(0, exit[0]);
	}

	@Test
	public void testExport() throws Exception {
		File file = new File(folder.getRoot(), "graph.jpeg");
		choose(item("Export"), file);
		BufferedImage image = ImageIO.read(file);
		// The image has the graph's width and height.
		assertEquals(frame.getGraph().getWidth(), image.getWidth());
		assertEquals(frame.getGraph().getHeight(), image.getHeight());
	}

	@Test
	public void testZoomGridCursor() throws Exception {
		// Item 3 of menu 2 is the zoom submenu; its items 3 and 0 are read back below as scales
		// 1.5 and 0.5.
		JMenu zoom = (JMenu) frame.getJMenuBar().getMenu(2).getItem(3);
		ModalDialogs.onEdt(() -> {
			zoom.getItem(3).doClick();
			assertEquals(1.5, frame.getGraph().getScale(), 0.001);
			assertTrue(statusBar().getMessage().contains(text("StatusBar.Zoom") + " : 150 %"));
			item("Grid").doClick();
			assertTrue(frame.getGraph().isGridVisible());
			item("Grid").doClick();
			assertFalse(frame.getGraph().isGridVisible());
			// the cursor button ends the mode of adding by a click
			frame.getbarFactory().getButton(AddActivityAction.ACTIVITY).doClick();
			assertEquals(AddActivityAction.ACTIVITY, AddActivityAction.getMode());
			assertEquals(Cursor.CROSSHAIR_CURSOR, frame.getGraph().getCursor().getType());
			frame.getbarFactory().getButton("Cursor").doClick();
			assertNull(AddActivityAction.getMode());
			assertEquals(Cursor.DEFAULT_CURSOR, frame.getGraph().getCursor().getType());
		});
		// a double click in the Projects list keeps the zoom and the grid of an open window; a window
		// that was closed comes back with those it had
		ProEdProject first = (ProEdProject) frame.getProjectSelected(), other = new ProEdProject("Other", false);
		ModalDialogs.onEdt(() -> {
			// Grid on for first's window; Other then gets its own new window, zoomed to 0.5 with
			// no grid.
			item("Grid").doClick();
			frame.addProject(other);
			zoom.getItem(0).doClick();
			doubleClick(first);
			assertEquals(1.5, frame.getGraph().getScale(), 0.001);
			assertTrue(frame.getGraph().isGridVisible());
			doubleClick(other);
			assertEquals(0.5, frame.getGraph().getScale(), 0.001);
			assertFalse(frame.getGraph().isGridVisible());
			// Closing first's window keeps its project in the list, and the double click makes its
			// window again with scale 1.5 and grid.
			frame.getDesktopPane().getInternalFrame(first).doDefaultCloseAction();
			doubleClick(first);
			assertEquals(1.5, frame.getGraph().getScale(), 0.001);
			assertTrue(frame.getGraph().isGridVisible());
		});
	}

	/** Selects the project in the Projects list and double-clicks it. */
	private void doubleClick(ProEdProject project) {
		JList list = ModalDialogs.findAll(frame.getContentPane(), JList.class).get(0);
		list.setSelectedValue(project, true);
		// A two-click event at (5, 5) with button 1, given straight to each listener instead of
		// being posted, so it runs at once inside the caller's onEdt block.
		MouseEvent click = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1);
		for (MouseListener listener : list.getMouseListeners())
			listener.mouseClicked(click);
	}

	@Test
	public void testViews() throws Exception {
		ProEdProject project = new ProEdProject("Order", false);
		Participant clerk = new Participant("Clerk", Participant.HUMAN);
		// The participant exists only in the model, so its cell shows only in the participant
		// view.
		project.getMyProcesses().getMainWorkflow().getParticipants().add(clerk);
		project.getMyProcesses().getMainWorkflow().addProcessActivity(new AtomicActivity("Check"));
		File file = new File(folder.newFolder(), "Order.xpdl");
		ModalDialogs.onEdt(() -> {
			frame.addProject(project);
			item("ParticipantView").doClick();
			assertEquals(ProEdProject.PARTICIPANT_VIEW, project.getView());
			assertTrue(frame.getGraph().getMapModelOnCells().get(clerk) instanceof ParticipantCell);
			assertTrue(item("ParticipantView").isSelected());
			assertFalse(item("ActivityView").isSelected());
		});
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project));
		// The chosen view is saved as the package's View extended attribute.
		assertEquals("Participant", view(file));
		ModalDialogs.onEdt(() -> {
			item("ActivityView").doClick();
			assertEquals(ProEdProject.ACTIVITY_VIEW, project.getView());
			// In the activity view the participant has no cell.
			assertNull(frame.getGraph().getMapModelOnCells().get(clerk));
			assertTrue(item("ActivityView").isSelected());
			assertFalse(item("ParticipantView").isSelected());
		});
		assertTrue(ProjectSaveAsAction.saveXPDLFile(file, project));
		assertEquals("Activity", view(file));
	}

	private AbstractButton item(String name) {
		return frame.getbarFactory().getMenuItem(name);
	}

	private static String text(String key) {
		return PropertiesManager.getProperty(key);
	}

	/** Clicks the item later on the event thread, as the user does: the dialog it shows does not block the test. */
	private static CountDownLatch click(AbstractButton item) {
		// One count, released once the click has returned.
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			try {
				item.doClick();
			} finally {
				// Counted down in finally, so a click that throws still frees the waiting test.
				done.countDown();
			}
		});
		return done;
	}

	/** Clicks the item, chooses the file in the file chooser it shows, and waits for the end of its job. */
	private static void choose(AbstractButton item, File file) throws Exception {
		CountDownLatch done = click(item);
		// The chooser is a component inside a dialog, found through the dialog's content pane.
		JFileChooser chooser = showing(JFileChooser.class);
		ModalDialogs.onEdt(() -> {
			// setSelectedFile and approveSelection skip the chooser's name field.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/** @return the component of the given type in a window shown, waiting for it */
	private static <T> T showing(Class<T> type) throws Exception {
		Object[] found = new Object[1];
		// Sleeps 100 ms before each look, up to a hundred looks, about ten seconds; the search
		// itself runs on the event thread.
		for (int i = 0; i < 100 && found[0] == null; i++) {
			Thread.sleep(100);
			ModalDialogs.onEdt(() -> {
				// A showing window of the type, or the first component of the type inside a
				// showing window's content pane; a later window overwrites an earlier find.
				for (Window window : Window.getWindows())
					if (window.isShowing() && type.isInstance(window))
						found[0] = window;
					else if (window.isShowing() && window instanceof RootPaneContainer
							&& !ModalDialogs.findAll(((RootPaneContainer) window).getContentPane(), type).isEmpty())
						found[0] = ModalDialogs.findAll(((RootPaneContainer) window).getContentPane(), type).get(0);
			});
		}
		// The type's name is the failure message when nothing appeared.
		assertNotNull(type.getName(), found[0]);
		return type.cast(found[0]);
	}

	/** Types the name, the description and the author of a project. */
	private static void fill(ProjectDialog dialog, String... values) {
		// Fields are taken in depth-first order; fewer values fill only the first fields.
		for (int i = 0; i < values.length; i++)
			texts(dialog).get(i).setText(values[i]);
	}

	private static List<JTextField> texts(ProjectDialog dialog) {
		return ModalDialogs.findAll(dialog.getContentPane(), JTextField.class);
	}

	/** @return the publication status, the mapper type and the class name */
	private static List<JComboBox> combos(ProjectDialog dialog) {
		return ModalDialogs.findAll(dialog.getContentPane(), JComboBox.class);
	}

	private StatusBar statusBar() {
		return ModalDialogs.findAll(frame.getContentPane(), StatusBar.class).get(0);
	}

	private static Element xpdl(File file) throws Exception {
		// The whole file is parsed and its root element returned.
		return new SAXBuilder().build(file).getRootElement();
	}

	/** @return how many descriptors of this process are open on the file, as /proc lists them */
	private static int descriptors(File file) throws Exception {
		int open = 0;
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalFile().equals(file.getCanonicalFile()))
				open++;
		return open;
	}

	/** @return the View extended attribute of the package */
	private static String view(File file) throws Exception {
		// Only the package-level extended attributes are searched; null when no View entry exists.
		for (Object attribute : xpdl(file).getChild("ExtendedAttributes").getChildren())
			if ("View".equals(((Element) attribute).getAttributeValue("Name")))
				return ((Element) attribute).getAttributeValue("Value");
		return null;
	}
}
