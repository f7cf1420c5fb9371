/*
 * Builds the Swing panel that lists the hooks attached to a project's main workflow, a subflow or
 * a process activity, with Add, Edit and Delete buttons beside the table. getActionsPanel must run
 * first: it stores the target object and creates the table and buttons that the nested action
 * classes and refresh() read. Add and Edit open hook dialogs fed by getCallPointForObject, which
 * offers only call points not yet used by an existing hook. Delete removes the selected hook after
 * a confirmation. Button states follow the row count, the selected row and whether the graph
 * allows property editing.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.ActionDefault;
import com.norrinor.proed.actions.ValidateHook;
import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdJTableRenderer;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdUtils;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class ActionsPanel {

	private static final String CSTE_ACTION = "Action";
	
	private JButton buttonAdd;
	
	private JButton buttonEdit;
	
	private JButton buttonDelete;
	
	private ProEdJTable tableFieldsActions;
	
	private MainFrame owner;
	
	/**
	 * Object whose hooks are listed. It is set on each getActionsPanel call and read by every
	 * action class and by getCallPointForObject, so those must not run before the panel is built.
	 */
	private Object objectConcerned;
	
	/**
	 * At most one of activityDialog and blockActivityDialog is set, by the matching constructor.
	 * The one present supplies the start mode passed to hook dialogs and decides which call-point
	 * list an activity gets. With neither set, an activity gets no free call points.
	 */
	private ActivityDialog activityDialog;
	
	private BlockActivityDialog blockActivityDialog;
	
	private boolean allCallPointUsed = false;
	
	/**
	 * Cleared by the selection listener when the selected subflow row belongs to the parent
	 * workflow, and passed to the edit dialog in the branch that has no start mode.
	 */
	private boolean enabled = true;
	
	
	public ActionsPanel(MainFrame owner) {		
		
		this.owner = owner;
		
	}
	
	public ActionsPanel(MainFrame owner, ActivityDialog activityDialog) {		
		
		this.owner = owner;
		this.activityDialog = activityDialog;
		
	}
	
	
	public ActionsPanel(MainFrame owner, BlockActivityDialog blockActivityDialog) {		
		
		this.owner = owner;
		
		this.blockActivityDialog = blockActivityDialog;
		
	}
	
	
	public ProEdPanel getActionsPanel(final String title, Object objectConcerned) {
		
		ProEdPanel pPanel = new ProEdPanel();
		
		this.objectConcerned = objectConcerned;
		
		try {
			
			
			// Column keys come from a space-separated property. A subflow uses every key and other
			// objects drop the last one, so with three keys configured a subflow gets three
			// columns and any other object gets two.
			String [] newUtilsActions = Utils.tokenize(PropertiesManager.getProperty("New.Action.Field"), " ");
			String [] columnNamesActions;
			if (objectConcerned instanceof Subflow) {
				columnNamesActions = new String[newUtilsActions.length];
			}
			else {
				columnNamesActions = new String[newUtilsActions.length-1];
			}
			for(int ii=0;ii<columnNamesActions.length;ii++) {
				columnNamesActions[ii] = PropertiesManager.getProperty("New.Action."+newUtilsActions[ii]+".Text");
			}
			// A subflow's own hooks and those of its parent workflow are merged into this fresh
			// set, while a project or activity uses its model set directly. A null or other object
			// leaves the set empty, which gives an empty table.
			Set hooks = new HashSet();
			if (objectConcerned!=null) {
				if (objectConcerned instanceof ProEdProject) {
					hooks = ((ProEdProject)objectConcerned).getMyProcesses().getMainWorkflow().getHooks();
				}
				else if (objectConcerned instanceof Subflow) {
					hooks.addAll(((Subflow)objectConcerned).getHooks());
					if (((Subflow)objectConcerned).getWorkflow() != null) {
						hooks.addAll(((Subflow)objectConcerned).getWorkflow().getHooks());
					}
				}
				else if (objectConcerned instanceof ProcessActivity) {
					hooks = ((ProcessActivity)objectConcerned).getHooks();
				}
			}
			Object [] hooksObject = hooks.toArray();	
			Object [][] data = null;
			// Row width follows the header count so that the model gets the same number of columns
			// as headers.
			if(columnNamesActions.length == 3) {
				data = new Object[hooksObject.length][3];
			}
			else {
				data = new Object[hooksObject.length][2];				
			}
			for(int ii=0;ii<hooksObject.length;ii++) {
				data[ii][0] = ((Hook)hooksObject[ii]).toStringEvent();                
				// Column 1 holds the Hook object itself, drawn by ProEdJTableRenderer; the edit,
				// delete and selection handlers all read the hook back from this column.
				data[ii][1] = hooksObject[ii];	
				// Third column (subflows only) tells where the hook comes from
				if(columnNamesActions.length == 3) {				
					if (((Subflow)objectConcerned).getWorkflow().getHooks().contains(hooksObject[ii])) {
						data[ii][2] = PropertiesManager.getProperty("OriginProcess");
					}
					else {
						data[ii][2] = PropertiesManager.getProperty("OriginSubProcess");
					}
				}
			}
			
			ProEdTableModel tableModelFields = new ProEdTableModel(columnNamesActions, data);
			tableFieldsActions = new ProEdJTable(tableModelFields);
		    tableFieldsActions.getColumnModel().getColumn(1).setCellRenderer(new ProEdJTableRenderer());
			tableFieldsActions.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			// If anything before this line throws, the catch logs it and the blank panel created
			// above is returned instead.
			pPanel = ProEdUtils.createPanelVisualization(title, tableFieldsActions);			
			
			ProEdPanel pPanelButtonAction = new ProEdPanel();
			pPanelButtonAction.setLayout(new BoxLayout(pPanelButtonAction, BoxLayout.Y_AXIS));			
			
			Buttons buttons = new Buttons(); 
			
			buttonAdd = buttons.createButtonAdd();
			buttonAdd.addActionListener(new ActionsPanel.AddActionAction(this,owner));
			pPanelButtonAction.add(buttonAdd);
			pPanelButtonAction.add(Box.createRigidArea(new Dimension(0, 5)));
			
			buttonEdit = buttons.createButtonEdit();		
			buttonDelete = buttons.createButtonDelete();
			
			buttonEdit.addActionListener(new ActionsPanel.EditActionAction(this));
			pPanelButtonAction.add(buttonEdit);
			pPanelButtonAction.add(Box.createRigidArea(new Dimension(0, 5)));
			
			buttonDelete.addActionListener(new DeleteActionAction());
			pPanelButtonAction.add(buttonDelete);
			pPanelButtonAction.add(Box.createRigidArea(new Dimension(0, 5)));
			
			pPanel.add(pPanelButtonAction, BorderLayout.EAST);			
			
			// Edit and Delete need a row to act on, so both start disabled on an empty table.
			if (((ProEdTableModel)tableFieldsActions.getModel()).getRowCount() == 0) {
				buttonDelete.setEnabled(false);
				buttonEdit.setEnabled(false);
			}
			else {
				buttonDelete.setEnabled(true);
				buttonEdit.setEnabled(true);
			}
            
            // Add is disabled when every call point already has a hook; refresh() re-evaluates
            // this whenever the model changes.
            if (getCallPointForObject(objectConcerned).size() <= 0) {
                buttonAdd.setEnabled(false);
            }
			
			((ProEdTableModel)tableFieldsActions.getModel()).addTableModelListener(new TableModelListener() { 
				// Runs on each model change, so the Edit and Delete states follow the current row
				// count and refresh() re-checks whether any call point is still free for Add.
				public void tableChanged(TableModelEvent evt) {
					if (((ProEdTableModel)tableFieldsActions.getModel()).getRowCount() == 0) {
						buttonDelete.setEnabled(false);
						buttonEdit.setEnabled(false);						
						refresh();
					}
					else {
						refresh();
						buttonDelete.setEnabled(true);
						buttonEdit.setEnabled(true);						
					}
				}
			});
			
			// The same class serves as both button listener and mouse listener; on the mouse path
			// it acts only on double clicks.
			tableFieldsActions.addMouseListener(new ActionsPanel.EditActionAction(this));
			
			// Hooks inherited from the parent workflow of a subflow cannot be deleted
			tableFieldsActions.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {					
					public void valueChanged(ListSelectionEvent evt) {
						// Only the Delete button and the enabled flag change here; Edit stays
						// available for inherited rows. A null hook in column 1 counts as
						// deletable.
						if (tableFieldsActions.getSelectedRows().length!=0) {
							Hook selectedHook = (Hook)tableFieldsActions.getValueAt(tableFieldsActions.getSelectedRow(), 1);
							if (selectedHook!=null) {
								if (ActionsPanel.this.objectConcerned instanceof Subflow) {
									if (((Subflow)ActionsPanel.this.objectConcerned).getWorkflow().getHooks().contains(selectedHook)) {
										buttonDelete.setEnabled(false);
										enabled = false;
									}
									else {
										buttonDelete.setEnabled(true);
										enabled = true;
									}
								}
								else {
									buttonDelete.setEnabled(true);
									enabled = true;
								}
							}
							else {
								buttonDelete.setEnabled(true);
								enabled = true;
							}
						}
					}					
				}
			);
            
            // A graph that forbids property editing locks the table and all three buttons,
            // overriding the states set above.
            if (owner.getGraph()!=null && !owner.getGraph().isEnabledProperty()) {
                tableFieldsActions.setEnabled(false);
                buttonAdd.setEnabled(false);
                buttonEdit.setEnabled(false);
                buttonDelete.setEnabled(false);
            }
			
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Trace.error(
				ActionsPanel.class,
				"getActionsPanel()",
				ex.getMessage()
			);
		}
		return pPanel;
	}
	
	
	/**
	 * Opens the creation dialog for a new hook, limited to the call points still free for the
	 * current object.
	 */
	public static class AddActionAction extends ActionDefault {
		private final ActionsPanel actionsPanel;
		public AddActionAction(ActionsPanel actionsPanel, MainFrame owner) {
			super(owner);
			this.actionsPanel = actionsPanel;
		}

		public void actionPerformed(ActionEvent evt) {
			try {
                HookActionPanelVE hookActionPanelVE = null;
                // The start mode comes from whichever owning dialog was given to the constructor;
                // with neither, null is passed. The first argument is true here and false in the
                // edit path.
                if (actionsPanel.activityDialog!= null) {
                        hookActionPanelVE = new HookActionPanelVE(true, 
                                owner,
                                actionsPanel.objectConcerned,
                                actionsPanel.getCallPointForObject(actionsPanel.objectConcerned),
                                actionsPanel.activityDialog.getStartmode());
                }
                else if (actionsPanel.blockActivityDialog != null) {
                        hookActionPanelVE = new HookActionPanelVE(true,
                                owner,
                                actionsPanel.objectConcerned,
                                actionsPanel.getCallPointForObject(actionsPanel.objectConcerned),
                                actionsPanel.blockActivityDialog.getStartmode()); 
                }
                else {
                        hookActionPanelVE = new HookActionPanelVE(true,
                                owner,
                                actionsPanel.objectConcerned,
                                actionsPanel.getCallPointForObject(actionsPanel.objectConcerned),
                                null);
                }
                
                hookActionPanelVE.setTable(actionsPanel.tableFieldsActions);
				VEPanelDialog vePanelDialog = 
					new VEPanelDialog(owner,hookActionPanelVE);
				vePanelDialog.setVisible(true);				
			}
			catch (HeadlessException hex) {
				Trace.error(
						this.getClass(),
						"actionPerformed()",
						hex.getMessage()
					);
			}
		}
	}

	
	/**
	 * Edits the selected hook, reached either from the Edit button or by double-clicking a table
	 * row.
	 */
	public static class EditActionAction extends MouseAdapter implements ActionListener { 

		private final ActionsPanel actionsPanel;

		public EditActionAction(ActionsPanel actionsPanel) {
			this.actionsPanel = actionsPanel;
		}		
			
		public void mouseClicked(MouseEvent evt) {
			try {
				// A single click only selects a row; the editor opens on the second click.
				if (evt.getClickCount()==2) {
					executeEditAction();
				}
			}
			catch (RuntimeException rex) {
				Trace.error(
						this.getClass(),
						"mouseClicked(evt)",
						rex.getMessage()
					);
			}
		}

		public void actionPerformed(ActionEvent evt) {
			try {
				executeEditAction();
			}
			catch (Exception ex) {
				Trace.error(
						this.getClass(),
						"actionPerformed()",
						ex.getMessage()
					);
			}
		}
	
		/**
		 * Does nothing when no row is selected. The hook is read from model column 1 at the
		 * selected row index.
		 */
		private void executeEditAction() {			
			try {
				if (actionsPanel.tableFieldsActions.getSelectedRows().length!=0) {
					Hook selectedHook = (Hook)actionsPanel.tableFieldsActions.getModel().getValueAt(actionsPanel.tableFieldsActions.getSelectedRow(), 1);
                    HookDialog modifyActionDialog = null;
                    // As in the add path, the dialog variant depends on which owning dialog
                    // exists; the fallback constructor takes the enabled flag instead of a start
                    // mode.
                    if (actionsPanel.activityDialog != null) {
                            modifyActionDialog = new HookDialog(
                                    false,						 
                                    actionsPanel.owner,
                                    selectedHook,
                                    actionsPanel.objectConcerned,
                                    actionsPanel.activityDialog.getStartmode(),
                                    actionsPanel.getCallPointForObject(actionsPanel.objectConcerned)
                            );
                    }
                    else if (actionsPanel.blockActivityDialog != null) {
                            modifyActionDialog = new HookDialog(
                                    false,							
                                    actionsPanel.owner,
                                    selectedHook,
                                    actionsPanel.objectConcerned,
                                    actionsPanel.blockActivityDialog.getStartmode(),
                                    actionsPanel.getCallPointForObject(actionsPanel.objectConcerned)
                            );
                    }
                    else {
                            modifyActionDialog = new HookDialog(
                                    false,						
                                    actionsPanel.owner,
                                    selectedHook,
                                    actionsPanel.objectConcerned,
                                    actionsPanel.getCallPointForObject(actionsPanel.objectConcerned),
                                    actionsPanel.enabled
                            );
                    }
                    // ValidateHook is attached before the dialog is shown and receives the hook,
                    // the table and the object it works on.
                    modifyActionDialog.getButtonValidate().addActionListener(
                            new ValidateHook(actionsPanel.owner, modifyActionDialog, selectedHook, actionsPanel.tableFieldsActions, actionsPanel.objectConcerned));				
                    modifyActionDialog.setVisible(true);
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
				Trace.error(
						this.getClass(),
						"executeEditAction()",
						ex.getMessage()
					);	
			}

		}

	}
	
	
	
	// Returns the call points that have no hook yet for the given object
	private Vector getCallPointForObject(Object obj) {
		
		// Builds the full list for the object's kind, then removes each event already used by a
		// hook. Example: with project call points A, B and C and one hook on B, the result is A
		// and C, so Add stays enabled. Objects of other kinds, or an activity with no owning
		// dialog, yield an empty vector.
		Vector callPoint = new Vector();
		Set hooks = new HashSet();
		
		if ((obj instanceof ProEdProject)||(obj instanceof Subflow)) {
			if (obj instanceof ProEdProject) {
				hooks = ((ProEdProject)obj).getMyProcesses().getMainWorkflow().getHooks();
			}
			else {
				// A subflow counts both its own hooks and its parent workflow's, so an event used
				// at either level is not offered again.
				hooks.addAll(((Subflow)obj).getHooks());
				hooks.addAll(((Subflow)obj).getWorkflow().getHooks());
			}
			if (hooks!=null) {
				for (int ii=0; ii<Hook.callPointForProject.length; ii++) {
					callPoint.add(Hook.callPointForProject[ii]);
				}
				Object [] hooksObject = hooks.toArray();
				for (int jj=0; jj<hooksObject.length; jj++) {
					// Vector.remove(Object) drops the first equal entry; the contains check skips
					// events that are not in the list or were already removed, such as a second
					// hook on the same event.
					if (callPoint.contains(((Hook)hooksObject[jj]).getEvent())) {
						callPoint.remove(((Hook)hooksObject[jj]).getEvent());
					}
				}
			}
		}
		else if (obj instanceof ProcessActivity) {
			hooks = ((ProcessActivity)obj).getHooks();
			if (activityDialog!=null) {
				// The Automatic branch draws from the automatic-activity list; the other branch
				// uses the manual-activity list.
				if (activityDialog.getStartmode()=="Automatic") {
					if (hooks!=null) {
						for (int ii=0; ii<Hook.callPointForAutoActivity.length; ii++) {
							callPoint.add(Hook.callPointForAutoActivity[ii]);
						}
						Object [] hooksObject = hooks.toArray();
						for (int jj=0; jj<hooksObject.length; jj++) {
							if (callPoint.contains(((Hook)hooksObject[jj]).getEvent())) {
								callPoint.remove(((Hook)hooksObject[jj]).getEvent());
							}
						}
					}
				}
				else {
					for (int ii=0; ii<Hook.callPointForManuActivity.length; ii++) {
						callPoint.add(Hook.callPointForManuActivity[ii]);
					}
					Object [] hooksObject = hooks.toArray();
					for (int jj=0; jj<hooksObject.length; jj++) {
						if (callPoint.contains(((Hook)hooksObject[jj]).getEvent())) {
							callPoint.remove(((Hook)hooksObject[jj]).getEvent());
						}
					}
				}
			}
			else if (blockActivityDialog!=null) {
				// The same choice as for an activity dialog, with the start mode read from the
				// block activity dialog.
				if (blockActivityDialog.getStartmode()=="Automatic") {
					if (hooks!=null) {
						for (int ii=0; ii<Hook.callPointForAutoActivity.length; ii++) {
							callPoint.add(Hook.callPointForAutoActivity[ii]);
						}
						Object [] hooksObject = hooks.toArray();
						for (int jj=0; jj<hooksObject.length; jj++) {
							if (callPoint.contains(((Hook)hooksObject[jj]).getEvent())) {
								callPoint.remove(((Hook)hooksObject[jj]).getEvent());
							}
						}
					}
				}
				else {
					for (int ii=0; ii<Hook.callPointForManuActivity.length; ii++) {
						callPoint.add(Hook.callPointForManuActivity[ii]);
					}
					Object [] hooksObject = hooks.toArray();
					for (int jj=0; jj<hooksObject.length; jj++) {
						if (callPoint.contains(((Hook)hooksObject[jj]).getEvent())) {
							callPoint.remove(((Hook)hooksObject[jj]).getEvent());
						}
					}
				}
			}
		}
	
		return callPoint;
		
	}
	
	
	/**
	 * Recomputes the free call points and enables Add only if at least one remains.
	 */
	public void refresh() {
		if (getCallPointForObject(objectConcerned).size() <= 0) {
			buttonAdd.setEnabled(false);
		}
		else {
			buttonAdd.setEnabled(true);
		}
	}
	
	
	/**
	 * Non-static, so it reads the outer panel's table, owner and object directly.
	 */
	public class DeleteActionAction implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			try {
				if (tableFieldsActions.getSelectedRows().length!=0) {
					Hook selectedHook = (Hook)tableFieldsActions.getModel().getValueAt(tableFieldsActions.getSelectedRow(), 1);

					// %ELEMENT in both strings is replaced by the hook's text; with no hook the
					// placeholders are left unchanged.
					String deleteTitle = PropertiesManager.getProperty("Delete.Title");
					String deleteText = PropertiesManager.getProperty("Delete.Text");					
					if (selectedHook!=null) {
						deleteTitle = deleteTitle.replace("%ELEMENT", selectedHook.toString());
						deleteText = deleteText.replace("%ELEMENT", selectedHook.toString());
					}
				
					// The hook is deleted only when the dialog returns YES; any other answer leaves
					// it in place.
					int choice = 
						ProEdDialogPane.showDialog(
								owner,
								deleteText,
								deleteTitle,
								ProEdDialogPane.QUESTION
							);
					if (choice==ProEdDialogPane.YES) {
						delete(selectedHook);
					}
				}
			}
			catch (Exception ex) {
				ex.printStackTrace();
				Trace.error(
						this.getClass(),
						"actionPerformed()",
						ex.getMessage()
					);
			}
		}
		
		
		private void delete(Hook hook) {
			// The hook is removed from the model set only for a project or a process activity; the
			// selected table row is removed for any object.
			if (objectConcerned instanceof ProEdProject) {
				((ProEdProject)objectConcerned).getMyProcesses().getMainWorkflow().getHooks().remove(hook);
			}
			else if (objectConcerned instanceof ProcessActivity) {
				((ProcessActivity)objectConcerned).getHooks().remove(hook);			
			}
			
			
			
			((ProEdTableModel)tableFieldsActions.getModel()).removeRow(tableFieldsActions.getSelectedRow());
			// Reinstalls the table's UI delegate so the view redraws without the removed row.
			tableFieldsActions.updateUI();
		}
	}
	
}
