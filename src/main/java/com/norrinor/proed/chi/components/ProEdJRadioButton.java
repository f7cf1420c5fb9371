package com.norrinor.proed.chi.components;

import com.norrinor.proed.Utils;

import javax.swing.JRadioButton;

/**
 * A radio button on the colour of the interface.
 */
public class ProEdJRadioButton extends JRadioButton {

	public ProEdJRadioButton(String text) {
		super(text);
	}

	/**
	 * Also called by the constructor and on a refresh of the look of the window.
	 */
	public void updateUI() {
		super.updateUI();
		// The colour is taken anew at each refresh, so the button follows a colour changed after
		// it was built.
		setBackground(new Utils().getColor());
	}
}
