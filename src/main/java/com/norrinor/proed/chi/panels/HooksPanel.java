package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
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
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The Hooks tab of a block activity: the table (event, hook) of its hooks, with Add, Edit and
 * Delete. The events offered follow the start mode chosen in the dialog; Add is disabled when
 * every event has a hook.
 */
public class HooksPanel {

	private MainFrame owner;

	/** The dialog holding the tab, giving the start mode */
	private BlockActivityDialog blockActivityDialog;

	private ProcessActivity activity;

	private ProEdJTable tableHooks;
	private JButton buttonAdd;
	private JButton buttonEdit;
	private JButton buttonDelete;

	public HooksPanel(MainFrame owner, BlockActivityDialog blockActivityDialog) {
		this.owner = owner;
		this.blockActivityDialog = blockActivityDialog;
	}

	/**
	 * Builds the tab. Column 1 holds the Hook, as ValidateHook reads and writes it.
	 *
	 * @param activity the activity holding the hooks, null for a new one
	 */
	public ProEdPanel getHooksPanel(String title, ProcessActivity activity) {
		this.activity = activity;
		ProEdPanel panel = new ProEdPanel();
		try {
			// The origin column (last name) only concerns the hooks of a subflow.
			String[] fields = Utils.tokenize(PropertiesManager.getProperty("New.Action.Field"), " ");
			// Only the first two names are used, giving the event and hook columns.
			String[] columns = new String[2];
			for (int i = 0; i < columns.length; i++) {
				columns[i] = PropertiesManager.getProperty("New.Action." + fields[i] + ".Text");
			}
			// A null activity or null hook list gives an empty table.
			Object[] hooks = ((activity != null) && (activity.getHooks() != null)) ? activity.getHooks().toArray() : new Object[0];
			Object[][] data = new Object[hooks.length][2];
			for (int i = 0; i < hooks.length; i++) {
				// Column 0 holds only the displayed text. getCallPoints, Edit and Delete read
				// column 1 and cast it to Hook.
				data[i][0] = ((Hook) hooks[i]).toStringEvent();
				data[i][1] = hooks[i];
			}
			tableHooks = new ProEdJTable(new ProEdTableModel(columns, data));
			tableHooks.getColumnModel().getColumn(1).setCellRenderer(new ProEdJTableRenderer());
			tableHooks.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableHooks.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					if (evt.getClickCount() == 2) {
						executeEditAction();
					}
				}
			});

			panel = ProEdUtils.createPanelVisualization(title, tableHooks);

			Buttons buttons = new Buttons();
			buttonAdd = buttons.createButtonAdd();
			buttonAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					executeAddAction();
				}
			});
			buttonEdit = buttons.createButtonEdit();
			buttonEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					executeEditAction();
				}
			});
			buttonDelete = buttons.createButtonDelete();
			buttonDelete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					executeDeleteAction();
				}
			});
			panel.add(ProcessActivityDialog.createPanelButtons(buttonAdd, buttonEdit, buttonDelete), BorderLayout.EAST);

			// The buttons must exist before the first refresh.
			refresh();
			// This keeps the buttons in step with rows added by ValidateHook or removed by Delete.
			tableHooks.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e) {
					refresh();
				}
			});

			// A graph whose properties are not editable makes the tab read-only.
			if ((owner.getGraph() != null) && !owner.getGraph().isEnabledProperty()) {
				tableHooks.setEnabled(false);
				buttonAdd.setEnabled(false);
				buttonEdit.setEnabled(false);
				buttonDelete.setEnabled(false);
			}
		} catch (Exception e) {
			Trace.error(HooksPanel.class, "getHooksPanel()", e.getMessage());
		}
		return panel;
	}

	/**
	 * Add is enabled while an event has no hook; Edit and Delete while the table has rows.
	 */
	public void refresh() {
		buttonAdd.setEnabled(getCallPoints().size() > 0);
		boolean notEmpty = tableHooks.getModel().getRowCount() != 0;
		buttonEdit.setEnabled(notEmpty);
		buttonDelete.setEnabled(notEmpty);
	}

	/**
	 * @return the events of the start mode chosen that have no hook yet
	 */
	private Vector getCallPoints() {
		// The start mode is read at call time, so the events follow the current choice in the
		// dialog.
		String[] all = ProcessActivity.AUTOMATIC.equals(blockActivityDialog.getStartmode())
				? Hook.callPointForAutoActivity : Hook.callPointForManuActivity;
		Vector callPoints = new Vector();
		for (int i = 0; i < all.length; i++) {
			callPoints.add(all[i]);
		}
		for (int i = 0; i < tableHooks.getModel().getRowCount(); i++) {
			// Each event appears once in the list, so one remove is enough. A hook whose event is
			// not in this mode's list removes nothing.
			callPoints.remove(((Hook) tableHooks.getModel().getValueAt(i, 1)).getEvent());
		}
		return callPoints;
	}

	private void executeAddAction() {
		try {
			// The activity is null for a new activity and is passed on as null.
			HookDialog dialog = new HookDialog(true, owner, null, activity, blockActivityDialog.getStartmode(), getCallPoints());
			// Attached before setVisible, which blocks while the modal dialog is shown.
			dialog.getButtonValidate().addActionListener(new ValidateHook(owner, dialog, tableHooks, activity));
			dialog.setVisible(true);
		} catch (Exception e) {
			Trace.error(HooksPanel.class, "executeAddAction()", e.getMessage());
		}
	}

	private void executeEditAction() {
		try {
			if (tableHooks.getSelectedRows().length != 0) {
				Hook hook = (Hook) tableHooks.getModel().getValueAt(tableHooks.getSelectedRow(), 1);
				// The edited hook's event is excluded here, and HookDialog.getEvents adds it back.
				HookDialog dialog = new HookDialog(false, owner, hook, activity, blockActivityDialog.getStartmode(), getCallPoints());
				// Passing the hook makes ValidateHook change this hook rather than add a new one.
				dialog.getButtonValidate().addActionListener(new ValidateHook(owner, dialog, hook, tableHooks, activity));
				dialog.setVisible(true);
			}
		} catch (Exception e) {
			Trace.error(HooksPanel.class, "executeEditAction()", e.getMessage());
		}
	}

	/**
	 * Removes the selected hook from the activity and its row, once confirmed.
	 */
	private void executeDeleteAction() {
		try {
			if (tableHooks.getSelectedRows().length != 0) {
				Hook hook = (Hook) tableHooks.getModel().getValueAt(tableHooks.getSelectedRow(), 1);
				String title = PropertiesManager.getProperty("Delete.Title").replaceAll("%ELEMENT", hook.toString());
				String text = PropertiesManager.getProperty("Delete.Text").replaceAll("%ELEMENT", hook.toString());
				if (ProEdDialogPane.showDialog(owner, text, title, ProEdDialogPane.QUESTION) == ProEdDialogPane.YES) {
					// The hook is removed from the activity and its row from the table. The model
					// listener then refreshes the buttons.
					activity.getHooks().remove(hook);
					((ProEdTableModel) tableHooks.getModel()).removeRow(tableHooks.getSelectedRow());
				}
			}
		} catch (Exception e) {
			Trace.error(HooksPanel.class, "executeDeleteAction()", e.getMessage());
		}
	}
}
