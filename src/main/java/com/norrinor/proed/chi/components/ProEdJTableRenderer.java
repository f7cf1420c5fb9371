package com.norrinor.proed.chi.components;

import com.norrinor.proed.graphModel.Transition;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Draws a cell holding an element of the model by its name: a transition by getName (its
 * toString is the label of the graph, empty), the other elements by their toString.
 */
public class ProEdJTableRenderer extends DefaultTableCellRenderer {

	protected void setValue(Object value) {
		// Null and every other value fall through to the default rendering, which uses toString.
		if (value instanceof Transition)
			value = ((Transition) value).getName();
		super.setValue(value);
	}
}
