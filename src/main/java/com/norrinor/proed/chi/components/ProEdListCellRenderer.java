package com.norrinor.proed.chi.components;

import com.norrinor.proed.graphModel.Hook;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Draws a hook of a list or a combo box by its name.
 */
public class ProEdListCellRenderer extends DefaultListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// Other values keep the default rendering by toString; a hook whose name is null shows as
		// an empty cell.
		if (value instanceof Hook)
			value = ((Hook) value).getName();
		return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}
}
