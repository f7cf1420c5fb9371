package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.graph.TransitionCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.TransitionDialog;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Validates a Transition creating/modifying.
 *
 */
public class ValidateTransition implements ActionListener {
	
	/** The dialog belongs to. */
    private TransitionDialog myTransitionDialog;
	/** The transition concerned. */
    private Transition transition = null;
    /** The mainframe belongs to.*/
    private MainFrame owner;
    /** The ListTransitionsDialog getted from.*/
    private GetProjectTransitions.ListTransitionsDialog listTransitionDialog;


	/**
	 * Constructor.
	 * @param tD The dialog.
	 * @param transition The transition concerned.
	 * @param owner The frame to refresh when finished.
	 * @param listTransitionDialog The transitions list to refresh, may be null.
	 */
	public ValidateTransition(TransitionDialog tD, Transition transition, MainFrame owner,GetProjectTransitions.ListTransitionsDialog listTransitionDialog) {
		try {
			myTransitionDialog = tD;
			this.transition = transition;
			this.owner = owner;
                        this.listTransitionDialog = listTransitionDialog;
		} catch (RuntimeException e) {
			Trace.error(getClass(), "ValidateTransition(TransitionDialog,Transition, MainFrame,ListTransitionsDialog)",
					e.getMessage());
		}
	}
    
	/**
	 * Reduced constructor.
	 * @param tD The dialog.
	 * @param transition The transition concerned.
	 * @param owner The frame to refresh when finished.
	 */
	public ValidateTransition(TransitionDialog tD, Transition transition, MainFrame owner) {
	    // The list dialog is null here, so validating refreshes no transitions list.
	    this(tD,transition,owner,null);
	}


	/**
	 * Run the execute validation method.
	 * 
	 * @param   event  event.
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			executeActionValidate();
		} catch (Exception e) {
			Trace.error(getClass(), "actionPerformed()", e.getMessage());
		}
	}


	/**
	 * Execute the validation.
	 *
	 * @exception  Exception  exception.
	 */
	public void executeActionValidate() throws Exception {
		try {
			// Required fields are checked before the expression. Either failure shows a message,
			// leaves the dialog open and leaves the transition unchanged.
			if (!myTransitionDialog.checkFields()) {
				String mess = PropertiesManager.getProperty("MissingFieldERROR")
						+ myTransitionDialog.firstMissingField();
				new ProEdDialogPane(myTransitionDialog, mess,
						JOptionPane.ERROR_MESSAGE).setVisible(true);
			} else {
				if (myTransitionDialog.checkExpression()) {
					// All setters run before restyling, because hasCondition reads the updated
					// transition.
					transition.setName(myTransitionDialog.getName());
					transition.setDescription(myTransitionDialog.getDescription());
					transition.setExpression(myTransitionDialog.getExpression());
					transition.setType(myTransitionDialog.getElementType());
					// The transition may have no cell in the current graph. Then only the model is
					// updated.
					Object possibleCell = owner.getGraph().getMapModelOnCells().get(transition);
					if(possibleCell != null){
						if(transition.hasCondition()){
							owner.getGraph().changeTransitionAspectForConditionAspect((TransitionCell)possibleCell);
						}
						else{
							owner.getGraph().changeTransitionCellToDefault((TransitionCell)possibleCell);
						}
					}
					myTransitionDialog.actionOK();
					myTransitionDialog.dispose();
					// Only set when opened from a transitions list.
					if(listTransitionDialog != null){
                                            listTransitionDialog.refreshTableTransition(transition);
                                        }
				} else {
					String mess = PropertiesManager.getProperty("IncorrectConditionERROR");
					new ProEdDialogPane(myTransitionDialog, mess,
							JOptionPane.ERROR_MESSAGE).setVisible(true);
				}
			}
		} catch (Exception e) {
			// Exceptions are logged and swallowed, and the dialog stays open.
			Trace.error(getClass(), "executeActionValidate()", e.getMessage());
		}
	}


	
}
