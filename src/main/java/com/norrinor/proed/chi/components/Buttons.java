package com.norrinor.proed.chi.components;

import com.norrinor.proed.resources.PropertiesManager;

import javax.swing.JButton;

/**
 * Creates the buttons found in many dialogs, with the texts of the current language.
 */
public class Buttons {

	/**
	 * @return the button that validates a dialog
	 */
	public JButton createButtonValidate() {
		// A new button is made on each call, so each dialog adds and listens to its own. The text
		// is read from the language file when the button is made.
		return new JButton(PropertiesManager.getProperty("Button.Validate"));
	}

	/**
	 * @return the button that closes a dialog without applying it
	 */
	public JButton createButtonCancel() {
		return new JButton(PropertiesManager.getProperty("Button.Cancel"));
	}

	/**
	 * @return the button that adds an element to a list
	 */
	public JButton createButtonAdd() {
		return new JButton(PropertiesManager.getProperty("Button.Add"));
	}

	/**
	 * @return the button that edits the selected element of a list
	 */
	public JButton createButtonEdit() {
		return new JButton(PropertiesManager.getProperty("Button.Edit"));
	}

	/**
	 * @return the button that deletes the selected element of a list
	 */
	public JButton createButtonDelete() {
		return new JButton(PropertiesManager.getProperty("Button.Delete"));
	}
}
