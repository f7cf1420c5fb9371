package com.norrinor.proed.chi.components;

import com.norrinor.proed.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;

/**
 * Builders of the panels of the dialogs.
 */
public class ProEdUtils {

	/**
	 * @param title the title of the panel
	 * @param table the table shown
	 * @return a panel with a BorderLayout, framed with the title, the table scrolling in its
	 *         centre on the colour of the interface
	 */
	public static ProEdPanel createPanelVisualization(String title, ProEdJTable table) {
		// A BorderLayout, so the scroll pane in CENTER fills the whole panel.
		ProEdPanel panel = new ProEdPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(title));
		// the default size of a table (450x400) does not fit in the dialogs
		table.setPreferredScrollableViewportSize(new Dimension(350, 100));
		ProEdJScrollPane scrollPane = new ProEdJScrollPane(table);
		// The viewport shows below the last row; without this it keeps the look and feel's
		// background, not the interface colour.
		scrollPane.getViewport().setBackground(new Utils().getColor());
		panel.add(scrollPane, BorderLayout.CENTER);
		return panel;
	}
}
