package com.norrinor.proed.chi.mainFrame;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.BarFactory;
import com.norrinor.proed.resources.ConfigManager;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * The main window of ProEd: the menu bar and the tool bars that BarFactory builds, and the status
 * bar. It owns every action and dialog of the program.
 */
public class MainFrame extends JFrame {

	/** The keys of the look and feel that take the colour of the interface. */
	private static final String[] COLORED_KEYS = { "Panel.background", "ToolBar.background",
			"MenuBar.background", "SplitPane.background", "OptionPane.background" };

	private BarFactory barFactory;
	private StatusBar statusBar;

	public MainFrame() {
		super(PropertiesManager.getProperty("Title"));
		applyColor();
		barFactory = new BarFactory(this);
		setJMenuBar(barFactory.createMenuBar());
		setContentPane(createMainPanel());
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		setSize(1024, 768);
		refreshStatusBar();
	}

	private JPanel createMainPanel() {
		JPanel mainPanel = new JPanel(new BorderLayout());
		Hashtable toolBars = barFactory.createToolBars();
		mainPanel.add((JToolBar) toolBars.get("toolbarTools"), BorderLayout.NORTH);
		JToolBar toolbarWorkflow = (JToolBar) toolBars.get("toolbarWorkflow");
		toolbarWorkflow.setOrientation(SwingConstants.VERTICAL);
		mainPanel.add(toolbarWorkflow, BorderLayout.WEST);
		statusBar = new StatusBar();
		mainPanel.add(statusBar, BorderLayout.SOUTH);
		return mainPanel;
	}

	public BarFactory getbarFactory() {
		return barFactory;
	}

	public void refreshStatusBar() {
		refreshStatusBar(false);
	}

	/**
	 * Shows the mode of work in the status bar.
	 * @param layout true when the texts changed, so that the bar is laid out again
	 */
	public void refreshStatusBar(boolean layout) {
		statusBar.setMessage(PropertiesManager.getProperty("StatusBar.NoProject") + " - "
				+ PropertiesManager.getProperty(BonitaEngine.isConnected() ? "StatusBar.Remote" : "StatusBar.Local"));
		if (layout)
			statusBar.revalidate();
	}

	/**
	 * Gives the open window the texts of the current language and the colour of the interface.
	 */
	public void refreshUI() {
		setTitle(PropertiesManager.getProperty("Title"));
		barFactory.refreshTexts();
		applyColor();
		SwingUtilities.updateComponentTreeUI(this);
	}

	/**
	 * Applies a look and feel to the open window.
	 * @param lookFeel "Native" or the class name of a look and feel
	 */
	public void refreshLookAndFeel(String lookFeel) {
		setLookAndFeel(lookFeel);
		applyColor();
		SwingUtilities.updateComponentTreeUI(this);
	}

	private static void setLookAndFeel(String lookFeel) {
		try {
			UIManager.setLookAndFeel("Native".equals(lookFeel)
					? UIManager.getSystemLookAndFeelClassName() : lookFeel);
		} catch (Exception e) {
			Trace.error(MainFrame.class, "setLookAndFeel()", e.getMessage());
		}
	}

	/**
	 * Puts the colour of the interface in the look and feel's defaults.
	 */
	private static void applyColor() {
		Color color = new Utils().getColor();
		for (int i = 0; i < COLORED_KEYS.length; i++)
			UIManager.put(COLORED_KEYS[i], new ColorUIResource(color));
	}

	/**
	 * Starts ProEd. In remote mode it logs in to the workflow server with the user and the password
	 * given as arguments (empty when none); a refused log-in opens the log-in dialog.
	 */
	public static void main(String[] args) {
		new Trace(true, true);
		setLookAndFeel(ConfigManager.getProperty("lookFeel"));
		PropertiesManager.loadLanguage();
		final String user = (args.length > 0) ? args[0] : "";
		final String password = (args.length > 1) ? args[1] : "";
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame frame = new MainFrame();
				frame.setVisible(true);
				if (PropertiesManager.isRemote())
					BonitaEngine.login(frame, user, password);
				frame.refreshStatusBar();
			}
		});
	}
}
