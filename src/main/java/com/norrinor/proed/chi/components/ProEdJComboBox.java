package com.norrinor.proed.chi.components;

import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A combo box of a dialog.
 */
public class ProEdJComboBox extends JComboBox {

	public ProEdJComboBox() {
		super();
	}

	public ProEdJComboBox(Object[] items) {
		// The array is copied into the model, so later changes to the array do not appear.
		super(items);
	}

	/**
	 * The combo box shows the vector itself: items added to it later appear too.
	 */
	public ProEdJComboBox(Vector items) {
		super(items);
	}
}
