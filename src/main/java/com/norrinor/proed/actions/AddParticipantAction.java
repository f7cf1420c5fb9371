package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ParticipantDialog;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;

/**
 * Add button of the participants table: opens the dialog of a new participant. ValidateParticipant
 * adds it to the workflow shown and a row to the table.
 */
public class AddParticipantAction extends ActionDefault {

	/** the table of the participants, receiving the new row */
	private ProEdJTable table;

	public AddParticipantAction(MainFrame owner, ProEdJTable table) {
		super(owner);
		this.table = table;
	}

	public void actionPerformed(ActionEvent evt) {
		try {
			ParticipantDialog dialog = new ParticipantDialog(owner, true);
			// Attached before setVisible, which blocks while the modal dialog is shown.
			dialog.getButtonValidate().addActionListener(new ValidateParticipant(dialog, null, owner, table));
			dialog.setVisible(true);
		} catch (HeadlessException e) {
			// Without a display the dialog can't be built; the error is only logged.
			Trace.error(AddParticipantAction.class, "actionPerformed()", e.getMessage());
		}
	}
}
