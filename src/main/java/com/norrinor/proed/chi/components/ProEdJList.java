package com.norrinor.proed.chi.components;

import javax.swing.JList;
import javax.swing.ListModel;

/**
 * A list of a dialog or of the main window.
 */
public class ProEdJList extends JList {

	public ProEdJList() {
		super();
	}

	public ProEdJList(ListModel model) {
		// The list shows the model itself, so changes to the model appear in it.
		super(model);
	}
}
