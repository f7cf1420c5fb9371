package com.norrinor.proed.actions;

import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdDialogOk;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.TransitionDialog;
import com.norrinor.proed.chi.panels.TransitionsPanel;
import com.norrinor.proed.graphModel.Transition;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JScrollPane;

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
		// Without a graph shown no dialog opens.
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
		private ProEdJTable table;
		/** Edits the transition of the selected row, on the Edit button or a double-click */
		private EditTransitionAction editAction = new EditTransitionAction();

		public ListTransitionsDialog(MainFrame _owner) {
			super(CSTE_TRANSITION, _owner);
			owner = _owner;
			addPanel();
			pack();
			setLocation(getLocationCenter());
		}

		/**
		 * Shows the transitions again once one of them was edited.
		 *
		 * @param _transition the transition edited
		 */
		public void refreshTableTransition(final Transition _transition) {
			// The old panel is removed and a new one built from the project, so the table shows
			// the transitions as they are now.
			getContentPane().remove(panel);
			addPanel();
			// Lays out the new panel; without it the dialog keeps the old layout.
			validate();
		}

		/**
		 * Shows the table of the transitions of the selected project, with an Edit button; a
		 * double-click on a row edits it too. With no project selected the panel is empty.
		 */
		private void addPanel() {
			panel = TransitionsPanel.getTransitionsPanel("", owner.getProjectSelected());
			// An empty panel has no scroll pane at index 0, so the table and the Edit button are
			// wired only when there is one.
			if (panel.getComponentCount() != 0) {
				// The table is the view of the scroll pane TransitionsPanel puts at index 0.
				table = (ProEdJTable) ((JScrollPane) panel.getComponent(0)).getViewport().getView();
				table.addMouseListener(editAction);
				JButton buttonEdit = new Buttons().createButtonEdit();
				buttonEdit.addActionListener(editAction);
				ProEdPanel panelButton = new ProEdPanel();
				panelButton.add(buttonEdit);
				panel.add(panelButton, BorderLayout.EAST);
			}
			addComponent(panel);
		}

		/**
		 * Opens the dialog of the transition of the selected row, which refreshes the list once
		 * validated.
		 */
		private class EditTransitionAction extends MouseAdapter implements ActionListener {

			public void mouseClicked(final MouseEvent _evt) {
				if (_evt.getClickCount() == 2) {
					// A double-click acts as the Edit button; the event is not read there, so null
					// is passed.
					actionPerformed(null);
				}
			}

			public void actionPerformed(final ActionEvent _evt) {
				// With no row selected, Edit does nothing.
				if (table.getSelectedRows().length != 0) {
					// Column 0 of the model holds the Transition itself.
					Transition transition = (Transition) table.getModel().getValueAt(table.getSelectedRow(), 0);
					TransitionDialog dialog = new TransitionDialog(false, owner, transition, transition.getSource());
					// The list dialog is passed on so it can be refreshed once the edit is
					// validated.
					dialog.getButtonValidate().addActionListener(new ValidateTransition(dialog, transition, owner, ListTransitionsDialog.this));
					dialog.setVisible(true);
				}
			}
		}
	}
}
