package com.norrinor.proed.actions;

import com.norrinor.proed.chi.mainFrame.MainFrame;

import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;

/**
 * Enables the menu items and tool-bar buttons that fit the selection of the graph shown. They are
 * found by name in the BarFactory of the main frame; a name without a menu item or a button is
 * skipped.
 */
public class ChangeEnableAction {

	/** Items acting on the selected cell, or on the graph shown when nothing is selected */
	private static final String[] SELECTION_ITEMS = {"Properties", "Edit", "Delete", "ChangeProcess", "XForm", "RemovePoint"};

	/** Tools that add elements to the graph, named as their modes */
	private static final String[] GRAPH_TOOLS = {AddActivityAction.ACTIVITY, AddActivityAction.ROUTE_ACTIVITY, AddActivityAction.BLOCK_ACTIVITY,
		AddActivityAction.SUBFLOW, AddActivityAction.TRANSITION, AddActivityAction.ITERATION};

	/**
	 * Project graph with nothing selected: properties and forms of the project.
	 */
	public static void createProjectEnable(MainFrame owner) {
		// Only Properties and XForm among the selection items; enable turns on the tools as well.
		enable(owner, "Properties", "XForm");
	}

	/**
	 * Activity selected, or block activity graph with nothing selected (the block itself).
	 */
	public static void selectActivityEnable(MainFrame owner) {
		enable(owner, "Properties", "Delete", "XForm");
	}

	public static void selectRouteActivityEnable(MainFrame owner) {
		// A route activity gets the same items as a plain activity.
		selectActivityEnable(owner);
	}

	public static void selectBlockActivityEnable(MainFrame owner) {
		enable(owner, "Properties", "Edit", "Delete", "XForm");
	}

	/**
	 * Subflow selected, or subflow graph with nothing selected (the subflow itself).
	 */
	public static void selectWorkflowEnable(MainFrame owner) {
		enable(owner, "Properties", "Edit", "Delete", "ChangeProcess", "XForm");
	}

	/**
	 * Transition or iteration selected.
	 */
	public static void selectTransitionEnable(MainFrame owner) {
		enable(owner, "Properties", "Delete", "RemovePoint");
	}

	/**
	 * A graph whose properties cannot be changed loses its tools and the items that change it.
	 * Called after the methods above, which enable the tools.
	 */
	public static void setEnabledSubflowGraph(MainFrame owner, boolean enabled) {
		// With enabled true nothing changes: the tools and items keep what the select method set,
		// so this must run after one of them.
		if (!enabled) {
			for (int i = 0; i < GRAPH_TOOLS.length; i++) {
				setEnabled(owner, GRAPH_TOOLS[i], false);
			}
			setEnabled(owner, "Delete", false);
			setEnabled(owner, "ChangeProcess", false);
		}
	}

	/**
	 * Enables the given selection items and disables the others; enables the tools.
	 */
	private static void enable(MainFrame owner, String... enabled) {
		// contains compares with equals, so the names must match SELECTION_ITEMS exactly; any
		// other name has no effect.
		List names = Arrays.asList(enabled);
		for (int i = 0; i < SELECTION_ITEMS.length; i++) {
			setEnabled(owner, SELECTION_ITEMS[i], names.contains(SELECTION_ITEMS[i]));
		}
		for (int i = 0; i < GRAPH_TOOLS.length; i++) {
			setEnabled(owner, GRAPH_TOOLS[i], true);
		}
	}

	private static void setEnabled(MainFrame owner, String name, boolean enabled) {
		// The same name can have both a menu item and a button, e.g. Delete, so both are switched.
		JMenuItem item = owner.getbarFactory().getMenuItem(name);
		if (item != null) {
			item.setEnabled(enabled);
		}
		AbstractButton button = owner.getbarFactory().getButton(name);
		if (button != null) {
			button.setEnabled(enabled);
		}
	}
}
