package com.norrinor.proed.chi.components;

import com.norrinor.proed.Utils;

import java.awt.LayoutManager;

import javax.swing.JPanel;

/**
 * A panel in the colour of the interface.
 */
public class ProEdPanel extends JPanel {

	/** the action the panel belongs to, null for a plain panel */
	protected String action;

	public ProEdPanel() {
		super();
	}

	public ProEdPanel(LayoutManager layout) {
		super(layout);
	}

	/**
	 * Also called by the constructor and on a refresh of the look of the window, so the panel
	 * takes the colour chosen last.
	 */
	public void updateUI() {
		super.updateUI();
		// Read at each refresh, so every panel takes the colour chosen last.
		setBackground(new Utils().getColor());
	}

	/**
	 * @return the action the panel belongs to: its "&lt;action&gt;.Text" is the title of the
	 *         dialog showing the panel alone (VEPanelDialog)
	 */
	public String getAction() {
		// Null for a plain panel; only a subclass or a class of this package can set it.
		return action;
	}
}
