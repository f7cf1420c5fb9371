/*
 * Opens a dialog holding a ParticipantsPanel for the frame's selected project when the action
 * fires, but only if the frame has a graph. The nested dialog takes its parent frame from the
 * action, gives the panel that frame and an empty string, then fixes its size and places itself at
 * getLocationCenter.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.chi.components.ProEdDialogOk;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ParticipantsPanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 *
 * Class Get Participants
 *
 */
public class GetProjectParticipants extends ActionDefault {

	/**
	 * Kept so the nested dialog can reach the same frame through the action it receives.
	 */
	private MainFrame owner = null;

	public GetProjectParticipants(MainFrame _owner) {
		super(_owner);
		owner = _owner;
	}

	public GetProjectParticipants(String _name, MainFrame _owner) {
		super(_name, _owner);
		owner = _owner;
	}

	public GetProjectParticipants(String _name, Icon _icon, MainFrame _owner) {
		super(_name, _icon, _owner);
		owner = _owner;
	}

	public void actionPerformed(final ActionEvent _evt) {
		if (owner.getGraph() != null) {
			new ParticipantsDialog(this, owner.getProjectSelected()).setVisible(true);
		}
	}

	/**
	 * 
	 * Class Participants Dialog
	 * 
	 */
	public static class ParticipantsDialog extends ProEdDialogOk {

		private final GetProjectParticipants action;

		public ParticipantsDialog(final GetProjectParticipants _action, final Object _project) {
			super("Participants", _action.owner);
			action = _action;
			addComponent(new ParticipantsPanel().getParticipantsPanel(_action.owner, "", _project));
			pack();
			// Runs after pack, so the dialog opens at 550 by 200 whatever size the panel prefers.
			setSize(550, 200);
			setLocation(getLocationCenter());
		}
	}
}
