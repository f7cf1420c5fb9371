package com.norrinor.proed.chi.components;

import java.awt.Font;

/**
 * The label of a field that must be filled: it is written in bold.
 */
public class ProEdDutyLabel extends ProEdJLabel {

	public ProEdDutyLabel(String text) {
		super(text);
		// deriveFont keeps the family and size of the font. Only the style becomes bold.
		setFont(getFont().deriveFont(Font.BOLD));
	}
}
