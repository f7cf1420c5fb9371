package com.norrinor.proed.chi.components;

import com.norrinor.proed.Utils;

import javax.swing.JCheckBox;

/**
 * A check box on the colour of the interface.
 */
public class ProEdJCheckBox extends JCheckBox {

	public ProEdJCheckBox(String text) {
		super(text);
	}

	/**
	 * Also called by the constructor and on a refresh of the look of the window.
	 */
	public void updateUI() {
		super.updateUI();
		// Set after super.updateUI, which installs the look and feel's own background.
		setBackground(new Utils().getColor());
	}
}
