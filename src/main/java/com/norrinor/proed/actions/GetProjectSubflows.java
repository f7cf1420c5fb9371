/*
 * Shows a dialog wrapping a SubflowsPanel for the frame's selected project when the action fires
 * and the frame has a graph. The dialog is parented on the action's frame, hands itself to the
 * panel, and gets a fixed size before moving to getLocationCenter.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.chi.components.ProEdDialogOk;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.SubflowsPanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * 
 * Class Get Subflows
 * 
 */
public class GetProjectSubflows extends ActionDefault {

	private MainFrame owner = null;

	public GetProjectSubflows(MainFrame _owner) {
		super(_owner);
		owner = _owner;
	}

	public GetProjectSubflows(String _name, MainFrame _owner) {
		super(_name, _owner);
		owner = _owner;
	}

	public GetProjectSubflows(String _name, Icon _icon, MainFrame _owner) {
		super(_name, _icon, _owner);
		owner = _owner;
	}

	public void actionPerformed(final ActionEvent _evt) {
		// Nothing happens when no graph is open.
		if (owner.getGraph() != null) {
			new SubflowsDialog(this, owner.getProjectSelected()).setVisible(true);
		}
	}

	/**
	 * 
	 * Class Subflows Dialog
	 * 
	 */
	public static class SubflowsDialog extends ProEdDialogOk {

		private final GetProjectSubflows action;

		public SubflowsDialog(final GetProjectSubflows _action, final Object _project) {
			super("GetSubflows", _action.owner);
			action = _action;
			addComponent(new SubflowsPanel(_action.owner, _project, this));
			pack();
			// Applied after pack, so the fixed 300 by 200 wins over the panel's preferred size.
			setSize(300, 200);
			setLocation(getLocationCenter());

		}
	}
}
