package com.norrinor.proed.chi.components;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * A text area of a dialog: a few lines, wrapped at the words, framed like a text field.
 */
public class ProEdTextArea extends JTextArea {

	public ProEdTextArea() {
		// Three rows and zero columns, so the width comes from the layout.
		super(3, 0);
		setLineWrap(true);
		setWrapStyleWord(true);
		// The text field's border makes the area look like the other fields.
		setBorder(UIManager.getBorder("TextField.border"));
	}
}
