package com.norrinor.proed.actions;

import com.norrinor.proed.chi.mainFrame.MainFrame;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the program's actions: each one acts on the main frame that owns it.
 */
public abstract class ActionDefault extends AbstractAction {

	/**
	 * The main frame the action works on.
	 */
	public MainFrame owner;

	/**
	 * No name or icon here: BarFactory sets the text, icon and tool tip of the item or button
	 * itself.
	 */
	public ActionDefault(MainFrame owner) {
		super();
		this.owner = owner;
	}

	/**
	 * @param name text of the action
	 */
	public ActionDefault(String name, MainFrame owner) {
		super(name);
		this.owner = owner;
	}

	/**
	 * @param name text of the action
	 * @param icon icon of the action
	 */
	public ActionDefault(String name, Icon icon, MainFrame owner) {
		super(name, icon);
		this.owner = owner;
	}
}
