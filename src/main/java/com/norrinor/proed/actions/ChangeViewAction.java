package com.norrinor.proed.actions;

import com.norrinor.proed.chi.mainFrame.AbstractGraphInternalFrame;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProEdProject;

import java.awt.event.ActionEvent;

/**
 * <pre>
 * Specific <code>Action</code> for showing the selected graph in the participant view (its swim
 * lanes) or in the activity view
 * </pre>
 */
public class ChangeViewAction extends ActionDefault {

	/** ProEdProject.PARTICIPANT_VIEW or ProEdProject.ACTIVITY_VIEW */
	private int view;

	public ChangeViewAction(MainFrame owner, int view) {
		super(owner);
		this.view = view;
	}

	public void actionPerformed(ActionEvent event) {
		// Only graph frames have a view; with any other frame selected nothing happens.
		if (!(owner.getSelectedFrame() instanceof AbstractGraphInternalFrame))
			return;
		AbstractGraphInternalFrame frame = (AbstractGraphInternalFrame) owner.getSelectedFrame();
		// Participants are drawn or removed only when the view changes, so choosing the current
		// view again does not draw them twice.
		if (frame.getProject().getView() != view) {
			frame.getProject().setView(view);
			if (view == ProEdProject.PARTICIPANT_VIEW)
				frame.drawParticipants(owner.getWorkflowConcerned(), owner.getCollectionElementConcerned());
			else
				frame.deleteParticipants();
		}
		// Runs even when the view did not change.
		if (view == ProEdProject.PARTICIPANT_VIEW)
			frame.selectParticipantView();
		else
			frame.selectActivityView();
	}
}
