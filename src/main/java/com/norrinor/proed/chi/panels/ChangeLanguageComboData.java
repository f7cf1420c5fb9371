package com.norrinor.proed.chi.panels;

/**
 * A language of the combo box of ChangeLanguageInterfaceDialog: the text shown and the language
 * code kept in the configuration.
 */
public class ChangeLanguageComboData extends ProcessActivityDialog.ComboData {

	/**
	 * The text is what the combo shows; the value is the language code that is stored.
	 */
	public ChangeLanguageComboData(String text, String value) {
		super(text, value);
	}
}
