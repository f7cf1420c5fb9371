package com.norrinor.proed.chi.panels;

/**
 * A language of the combo box of ChangeLanguageInterfaceDialog: the text shown and the language
 * code kept in the configuration.
 */
public class ChangeLanguageComboData {

	private String text;
	private String value;

	public ChangeLanguageComboData(String text, String value) {
		this.text = text;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return text;
	}
}
