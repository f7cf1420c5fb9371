package com.norrinor.proed.actions;

import com.norrinor.proed.chi.mainFrame.MainFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * <pre>
 * Specific <code>Action</code> for showing or hiding the grid of the selected graph
 * </pre>
 */
public class GridAction extends ActionDefault {

	public GridAction(MainFrame owner) {
		super(owner);
	}

	public void actionPerformed(ActionEvent event) {
		// The grid follows the check box's state, so the source must be an AbstractButton. With no
		// graph only the check box changes.
		if (owner.getGraph() != null)
			owner.getGraph().setGridVisible(((AbstractButton) event.getSource()).isSelected());
	}
}
