package com.norrinor.proed.actions;

import com.norrinor.proed.chi.components.ProEdDialogOk;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.TransitionsPanel;
import com.norrinor.proed.graphModel.Transition;

import java.awt.event.ActionEvent;

/**
 *
 * Class Get Transitions: the list of the transitions of the selected project
 *
 */
public class GetProjectTransitions extends ActionDefault {

	public GetProjectTransitions(MainFrame _owner) {
		super(_owner);
	}

	public void actionPerformed(final ActionEvent _evt) {
		if (owner.getGraph() != null) {
			new ListTransitionsDialog(owner).setVisible(true);
		}
	}

	/**
	 *
	 * Class List Transitions Dialog
	 *
	 */
	public static class ListTransitionsDialog extends ProEdDialogOk {

		private static final String CSTE_TRANSITION = "Transitions";
		private MainFrame owner;
		private ProEdPanel panel;

		public ListTransitionsDialog(MainFrame _owner) {
			super(CSTE_TRANSITION, _owner);
			owner = _owner;
			panel = TransitionsPanel.getTransitionsPanel("", owner.getProjectSelected());
			addComponent(panel);
			pack();
			setLocation(getLocationCenter());
		}

		/**
		 * Shows the transitions again once one of them was edited.
		 *
		 * @param _transition the transition edited
		 */
		public void refreshTableTransition(final Transition _transition) {
			getContentPane().remove(panel);
			panel = TransitionsPanel.getTransitionsPanel("", owner.getProjectSelected());
			addComponent(panel);
			validate();
		}
	}
}
