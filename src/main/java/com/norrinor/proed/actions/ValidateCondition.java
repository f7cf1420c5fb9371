/*
 * Applies a condition typed in a dialog to either a transition or an iteration, depending on which
 * constructor built the listener. The dialog's checkExpression decides everything. A valid
 * expression is stored on the target, a transition's graph cell is restyled by whether it now has
 * a condition, and the dialog is confirmed and closed. An invalid one leaves the dialog open under
 * an error pane. Failures are logged through Trace, not rethrown.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.graph.TransitionCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ConditionDialog;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ValidateCondition implements ActionListener {
	private ConditionDialog conditionDialog;
	private Transition transition = null;
	private Iteration iteration = null;
	private MainFrame owner;

	public ValidateCondition(ConditionDialog conditionDialog, Transition transition, MainFrame owner) {
		try {
			this.conditionDialog = conditionDialog;
			this.transition = transition;
			this.owner = owner;
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "ValidateCondition()", e.getMessage());
		}
	}

	/**
	 * No owner is kept here; it is only read on the transition path, which this form never takes.
	 */
	public ValidateCondition(ConditionDialog conditionDialog, Iteration iteration) {
		try {
			this.conditionDialog = conditionDialog;			
			this.iteration = iteration;
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "ValidateCondition()", e.getMessage());
		}
	}

	public void actionPerformed(ActionEvent evt) {
		try {
			executeActionValidate();
		} catch (Exception e) {
			Trace.error(this.getClass(), "actionPerformed()", e.getMessage());
		}

	}

	public void executeActionValidate() throws Exception {
		try {
			if (conditionDialog.checkExpression()) {

				if (this.transition != null) {
					this.transition.setExpression(this.conditionDialog.getExpression());

					// Cells are found by model object, so a transition with no drawn cell only
					// gets its new expression.
					TransitionCell cell = (TransitionCell) this.owner.getGraph().getMapModelOnCells().get(
							this.transition);

					if (cell != null) {
						if (this.transition.hasCondition()) {
							this.owner.getGraph().changeTransitionAspectForConditionAspect(cell);
						} else if (!this.transition.hasCondition()) {
							this.owner.getGraph().changeTransitionCellToDefault(cell);
						}
					}
					
				} else if (this.iteration != null) {
					this.iteration.setCondition(this.conditionDialog.getExpression());
				}
				
				this.conditionDialog.actionOK();
				this.conditionDialog.dispose();
				
			} else {
				// Nothing is stored, so the user can correct the text and validate again.
				String message = PropertiesManager.getProperty("IncorrectConditionERROR");
				new ProEdDialogPane(this.conditionDialog, message, JOptionPane.ERROR_MESSAGE).setVisible(true);
			}
			
		} catch (Exception e) {
			Trace.error(this.getClass(), "executeActionValidate()", e.getMessage());
		}

	}

}
