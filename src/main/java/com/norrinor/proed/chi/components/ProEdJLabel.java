package com.norrinor.proed.chi.components;

import javax.swing.JLabel;

/**
 * The label of a field of a dialog.
 */
public class ProEdJLabel extends JLabel {

	public ProEdJLabel(String text) {
		// The calendar uses an empty text for a blank cell of its grid.
		super(text);
	}
}
