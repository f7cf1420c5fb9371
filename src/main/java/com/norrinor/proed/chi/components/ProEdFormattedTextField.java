package com.norrinor.proed.chi.components;

import com.norrinor.proed.Trace;

import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.text.MaskFormatter;

/**
 * A field typed through a mask: a date dd/mm/yyyy or a time hh:mm:ss. The places not typed stay
 * blank, and the text is kept as typed when the field loses the focus.
 */
public class ProEdFormattedTextField extends JFormattedTextField {

	/** a time, hh:mm:ss */
	public static final String ABSOLUTE_HOURS = "ABSOLUTE_HOURS";

	/**
	 * @param type ABSOLUTE_HOURS for a time, else (ABSOLUTE) a date
	 */
	public ProEdFormattedTextField(String type) {
		// Each # takes one digit. Places not typed hold the mask's default placeholder, a space.
		super(createFormatter(ABSOLUTE_HOURS.equals(type) ? "##:##:##" : "##/##/####"));
		setFocusLostBehavior(COMMIT);
		// wide enough for the whole mask, whatever is typed in it
		setColumns(8);
	}

	/**
	 * The checked exception is handled here, since the constructor calls this inside super(...),
	 * where it cannot catch it.
	 */
	private static MaskFormatter createFormatter(String mask) {
		try {
			return new MaskFormatter(mask);
		} catch (ParseException e) {
			Trace.error(ProEdFormattedTextField.class, "createFormatter()", e.getMessage());
			return null;
		}
	}
}
