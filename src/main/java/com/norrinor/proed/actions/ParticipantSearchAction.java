package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.panels.DialogDyn;
import com.norrinor.proed.chi.panels.ParticipantDialog;
import com.norrinor.proed.chi.panels.ParticipantSearchDialog;

import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Search button of the participant dialog: asks one criterion (attribute, operation, value) in a
 * ParticipantSearchDialog, then lists the users the engine finds in the participant dialog.
 */
public class ParticipantSearchAction implements ActionListener {

	private ParticipantDialog participantDialog;

	public ParticipantSearchAction(ParticipantDialog participantDialog) {
		this.participantDialog = participantDialog;
	}

	public void actionPerformed(ActionEvent evt) {
		try {
			// ParticipantDialog hides the owner of DialogDyn with a private field of its own.
			final ParticipantSearchDialog searchDialog = new ParticipantSearchDialog(((DialogDyn) participantDialog).owner);
			searchDialog.getButtonValidate().addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// A disposed dialog keeps its fields' values, so they are still read below.
					searchDialog.dispose();
					// The filter no longer describes the rows listed.
					participantDialog.clearSearchResults();
					// The LDAP attribute, the text searched and the way it must match.
					participantDialog.searchOK(searchDialog.getAttrName(), searchDialog.getValue(), searchDialog.getOperation());
				}
			});
			searchDialog.setVisible(true);
		} catch (HeadlessException e) {
			// With no display nothing is searched, but the button below is still released.
			Trace.error(ParticipantSearchAction.class, "actionPerformed()", e.getMessage());
		}
		// The toggle button only stays down while the search dialog is open.
		if (evt.getSource() instanceof AbstractButton) {
			((AbstractButton) evt.getSource()).setSelected(false);
		}
	}
}
