package com.norrinor.proed.chi.components;

import javax.swing.JTextField;

/**
 * A text field of a dialog, which may be one that must be filled.
 */
public class ProEdTextField extends JTextField {

	/** the width of a field of a dialog, in columns */
	private static final int COLUMNS = 10;

	/** true when the field must be filled */
	private boolean duty;

	public ProEdTextField() {
		// A field made this way is never a duty field and has no name.
		super(COLUMNS);
	}

	/**
	 * @param duty true when the field must be filled
	 * @param name the name of the field, given in the message when it is missing
	 */
	public ProEdTextField(boolean duty, String name) {
		super(COLUMNS);
		this.duty = duty;
		// The component name is what the message shows when a duty field is left empty.
		setName(name);
	}

	/**
	 * @return true when the field must be filled
	 */
	public boolean isDuty() {
		return duty;
	}
}
