package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.HeadlessException;

/**
 * Dialog of an iteration: its name and activities are only shown, its condition is edited.
 */
public class IterationDialog extends EdgeDialog {

	/**
	 * Constructor.
	 *
	 * @param isNew          true for a creation
	 * @param owner          the main frame
	 * @param iteration      the iteration
	 * @param sourceActivity the activity the iteration starts from
	 */
	public IterationDialog(boolean isNew, MainFrame owner, Iteration iteration, ProcessActivity sourceActivity)
			throws HeadlessException {
		// The edge dialog is built with the ITERATION kind before any field below is filled.
		super(ITERATION, owner, isNew, sourceActivity);
		try {
			// The name of an iteration comes from its activities.
			jTextFieldName.setEditable(false);
			// A null iteration throws here and lands in the catch, so the dialog opens empty and
			// unsized.
			setName(iteration.getName());
			if (sourceActivity != null) {
				setFrom(sourceActivity.getName());
			}
			// With no end activity the To field stays empty.
			if (iteration.getEndActivity() != null) {
				setTo(iteration.getEndActivity().getName());
			}
			setExpression(iteration.getCondition());
			if (!isNew) {
				setTitle(PropertiesManager.getProperty("Title") + " - " + iteration.getName());
			}
			positionFrame();
			setSize(550, 400);
		} catch (RuntimeException e) {
			Trace.error(IterationDialog.class, "IterationDialog()", e.getMessage());
		}
	}
}
