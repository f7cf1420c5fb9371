package com.norrinor.proed.chi.components;

import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * A button that stays pressed: a mode of the tool bar, or a choice of a dialog.
 */
public class ProEdToggleButton extends JToggleButton {

	public ProEdToggleButton() {
		super();
	}

	public ProEdToggleButton(Action action) {
		// The action gives the button its text, its icon and its enabled state.
		super(action);
	}
}
