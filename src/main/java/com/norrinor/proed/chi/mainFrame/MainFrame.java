package com.norrinor.proed.chi.mainFrame;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.QuitAction;
import com.norrinor.proed.chi.components.BarFactory;
import com.norrinor.proed.chi.components.ProEdDesktopPane;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.chi.panels.ChangeLookFeelDialog;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProjectManager;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.ConfigManager;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Color;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * The main window of ProEd: the menu bar and the tool bars that BarFactory builds, the list of the
 * open projects, the desktop of their graph windows and the status bar. It owns every action and
 * dialog of the program.
 */
public class MainFrame extends JFrame {

	/** The keys of the look and feel that take the colour of the interface. */
	private static final String[] COLORED_KEYS = { "Panel.background", "ToolBar.background",
			"MenuBar.background", "SplitPane.background", "OptionPane.background" };

	private BarFactory barFactory;
	private InitFrame initFrame;
	private ProjectManager projectManager = new ProjectManager();

	/** The project opened empty at the start, until another one takes its place. */
	private ProEdProject aNewProject;

	public MainFrame() {
		super(PropertiesManager.getProperty("Title"));
		// The colours go into the UI defaults before any component is built, so the bars and
		// panels made next take them.
		applyColor();
		barFactory = new BarFactory(this);
		initFrame = new InitFrame(this, barFactory);
		setJMenuBar(barFactory.createMenuBar());
		setContentPane(initFrame.getMainPanel());
		// Swing does not close the window itself; closing is left to QuitAction.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// QuitAction receives a null event here.
				new QuitAction(MainFrame.this).actionPerformed(null);
			}
		});
		setSize(1024, 768);
		// removeANewProject drops this project once another one is open, as long as it is still
		// empty and unsaved.
		aNewProject = new ProEdProject(PropertiesManager.getProperty("NewProject.Name"), false);
		addProject(aNewProject);
	}

	public BarFactory getbarFactory() {
		return barFactory;
	}

	public ProjectManager getProjectManager() {
		return projectManager;
	}

	public ProEdDesktopPane getDesktopPane() {
		return initFrame.getDesktopPane();
	}

	public JInternalFrame getSelectedFrame() {
		return getDesktopPane().getSelectedFrame();
	}

	/**
	 * @return the graph of the selected window, null when none is selected
	 */
	public AbstractGraph getGraph() {
		JInternalFrame frame = getSelectedFrame();
		// Only graph windows give a graph; any other selected window counts as none.
		return (frame instanceof AbstractGraphInternalFrame) ? ((AbstractGraphInternalFrame) frame).getGraph() : null;
	}

	/**
	 * @return the process of the selected graph: the project's main process, the process holding
	 *         the block activity, or the subflow's process
	 */
	public WorkflowProcess getWorkflowConcerned() {
		AbstractGraph graph = getGraph();
		if (graph instanceof SubflowGraph)
			return ((SubflowGraph) graph).getSubflowConcerned().getWorkflow();
		if (graph instanceof BlockActivityGraph)
			return ((BlockActivityGraph) graph).getBlockActivity().getContainerWorkflow();
		if (graph instanceof ProEdGraph)
			return ((ProEdGraph) graph).getProjectConcerned().getMyProcesses().getMainWorkflow();
		return null;
	}

	/**
	 * @return the activities and transitions the selected graph shows: a process or the activity
	 *         set of a block activity
	 */
	public CollectionElement getCollectionElementConcerned() {
		return (getGraph() == null) ? null : getGraph().getCollectionConcerned();
	}

	/**
	 * @return the project selected in the list, null when none is
	 */
	public Object getProjectSelected() {
		return initFrame.getProjectSelected();
	}

	public void setProjectSelected(ProEdProject project) {
		initFrame.setProjectSelected(project);
	}

	public void selectProject(ProEdProject project) {
		setProjectSelected(project);
	}

	/**
	 * Adds the project to the open ones and opens its window.
	 */
	public void addProject(ProEdProject project) {
		projectManager.addProject(project);
		initFrame.updateProject(projectManager, project);
	}

	public void updateProjectList(ProEdProject project) {
		initFrame.updateProjectList(projectManager, project);
	}

	/**
	 * @return true when the file is already open, as a project or as a subflow's process
	 */
	public boolean existProject(File file) {
		return initFrame.existProject(file);
	}

	/**
	 * Closes the project opened empty at the start once another project is open, if it is still
	 * empty and was never saved.
	 */
	public void removeANewProject() {
		// Kept when it is already gone, has been saved to a file, or is the only open project.
		if (aNewProject == null || aNewProject.getFileSaved() != null || projectManager.getList().size() < 2)
			return;
		WorkflowProcess process = aNewProject.getMyProcesses().getMainWorkflow();
		// Kept once it holds an activity or a participant.
		if (!process.getProcessActivities().isEmpty() || !process.getParticipants().isEmpty())
			return;
		// Looked up twice; there may be no window for the project, which is then not disposed.
		if (getDesktopPane().getInternalFrame(aNewProject) != null)
			getDesktopPane().getInternalFrame(aNewProject).dispose();
		// the list shows the project vector itself: read the selection before the removal shifts it
		Object selected = getProjectSelected();
		projectManager.removeProject(aNewProject);
		// Cleared so that later calls return at once.
		aNewProject = null;
		updateProjectList((ProEdProject) selected);
	}

	/**
	 * Shows the file of the selected project in the title of the window.
	 */
	public void setTitleOfFrame(String fileName) {
		String title = PropertiesManager.getProperty("Title");
		// A null or empty name gives the bare title; otherwise the title is Title + " - " +
		// fileName.
		setTitle((fileName == null || fileName.equals("")) ? title : title + " - " + fileName);
	}

	/**
	 * Scales the selected graph.
	 * @param zoom the zoom in percent, as "100"
	 */
	public void setZoom(String zoom) {
		if (getGraph() != null)
			getGraph().setScale(Integer.parseInt(zoom) / 100.0);
		refreshStatusBar();
	}

	public void refreshStatusBar() {
		refreshStatusBar(false);
	}

	/**
	 * Shows the selected project, the zoom of its graph and the mode of work in the status bar.
	 * @param layout true when the texts changed, so that the bar is laid out again
	 */
	public void refreshStatusBar(boolean layout) {
		StatusBar statusBar = initFrame.getStatusBar();
		// Returns quietly while there is no status bar.
		if (statusBar == null)
			return;
		Object project = getProjectSelected();
		String text = (project == null) ? PropertiesManager.getProperty("StatusBar.NoProject")
				: PropertiesManager.getProperty("StatusBar.Project") + " : " + project;
		if (getGraph() != null)
			text += " - " + PropertiesManager.getProperty("StatusBar.Zoom") + " : " + Math.round(getGraph().getScale() * 100) + " %";
		statusBar.setMessage(text + " - "
				+ PropertiesManager.getProperty(BonitaEngine.isConnected() ? "StatusBar.Remote" : "StatusBar.Local"));
		if (layout)
			statusBar.revalidate();
	}

	/**
	 * Gives the open window the texts of the current language and the colour of the interface.
	 */
	public void refreshUI() {
		Object project = getProjectSelected();
		setTitleOfFrame((project instanceof ProEdProject) ? ((ProEdProject) project).getFileName() : null);
		barFactory.refreshTexts();
		initFrame.refreshTitle();
		// The colour is put in the defaults before the tree update, so the components reinstalling
		// their UI read it.
		applyColor();
		SwingUtilities.updateComponentTreeUI(this);
	}

	/**
	 * Applies a look and feel to the open window.
	 * @param lookFeel "Native" or the class name of a look and feel
	 */
	public void refreshLookAndFeel(String lookFeel) {
		setLookAndFeel(lookFeel);
		// A new look and feel brings its own defaults, so the colour is put back before the tree
		// update.
		applyColor();
		SwingUtilities.updateComponentTreeUI(this);
	}

	private static void setLookAndFeel(String lookFeel) {
		try {
			UIManager.setLookAndFeel(ChangeLookFeelDialog.NATIVE.equals(lookFeel)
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
		// Set before any component exists, so that none of them keeps the old look.
		setLookAndFeel(ConfigManager.getProperty("lookFeel"));
		// The language is loaded before the frame reads its texts.
		PropertiesManager.loadLanguage();
		// Missing arguments become empty strings.
		final String user = (args.length > 0) ? args[0] : "";
		final String password = (args.length > 1) ? args[1] : "";
		// The frame is built and shown on the event thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MainFrame frame = new MainFrame();
				frame.setVisible(true);
				try {
					// the empty project's window opened before the main window showed, when it could not be selected
					frame.getDesktopPane().getInternalFrame(frame.aNewProject).setSelected(true);
				} catch (PropertyVetoException e) {
					Trace.error(MainFrame.class, "main()", e.getMessage());
				}
				if (PropertiesManager.isRemote())
					BonitaEngine.login(frame, user, password);
				// Refreshed after the log-in, so the bar shows whether the engine is now
				// connected.
				frame.refreshStatusBar();
			}
		});
	}
}
