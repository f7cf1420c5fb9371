/*
 * Validates the hook dialog to either add a new hook to a block activity, subflow, atomic activity
 * or project main workflow, or edit an existing hook in place. The state chosen by the constructor
 * picks the branch. Both branches need the dialog's fields and an event, and both write the result
 * into the given table, column 0 holding the event text and column 1 the hook. On success the
 * dialog closes and the graph returns to the selection cursor; otherwise an error pane stays over
 * the dialog.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdCursor;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdToggleButton;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.HookDialog;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

public class ValidateHook implements ActionListener {
   
	private MainFrame owner;
	private HookDialog hookDialog;
	private Hook hookConcerned;
	/**
	 * ADD or EDIT, fixed by the constructor used; EDIT also needs hookConcerned.
	 */
	private int state;
	public static final int ADD = 1;
	public static final int EDIT = 2;
	private ProEdJTable table;
	/**
	 * Owner of the hook list; its runtime type picks which list receives a new hook.
	 */
	private Object objectConcerned;

	/**
	 * Constructor for the ValidateHook object
	 */
	public ValidateHook(MainFrame ow, HookDialog d, ProEdJTable table, Object objCon) {
		try {
			this.owner = ow;
			this.hookDialog = d;
			this.table = table;
			this.objectConcerned = objCon;
			state = ADD;
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "ValidateHook()", e.getMessage());
		}
	}

	/**
	 * Constructor for the ValidateHook object
	 */
	public ValidateHook(MainFrame ow, HookDialog d, Hook hook, ProEdJTable table, Object objCon) {
		try {
			this.owner = ow;
			this.hookDialog = d;
			this.hookConcerned = hook;
			this.table = table;
			this.objectConcerned = objCon;
			state = EDIT;
		} catch (RuntimeException e) {
			Trace.error(this.getClass(), "ValidateHook()", e.getMessage());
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
			if (hookDialog.checkFields()) {
				if (state == ADD) {
					if (hookDialog.getEvent() != null) {
						Hook hook;

						// The name field yields either an existing Hook, which is copied and given
						// the chosen type and event, or free text, for which a hook is built with
						// the dialog's script.
						if ( hookDialog.getHookName() instanceof Hook) {
							hook = new Hook ((Hook)hookDialog.getHookName());
							hook.setType(hookDialog.getElementType());
							hook.setEvent(hookDialog.getEvent());
						} else {// Name
							hook = new Hook(hookDialog.getElementType(),hookDialog.getHookName().toString(),hookDialog.getEvent(),hookDialog.getScript());
						}

						// A null or unlisted owner type leaves the hook unattached, though a table
						// row is still added below.
						if (objectConcerned != null) {
							if (objectConcerned instanceof BlockActivity)
								((BlockActivity) objectConcerned).getHooks().add(hook);
							else if (objectConcerned instanceof Subflow) {
								((Subflow) objectConcerned).getHooks().add(hook);
							} else if (objectConcerned instanceof AtomicActivity) {
								((AtomicActivity) objectConcerned).getHooks().add(hook);
							} else if (objectConcerned instanceof ProEdProject) {
								((ProEdProject) objectConcerned).getMyProcesses().getMainWorkflow().getHooks().add(hook);
							}
						}

						hookDialog.dispose();
						owner.getGraph().setCursor(ProEdCursor.getDefaultCursor());
						((ProEdToggleButton) owner.getbarFactory().getButton("Cursor")).setSelected(true);

						if (table != null) {
							Object[] line;

							// Three-column tables belong to a subflow: the third cell says whether
							// the hook is in the subflow's workflow hooks (OriginProcess) or not
							// (OriginSubProcess).
							if (table.getModel().getColumnCount() == 3)
								line = new Object[3];
							else
								line = new Object[2];

							line[0] = hook.toStringEvent();
							line[1] = hook;

							if (table.getModel().getColumnCount() == 3) {
								if (((Subflow) objectConcerned).getWorkflow().getHooks().contains(hook))
									line[2] = PropertiesManager.getProperty("OriginProcess");
								else
									line[2] = PropertiesManager.getProperty("OriginSubProcess");
							}

							((ProEdTableModel) table.getModel()).addRow(line);
							table.updateUI();

						}

					} else {
						String message = PropertiesManager.getProperty("MissingFieldERROR")
								+ PropertiesManager.getProperty("HookEventNameERROR");
						new ProEdDialogPane(hookDialog, message, JOptionPane.ERROR_MESSAGE).setVisible(true);

					}

				} else if(hookDialog.getEnabled()){
					
					// Reached only when the dialog reports the hook editable; the result is
					// written into the table's selected row, which must be the row showing
					// hookConcerned.
					if (hookDialog.getEvent() != null) {

						// name = CoE Type
						if ( hookDialog.getHookName() instanceof Hook) {
							// A hook picked from the list carries no inter-hook script, so any
							// previous script is cleared; a free-named hook takes the dialog's
							// script.
							hookConcerned.setName(((Hook)hookDialog.getHookName()).getName());
							hookConcerned.setType(hookDialog.getElementType());
							if (hookDialog.getEvent() != null)
								hookConcerned.setEvent(hookDialog.getEvent());
							
							hookConcerned.setInterHookScript(null);

							// name = free name
						} else {
							
							hookConcerned.setType(hookDialog.getElementType());
							hookConcerned.setName(hookDialog.getHookName().toString());
							if (hookDialog.getEvent() != null)
								hookConcerned.setEvent(hookDialog.getEvent());
							
							hookConcerned.setInterHookScript(hookDialog.getScript());
						}
						
						((ProEdTableModel)table.getModel()).setValueAt(hookConcerned.toStringEvent(),table.getSelectedRow(),0);
						((ProEdTableModel)table.getModel()).setValueAt(hookConcerned,table.getSelectedRow(),1);
						hookDialog.dispose();
						owner.getGraph().setCursor(ProEdCursor.getDefaultCursor());
						((ProEdToggleButton) owner.getbarFactory().getButton("Cursor")).setSelected(true);
					} else {
						String message = PropertiesManager.getProperty("MissingFieldERROR")
								+ PropertiesManager.getProperty("HookEventNameERROR");
						new ProEdDialogPane(hookDialog, message, JOptionPane.ERROR_MESSAGE).setVisible(true);
					}
					
				} else {//Hook non modifiable
					
					// A non-editable hook is left unchanged and the dialog simply closes.
					hookDialog.dispose();
				}

			} else {

				// Field check failed: the message appends the first missing field to the generic
				// prefix.
				String message = PropertiesManager.getProperty("MissingFieldERROR")
						+ hookDialog.firstMissingField();
				new ProEdDialogPane(hookDialog, message, JOptionPane.ERROR_MESSAGE).setVisible(true);

			}

		} catch (Exception e) {
			Trace.error(ValidateHook.class, "executeActionValidate()", e.getMessage());
		}
	}
}
