package com.norrinor.proed.chi.components;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * A scroll pane around a panel, a list, a table or a graph.
 */
public class ProEdJScrollPane extends JScrollPane {

	public ProEdJScrollPane(Component view) {
		// The view is shown in the viewport and scrolls when it is larger than the pane.
		super(view);
	}
}
