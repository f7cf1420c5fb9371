package com.norrinor.proed.chi.components;

import com.norrinor.proed.actions.ChangeColorInterface;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.resources.PropertiesManager;

import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.AbstractButton;
import javax.swing.Action;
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

	public JMenuBar createMenuBar() {
		JMenuBar menuBar = new JMenuBar();
		JMenu tools = createMenu(menuBar, "Menu.Tools");
		addMenuItem(tools, "Color", new ChangeColorInterface(owner));
		return menuBar;
	}

	/**
	 * @return the tool bars by name, "toolbarTools" and "toolbarWorkflow"; the same ones at each
	 *         call
	 */
	public Hashtable createToolBars() {
		if (toolBars == null) {
			toolBars = new Hashtable();
			toolBars.put("toolbarTools", new JToolBar());
			toolBars.put("toolbarWorkflow", new JToolBar());
		}
		return toolBars;
	}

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
		keys.put(menu, key);
		menuBar.add(menu);
		return menu;
	}

	private JMenuItem addMenuItem(JMenu menu, String name, Action action) {
		return addMenuItem(menu, name, new JMenuItem(action));
	}

	private JMenuItem addMenuItem(JMenu menu, String name, JMenuItem item) {
		item.setText(PropertiesManager.getProperty(name + ".Text"));
		item.setIcon(getIcon(name));
		keys.put(item, name + ".Text");
		menuItems.put(name, item);
		menu.add(item);
		return item;
	}

	private AbstractButton addButton(String toolBar, String name, Action action) {
		return addButton(toolBar, name, new JButton(action));
	}

	private AbstractButton addButton(String toolBar, String name, AbstractButton button) {
		button.setText(null);
		button.setIcon(getIcon(name));
		button.setToolTipText(PropertiesManager.getProperty(name + ".Text"));
		keys.put(button, name + ".Text");
		buttons.put(name, button);
		((JToolBar) createToolBars().get(toolBar)).add(button);
		return button;
	}

	private static ImageIcon getIcon(String name) {
		URL url = PropertiesManager.getResource(name);
		return (url == null) ? null : new ImageIcon(url);
	}
}
