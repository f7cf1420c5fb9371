package com.norrinor.proed.chi.components;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

/**
 * A menu item that is checked or not: the grid, the participant view, the activity view.
 */
public class ProEdCheckBoxMenuItem extends JCheckBoxMenuItem {

	/**
	 * The text, the enabling and the checked state come from the action.
	 */
	public ProEdCheckBoxMenuItem(Action action) {
		super(action);
	}
}
