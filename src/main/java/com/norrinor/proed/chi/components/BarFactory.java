/*
 * Builds the main window's menu bar and its two tool bars from the program's actions, and keeps
 * three tables: menu items and buttons by lookup name, and every menu, item and button against its
 * language key so refreshTexts can relabel them. A lookup name usually equals its key; where they
 * differ (SaveAs, Delete, the Activity mode) the name finds the component and the key gives its
 * text and icon. A menu item and a button stored under the same name, as "Delete", are both
 * switched by ChangeEnableAction with that one name. The tool bars are built once, and addButton
 * reaches them through createToolBars itself.
 */
package com.norrinor.proed.chi.components;

import com.norrinor.proed.actions.AddActivityAction;
import com.norrinor.proed.actions.ChangeColorInterface;
import com.norrinor.proed.actions.ChangeLanguageInterfaceAction;
import com.norrinor.proed.actions.ChangeLookFeelAction;
import com.norrinor.proed.actions.ChangeProcessAction;
import com.norrinor.proed.actions.ChangeViewAction;
import com.norrinor.proed.actions.DeleteAction;
import com.norrinor.proed.actions.EditAction;
import com.norrinor.proed.actions.EditXFormAction;
import com.norrinor.proed.actions.ExportAction;
import com.norrinor.proed.actions.GetProjectIterations;
import com.norrinor.proed.actions.GetProjectParticipants;
import com.norrinor.proed.actions.GetProjectRouteActivities;
import com.norrinor.proed.actions.GetProjectSubflows;
import com.norrinor.proed.actions.GetProjectTransitions;
import com.norrinor.proed.actions.GridAction;
import com.norrinor.proed.actions.ProjectNewAction;
import com.norrinor.proed.actions.ProjectOpenAction;
import com.norrinor.proed.actions.ProjectSaveAction;
import com.norrinor.proed.actions.ProjectSaveAsAction;
import com.norrinor.proed.actions.PropertiesAction;
import com.norrinor.proed.actions.QuitAction;
import com.norrinor.proed.actions.RemovePoint;
import com.norrinor.proed.actions.SetCursorMode;
import com.norrinor.proed.actions.ZoomAction;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.resources.PropertiesManager;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * Builds the menu bar and the tool bars of the main window, and finds their items by name. The
 * text of an item is the language file's "&lt;name&gt;.Text", its icon the image of its name.
 */
public class BarFactory {

	/** the zooms of the View menu, in percent */
	private static final String[] ZOOMS = { "50", "75", "100", "150", "200" };

	/** the modes of adding by a click on the graph, and the texts and icons of their buttons */
	private static final String[] MODES = { AddActivityAction.ACTIVITY, AddActivityAction.ROUTE_ACTIVITY,
			AddActivityAction.BLOCK_ACTIVITY, AddActivityAction.SUBFLOW, AddActivityAction.TRANSITION,
			AddActivityAction.ITERATION };
	/**
	 * Parallel to MODES index by index: MODES[i] is the lookup name and the AddActivityAction
	 * mode, MODE_KEYS[i] the language key and icon. The first pair differs, so the Activity button
	 * is found as "Activity" but labelled from "AtomicActivity.Text". Both arrays must keep the
	 * same length and order.
	 */
	private static final String[] MODE_KEYS = { "AtomicActivity", "RouteActivity", "BlockActivity", "Subflow",
			"Transition", "Iteration" };

	private MainFrame owner;

	/** menu items by name */
	private Hashtable menuItems = new Hashtable();

	/** tool-bar buttons by name */
	private Hashtable buttons = new Hashtable();

	/** language keys of the menus, items and buttons, to refresh their texts */
	private Hashtable keys = new Hashtable();

	/** "toolbarTools" and "toolbarWorkflow", built once */
	private Hashtable toolBars = null;

	public BarFactory(MainFrame owner) {
		this.owner = owner;
	}

	/**
	 * Each call builds new menus and items and puts them in the tables again, so menuItems then
	 * holds the items of the last bar built.
	 */
	public JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu file = createMenu(menuBar, "Menu.File");
		addMenuItem(file, "New", new ProjectNewAction(owner));
		addMenuItem(file, "Open", new ProjectOpenAction(owner));
		addMenuItem(file, "Save", new ProjectSaveAction(owner));
		// Looked up as "SaveAs" but labelled and given its icon from the "ProjectSaveAs" key; the
		// text set by addMenuItem replaces any name the action gives.
		addMenuItem(file, "SaveAs", "ProjectSaveAs", new JMenuItem(new ProjectSaveAsAction(owner)));
		addMenuItem(file, "Export", new ExportAction(owner));
		file.addSeparator();
		addMenuItem(file, "Quit", new QuitAction(owner));

		JMenu edit = createMenu(menuBar, "Menu.Edit");
		addMenuItem(edit, "Properties", new PropertiesAction(owner));
		addMenuItem(edit, "Edit", new EditAction(owner));
		// Stored as "Delete", like the tool-bar button, while its text comes from
		// "DeleteElement.Text".
		addMenuItem(edit, "Delete", "DeleteElement", new JMenuItem(new DeleteAction(owner)));
		addMenuItem(edit, "RemovePoint", new RemovePoint(owner));
		addMenuItem(edit, "ChangeProcess", new ChangeProcessAction(owner));

		JMenu view = createMenu(menuBar, "Menu.View");
		addMenuItem(view, "Grid", new ProEdCheckBoxMenuItem(new GridAction(owner)));
		addMenuItem(view, "ParticipantView", new ProEdCheckBoxMenuItem(new ChangeViewAction(owner, ProEdProject.PARTICIPANT_VIEW)));
		addMenuItem(view, "ActivityView", new ProEdCheckBoxMenuItem(new ChangeViewAction(owner, ProEdProject.ACTIVITY_VIEW)));
		JMenu zoom = new JMenu(PropertiesManager.getProperty("Zoom.Text"));
		keys.put(zoom, "Zoom.Text");
		// Zoom items are neither named nor keyed, so their text such as "50 %" stays as set here
		// and refreshTexts leaves it; zoom.add returns the item, so setText replaces any name the
		// ZoomAction gives.
		for (int i = 0; i < ZOOMS.length; i++)
			zoom.add(new JMenuItem(new ZoomAction(owner, ZOOMS[i]))).setText(ZOOMS[i] + " %");
		view.add(zoom);

		JMenu workflow = createMenu(menuBar, "Menu.Workflow");
		addMenuItem(workflow, "Transitions", new GetProjectTransitions(owner));
		addMenuItem(workflow, "Iterations", new GetProjectIterations(owner));
		addMenuItem(workflow, "Participants", new GetProjectParticipants(owner));
		addMenuItem(workflow, "RouteActivities", new GetProjectRouteActivities(owner));
		addMenuItem(workflow, "Subflows", new GetProjectSubflows(owner));
		addMenuItem(workflow, "XForm", new EditXFormAction(owner));

		JMenu tools = createMenu(menuBar, "Menu.Tools");
		addMenuItem(tools, "LookFeel", new ChangeLookFeelAction(owner));
		addMenuItem(tools, "Language", new ChangeLanguageInterfaceAction(owner));
		addMenuItem(tools, "Color", new ChangeColorInterface(owner));
		return menuBar;
	}

	/**
	 * @return the tool bars by name, "toolbarTools" and "toolbarWorkflow"; the same ones at each
	 *         call
	 */
	public Hashtable createToolBars() {
		if (toolBars == null) {
			// toolBars is assigned and both bars are put before any addButton call, because
			// addButton fetches its bar through createToolBars: the nested call then finds
			// toolBars set and returns it instead of building again without end.
			toolBars = new Hashtable();
			toolBars.put("toolbarTools", new JToolBar());
			toolBars.put("toolbarWorkflow", new JToolBar());
			addButton("toolbarTools", "New", new ProjectNewAction(owner));
			addButton("toolbarTools", "Open", new ProjectOpenAction(owner));
			addButton("toolbarTools", "Save", new ProjectSaveAction(owner));
			addButton("toolbarTools", "Properties", new PropertiesAction(owner));
			addButton("toolbarTools", "Delete", "DeleteElement", new JButton(new DeleteAction(owner)));

			// the cursor and the modes of adding by a click on the graph: one at a time
			ButtonGroup modes = new ButtonGroup();
			// The group keeps only one of the cursor and the six mode buttons selected; choosing
			// another mode deselects the former button, so AddActivityAction.getMode, which checks
			// that its stored button is still selected, then reports the new mode.
			modes.add(addButton("toolbarWorkflow", "Cursor", "Cursor", new ProEdToggleButton(new SetCursorMode(owner))));
			for (int i = 0; i < MODES.length; i++)
				modes.add(addButton("toolbarWorkflow", MODES[i], MODE_KEYS[i], new ProEdToggleButton(new AddActivityAction(MODES[i], owner))));
			// Starts in cursor mode: no mode button is selected, so AddActivityAction.getMode
			// gives null.
			getButton("Cursor").setSelected(true);
		}
		return toolBars;
	}

	/**
	 * Null for a name never registered; ChangeEnableAction skips such names.
	 */
	public AbstractButton getButton(String name) {
		return (AbstractButton) buttons.get(name);
	}

	public JMenuItem getMenuItem(String name) {
		return (JMenuItem) menuItems.get(name);
	}

	/**
	 * Gives the menus, items and buttons the texts of the current language.
	 */
	public void refreshTexts() {
		// Every key of the table is a JMenu, JMenuItem or button, so the cast holds. A JMenu is a
		// JMenuItem and gets its text; tool-bar buttons carry no text, so theirs goes to the
		// tooltip.
		for (Enumeration e = keys.keys(); e.hasMoreElements();) {
			AbstractButton item = (AbstractButton) e.nextElement();
			String text = PropertiesManager.getProperty((String) keys.get(item));
			if (item instanceof JMenuItem)
				item.setText(text);
			else
				item.setToolTipText(text);
		}
	}

	private JMenu createMenu(JMenuBar menuBar, String key) {
		JMenu menu = new JMenu(PropertiesManager.getProperty(key));
		// Menus are stored with their full property key such as "Menu.File", while items and
		// buttons get key + ".Text"; refreshTexts reads the stored keys as they are.
		keys.put(menu, key);
		menuBar.add(menu);
		return menu;
	}

	private JMenuItem addMenuItem(JMenu menu, String name, Action action) {
		return addMenuItem(menu, name, name, new JMenuItem(action));
	}

	private JMenuItem addMenuItem(JMenu menu, String name, JMenuItem item) {
		return addMenuItem(menu, name, name, item);
	}

	/**
	 * @param key the text "&lt;key&gt;.Text" and the icon of the item
	 */
	private JMenuItem addMenuItem(JMenu menu, String name, String key, JMenuItem item) {
		item.setText(PropertiesManager.getProperty(key + ".Text"));
		item.setIcon(getIcon(key));
		keys.put(item, key + ".Text");
		menuItems.put(name, item);
		menu.add(item);
		return item;
	}

	private AbstractButton addButton(String toolBar, String name, Action action) {
		return addButton(toolBar, name, name, new JButton(action));
	}

	private AbstractButton addButton(String toolBar, String name, String key, AbstractButton button) {
		// Tool-bar buttons show only their icon; without this the Action's name would show as
		// text, so the label goes to the tooltip.
		button.setText(null);
		button.setIcon(getIcon(key));
		button.setToolTipText(PropertiesManager.getProperty(key + ".Text"));
		keys.put(button, key + ".Text");
		buttons.put(name, button);
		((JToolBar) createToolBars().get(toolBar)).add(button);
		return button;
	}

	private static ImageIcon getIcon(String name) {
		URL url = PropertiesManager.getResource(name);
		// A missing image gives no icon rather than an error, leaving the item with its text only.
		return (url == null) ? null : new ImageIcon(url);
	}
}
