package com.norrinor.proed.chi;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Helpers for the layout and the state of the components of the dialogs.
 */
public class UtilComponent {

	/**
	 * Constraints of a component in a GridBagLayout.
	 *
	 * @param gridx column of the cell
	 * @param gridy row of the cell
	 * @param anchor place of the component in its cell (GridBagConstraints.NORTHWEST, ...)
	 * @param top space above the component, in pixels
	 * @param left space at the left of the component
	 * @param bottom space below the component
	 * @param right space at the right of the component
	 * @param fill how the component fills its cell (GridBagConstraints.NONE, BOTH, ...)
	 * @param weight share of the extra space given to the cell, in width and in height
	 * @return the constraints
	 */
	public static GridBagConstraints componentAlignment(int gridx, int gridy, int anchor, int top,
			int left, int bottom, int right, int fill, int weight) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = gridx;
		constraints.gridy = gridy;
		constraints.anchor = anchor;
		// Insets take top, left, bottom, right in this order.
		constraints.insets = new Insets(top, left, bottom, right);
		constraints.fill = fill;
		// One weight for both axes: e.g. 1 lets the cell share extra width and height, 0 keeps it
		// at its preferred size.
		constraints.weightx = weight;
		constraints.weighty = weight;
		return constraints;
	}

	/**
	 * Enables or disables a component and every component it holds, except the check boxes: they
	 * choose which part of a dialog is in use, so they stay usable.
	 */
	public static void recursiveEnabled(Container container, boolean enabled) {
		recursiveEnabled(container, enabled, false);
	}

	/**
	 * Enables or disables a component and every component it holds.
	 *
	 * @param checkBoxes true to switch the check boxes too
	 */
	public static void recursiveEnabled(Container container, boolean enabled, boolean checkBoxes) {
		// Only the check box itself is skipped; the components it holds are still visited.
		if (checkBoxes || !(container instanceof JCheckBox))
			container.setEnabled(enabled);
		Component[] components = container.getComponents();
		for (int i = 0; i < components.length; i++) {
			// Every Swing component is a Container, so the else branch is reached only by plain
			// AWT components.
			if (components[i] instanceof Container)
				recursiveEnabled((Container) components[i], enabled, checkBoxes);
			else
				components[i].setEnabled(enabled);
		}
	}

	/**
	 * Gives a panel the size it asks of its layout.
	 */
	public static void sizingComponent(JPanel panel, int width, int height) {
		// A preferred size set here wins over the one the layout manager computes.
		panel.setPreferredSize(new Dimension(width, height));
	}
}
