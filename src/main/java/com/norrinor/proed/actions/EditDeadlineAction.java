/*
 * Lets the user edit a deadline shown in a table, either by double-clicking the table or by firing
 * the action. The deadline in column 0 of the selected row is opened in a dialog, and the dialog's
 * validate button gets a nested listener that writes the edited values back into that deadline and
 * into the table. Nothing happens when no row is selected.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.DeadlineDialog;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

public class EditDeadlineAction extends MouseAdapter implements ActionListener {
	private MainFrame owner;
	private ProEdJTable table;
	public EditDeadlineAction(MainFrame owner,ProEdJTable table) {
		this.owner = owner;
		this.table = table;
	}
	
	public void mouseClicked(MouseEvent evt) {
		try {
			// Single clicks are ignored; only a double click opens the dialog.
			if (evt.getClickCount() == 2) {
				executeEditAction();
			}
		}
		catch(HeadlessException e) {
			Trace.error(getClass(),"mouseClicked(evt)",e.getMessage());
		}
	}

	public void actionPerformed(ActionEvent e) {
		try {
			executeEditAction();
		}
		catch(Exception e2) {
			Trace.error(getClass(),"actionPerformed",e2.getMessage());
		}
	}
		

	public void executeEditAction() {
		try {
			if (table.getSelectedRows().length != 0) {
				DeadlineDialog dlg = new DeadlineDialog(true,owner,(DeadLine)table.getModel().getValueAt(table.getSelectedRow(),0),this.table);
				// The listener is given the same deadline object the dialog shows, so validation
				// updates it in place.
				dlg.getButtonValidate().addActionListener(new EditDeadlineAction.ValidateDeadlineAction(dlg,table,(DeadLine)table.getModel().getValueAt(table.getSelectedRow(),0)));
				dlg.setVisible(true);
			}
		}
		catch(Exception e) {
			Trace.error(getClass(),"executeEditAction()",e.getMessage());
		}
	}
	/**
	 * Copies the condition and exception from the dialog into the deadline, writes it back to the
	 * table, then closes the dialog. A condition that is not a number leaves the dialog open and
	 * the deadline as it was.
	 */
	public class ValidateDeadlineAction implements ActionListener {
		private DeadlineDialog deadlineDialog;
		private ProEdJTable table;
		private DeadLine dl;

		public ValidateDeadlineAction(DeadlineDialog deadlineDialog,ProEdJTable table,DeadLine dl) {
			this.deadlineDialog = deadlineDialog;
			this.table = table;
			this.dl = dl;
		}

		public void actionPerformed(ActionEvent e) {
			try {
				String condition = deadlineDialog.getCondition();
				if (condition == null) {
					// The error box is parented on the deadline dialog, which stays open for
					// another try.
					new ProEdDialogPane(deadlineDialog, PropertiesManager.getProperty("IncorrectConditionERROR"), JOptionPane.ERROR_MESSAGE).setVisible(true);
					return;
				}
				dl.setCondition(condition);
				dl.setException(deadlineDialog.getException());
				refreshTableDeadlines(dl);
				deadlineDialog.dispose();
			}
			catch(Exception e2) {
				Trace.error(getClass(),"actionPerformed()",e2.getMessage());
			}
		}

		/**
		 * Writes into the row that is selected when validate is pressed: the deadline itself goes
		 * in column 0 and its exception in column 1, so the table shows the new values.
		 */
		public void refreshTableDeadlines(DeadLine dl) {
			table.setValueAt(dl,table.getSelectedRow(),0);
			table.setValueAt(dl.getException(),table.getSelectedRow(),1);
		}
	}
}
