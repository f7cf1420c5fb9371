/*
 * Drives the running program through the Swing event thread and checks what each Tools job leaves
 * behind. A class-level setup points the program's configuration at a file in a temporary folder,
 * starts it through its main method, and picks out the MainFrame window. Each job test clicks a
 * menu item later on the event thread, waits for the dialog to show, works its controls, and then
 * checks the window's texts, colours or look and feel and the properties written to that file. All
 * tests share the one frame and the one configuration file, so the order JUnit gives them matters.
 */
package com.norrinor.proed.chi.mainFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.norrinor.proed.ModalDialogs;
import com.norrinor.proed.chi.components.BarFactory;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.chi.panels.ChangeColorInterfaceDialog;
import com.norrinor.proed.chi.panels.ChangeLanguageComboData;
import com.norrinor.proed.chi.panels.ChangeLanguageInterfaceDialog;
import com.norrinor.proed.chi.panels.ChangeLookFeelDialog;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

/**
 * The start of ProEd (MainFrame.main) and the jobs of the Tools menu: language, colour and look and
 * feel of the interface, each run from its menu item on the open window, validated or cancelled in
 * its dialog, and kept in the user's configuration (a temporary file). The tests run in name order
 * on the one window the start opened; from the language test on, it speaks French.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainFrameTest {

	/**
	 * As a class rule, the folder is created before the BeforeClass method and removed after the
	 * last test, so the configuration file lasts for the whole class.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Fields are static because JUnit makes a new instance for each test, but every test must see
	 * the same frame and file.
	 */
	private static File config;
	private static MainFrame frame;

	@BeforeClass
	public static void start() throws Exception {
		config = new File(folder.getRoot(), "config.properties");
		// Set before MainFrame.main, so the settings the jobs save go to the temporary file that
		// load(config) later reads back.
		System.setProperty("proed.config", config.getPath());
		MainFrame.main(new String[0]);
		// main does not return its frame, so it is looked up among the open frames; if several
		// MainFrames were listed, the last one would be kept.
		ModalDialogs.onEdt(() -> {
			for (Frame f : Frame.getFrames())
				if (f instanceof MainFrame)
					frame = (MainFrame) f;
		});
	}

	@Test
	public void test1Start() throws Exception {
		Properties en = texts("en");
		ModalDialogs.onEdt(() -> {
			assertTrue(frame.isShowing());
			// The title is the interface title, then " - ", then the name of the empty project
			// opened at start.
			assertEquals(en.getProperty("Title") + " - " + en.getProperty("NewProject.Name"), frame.getTitle());
			assertEquals(en.getProperty("Menu.File"), frame.getJMenuBar().getMenu(0).getText());
			// Index 4 of the menu bar is Tools and index 2 is View, as the loop below also relies
			// on.
			assertEquals(en.getProperty("Menu.Tools"), frame.getJMenuBar().getMenu(4).getText());
			BarFactory bars = frame.getbarFactory();
			String[] view = { "Grid", "ParticipantView", "ActivityView" }, tools = { "LookFeel", "Language", "Color" };
			for (int i = 0; i < 3; i++) {
				// The bar factory must hand back the very items the menus hold, at those
				// positions; the key is the failure message.
				assertEquals(view[i], bars.getMenuItem(view[i]), frame.getJMenuBar().getMenu(2).getItem(i));
				assertEquals(tools[i], bars.getMenuItem(tools[i]), frame.getJMenuBar().getMenu(4).getItem(i));
			}
			assertEquals(en.getProperty("Grid.Text"), bars.getMenuItem("Grid").getText());
			// createToolBars is called several times here, and the isShowing checks pass only if
			// each call returns the toolbars already placed in the frame.
			assertEquals(2, bars.createToolBars().size());
			JToolBar workflow = (JToolBar) bars.createToolBars().get("toolbarWorkflow");
			assertTrue(((JToolBar) bars.createToolBars().get("toolbarTools")).isShowing() && workflow.isShowing());
			AbstractButton cursor = bars.getButton("Cursor");
			// At start, the Cursor tool is the selected one on the workflow toolbar.
			assertTrue(cursor.isSelected());
			assertEquals(workflow, cursor.getParent());
			assertEquals(en.getProperty("Cursor.Text"), cursor.getToolTipText());
			String name = en.getProperty("NewProject.Name");
			assertNotNull("NewProject.Name", name);
			assertEquals(name, frame.getProjectSelected().toString());
			// the empty project's window is the selected one
			assertEquals(frame.getProjectSelected(), ((ProEdGraph) frame.getGraph()).getProjectConcerned());
			// Example of the expected start: "Project : <name> - Zoom : 100 %", built from the
			// English texts; the tail must be the local-mode text.
			assertTrue(statusBar().getMessage().startsWith(en.getProperty("StatusBar.Project") + " : " + name + " - "
					+ en.getProperty("StatusBar.Zoom") + " : 100 %"));
			assertTrue(statusBar().getMessage().endsWith(en.getProperty("StatusBar.Local")));
		});
	}

	@Test
	public void test2Language() throws Exception {
		Properties en = texts("en");
		Properties fr = texts("fr");
		// cancelled: nothing changes
		ChangeLanguageInterfaceDialog dialog = open("Language", ChangeLanguageInterfaceDialog.class);
		ModalDialogs.onEdt(() -> {
			// The choice and the Cancel click run in the same event-thread task, so the dialog is
			// closed before the checks below.
			select(dialog, "fr");
			dialog.getButtonCancel().doClick();
		});
		assertFalse(dialog.isDisplayable());
		assertEquals(en.getProperty("Menu.File"), frame.getJMenuBar().getMenu(0).getText());
		// The file may not exist yet because nothing has been saved, so this only fails if "fr"
		// was stored.
		assertFalse(config.exists() && "fr".equals(load(config).getProperty("language")));

		ChangeLanguageInterfaceDialog french = open("Language", ChangeLanguageInterfaceDialog.class);
		ModalDialogs.onEdt(() -> {
			select(french, "fr");
			french.getButtonValidate().doClick();
		});
		ModalDialogs.onEdt(() -> {
			assertFalse(french.isDisplayable());
			// The project keeps the name it got in English; only the interface title changes
			// language.
			assertEquals(fr.getProperty("Title") + " - " + en.getProperty("NewProject.Name"), frame.getTitle());
			assertEquals(fr.getProperty("Menu.File"), frame.getJMenuBar().getMenu(0).getText());
			assertEquals(fr.getProperty("Grid.Text"), frame.getbarFactory().getMenuItem("Grid").getText());
			assertEquals(fr.getProperty("Cursor.Text"), frame.getbarFactory().getButton("Cursor").getToolTipText());
			assertTrue(statusBar().getMessage().endsWith(fr.getProperty("StatusBar.Local")));
		});
		assertEquals("fr", load(config).getProperty("language"));
		// Reloading from the saved configuration shows that the language stored in the file is the
		// one read back.
		PropertiesManager.loadLanguage();
		assertEquals(fr.getProperty("Menu.File"), PropertiesManager.getProperty("Menu.File"));
	}

	@Test
	public void test3Color() throws Exception {
		Color chosen = new Color(200, 120, 40);
		ChangeColorInterfaceDialog dialog = open("Color", ChangeColorInterfaceDialog.class);
		ModalDialogs.onEdt(() -> {
			JColorChooser chooser = ModalDialogs.findAll(dialog.getContentPane(), JColorChooser.class).get(0);
			// The chooser opens on the interface's current colour, which is this value at this
			// point.
			assertEquals(new Color(221, 237, 252), chooser.getColor());
			assertEquals("only the swatches", 1, chooser.getChooserPanels().length);
			chooser.setColor(chosen);
			// The button is found by its text in the language now loaded, which is French after
			// test2Language.
			button(dialog, "Button.Validate").doClick();
		});
		ModalDialogs.onEdt(() -> {
			assertFalse(dialog.isDisplayable());
			assertEquals(chosen, statusBar().getBackground());
			assertEquals(chosen, frame.getContentPane().getBackground());
			assertEquals(chosen, ((JToolBar) frame.getbarFactory().createToolBars().get("toolbarTools")).getBackground());
		});
		// The colour is saved as its red, green and blue parts joined by commas.
		assertEquals("200,120,40", load(config).getProperty("color"));

		// cancelled: the colour stays
		ChangeColorInterfaceDialog cancelled = open("Color", ChangeColorInterfaceDialog.class);
		ModalDialogs.onEdt(() -> {
			// A colour is picked before Cancel, so the checks below show that the pick was
			// dropped.
			ModalDialogs.findAll(cancelled.getContentPane(), JColorChooser.class).get(0).setColor(Color.GREEN);
			button(cancelled, "Button.Cancel").doClick();
		});
		assertFalse(cancelled.isDisplayable());
		assertEquals(chosen, statusBar().getBackground());
		assertEquals("200,120,40", load(config).getProperty("color"));
	}

	@Test
	public void test4LookFeel() throws Exception {
		// The class name of Swing's Motif look and feel; it is compared with the class of the look
		// and feel in use.
		String motif = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
		ChangeLookFeelDialog dialog = open("LookFeel", ChangeLookFeelDialog.class);
		ModalDialogs.onEdt(() -> {
			// Radio buttons are told apart by their component name, which the dialog sets from its
			// constants.
			radio(dialog, ChangeLookFeelDialog.MOTIF).setSelected(true);
			dialog.getButtonValidate().doClick();
		});
		ModalDialogs.onEdt(() -> {
			assertFalse(dialog.isDisplayable());
			assertEquals(motif, UIManager.getLookAndFeel().getClass().getName());
			// The menu bar's UI delegate changing to a Motif class shows that the open window was
			// updated, not only the UIManager.
			assertTrue(frame.getJMenuBar().getUI().getClass().getName().contains("motif"));
		});
		assertEquals(motif, load(config).getProperty("lookFeel"));

		// cancelled: the look and feel stays; the dialog shows the one in use
		ChangeLookFeelDialog cancelled = open("LookFeel", ChangeLookFeelDialog.class);
		ModalDialogs.onEdt(() -> {
			// Reopened, the dialog preselects the look and feel in use.
			assertTrue(radio(cancelled, ChangeLookFeelDialog.MOTIF).isSelected());
			radio(cancelled, ChangeLookFeelDialog.METAL).setSelected(true);
			cancelled.getButtonCancel().doClick();
		});
		assertEquals(motif, UIManager.getLookAndFeel().getClass().getName());
		assertEquals(motif, load(config).getProperty("lookFeel"));
	}

	/** Runs the menu item of the Tools menu and waits for the dialog it shows. */
	private static <T extends Window> T open(String item, Class<T> type) throws Exception {
		// The click is queued with invokeLater because the dialog is modal and its showing does
		// not return until it closes; the test thread then polls 100 times at 100 ms, about ten
		// seconds.
		SwingUtilities.invokeLater(() -> frame.getbarFactory().getMenuItem(item).doClick());
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
		}
		throw new AssertionError(type.getSimpleName() + " not shown");
	}

	private static void select(ChangeLanguageInterfaceDialog dialog, String language) {
		// The first combo of the dialog holds ChangeLanguageComboData items; the entry whose value
		// matches is selected, and if none matches the selection stays and the assertion below
		// fails.
		JComboBox combo = ModalDialogs.findAll(dialog.getContentPane(), JComboBox.class).get(0);
		for (int i = 0; i < combo.getItemCount(); i++)
			if (((ChangeLanguageComboData) combo.getItemAt(i)).getValue().equals(language))
				combo.setSelectedIndex(i);
		// The dialog must report the language the combo now shows.
		assertEquals(language, dialog.getLanguage());
	}

	private static JRadioButton radio(ChangeLookFeelDialog dialog, String name) {
		// Returns the first radio of that name and fails the test if there is none.
		for (JRadioButton radio : ModalDialogs.findAll(dialog.getContentPane(), JRadioButton.class))
			if (name.equals(radio.getName()))
				return radio;
		throw new AssertionError(name);
	}

	private static JButton button(Window dialog, String key) {
		// Searches the whole window, not only its content pane, and compares each text with the
		// label in the current language.
		for (JButton b : ModalDialogs.findAll(dialog, JButton.class))
			if (b.getText() != null && b.getText().equals(PropertiesManager.getProperty(key)))
				return b;
		throw new AssertionError("no button " + key);
	}

	private static StatusBar statusBar() {
		// The status bar is the first StatusBar component found in the frame's content pane.
		return ModalDialogs.findAll(frame.getContentPane(), StatusBar.class).get(0);
	}

	private static Properties texts(String language) throws Exception {
		Properties texts = new Properties();
		// Reads the program's bundled text file for that language, next to PropertiesManager, as
		// UTF-8, so the expected texts are the ones the program ships.
		try (InputStream in = PropertiesManager.class.getResourceAsStream("language/" + language + ".properties")) {
			texts.load(new InputStreamReader(in, "UTF-8"));
		}
		return texts;
	}

	private static Properties load(File file) throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			// Properties.load on a byte stream reads ISO 8859-1; the values checked from this file
			// are plain ASCII.
			properties.load(in);
		}
		return properties;
	}
}
