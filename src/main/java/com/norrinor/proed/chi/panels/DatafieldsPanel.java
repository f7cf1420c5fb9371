package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.actions.ValidateDatafield;
import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdJTableRenderer;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdUtils;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;

/**
 * Builds the panel listing the datafields of a process that are not activity properties: those of
 * the main workflow of a project, or those of the process a subflow runs, with a third column
 * telling their origin. Add, Edit and a double click open a DatafieldDialog, and ValidateDatafield
 * stores the datafield and refreshes the table.
 */
public class DatafieldsPanel {

	public static ProEdPanel getDatafieldsPanel(String title, final MainFrame owner, final Object objectConcerned) {
		ProEdPanel panel = new ProEdPanel();
		try {
			// The origin column, last, is only for a subflow.
			String[] columns = ProcessActivityDialog.columnTitles("New.Datafields");
			WorkflowProcess workflow = null;
			if (objectConcerned instanceof Subflow) {
				workflow = ((Subflow) objectConcerned).getWorkflow();
			} else {
				// Any object other than a subflow loses the origin column.
				columns = Arrays.copyOf(columns, columns.length - 1);
				if (objectConcerned instanceof ProEdProject) {
					workflow = ((ProEdProject) objectConcerned).getMyProcesses().getMainWorkflow();
				}
			}
			// An object that is neither a subflow nor a project, or one with no workflow, gives an
			// empty table.
			Object[] datafields = (workflow != null) ? workflow.getDatafieldsOfProject().toArray() : new Object[0];
			// Same row layout as ValidateDatafield.refreshTableDatafieldsProcess writes.
			Object[][] data = new Object[datafields.length][columns.length];
			for (int i = 0; i < datafields.length; i++) {
				data[i][0] = datafields[i];
				// Every item must be a Datafield; EditDatafieldAction casts column 0 as well.
				data[i][1] = ((Datafield) datafields[i]).getType();
				if (columns.length == 3) {
					// Only a subflow has this column, so every row is marked as coming from the
					// sub-process.
					data[i][2] = PropertiesManager.getProperty("OriginSubProcess");
				}
			}
			final ProEdJTable table = new ProEdJTable(new ProEdTableModel(columns, data));
			table.getColumnModel().getColumn(0).setCellRenderer(new ProEdJTableRenderer());
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// If anything fails before this point, the empty panel created first is returned.
			panel = ProEdUtils.createPanelVisualization(title, table);

			Buttons buttons = new Buttons();
			JButton buttonAdd = buttons.createButtonAdd();
			buttonAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DatafieldDialog dialog = new DatafieldDialog(true, owner);
					dialog.getButtonValidate().addActionListener(new ValidateDatafield(owner, dialog, table, objectConcerned));
					dialog.setVisible(true);
				}
			});
			EditDatafieldAction edit = new EditDatafieldAction(owner, table);
			JButton buttonEdit = buttons.createButtonEdit();
			// Edit stays enabled even when Add is not; the dialog receives the same
			// isEnabledProperty flag.
			buttonEdit.addActionListener(edit);
			table.addMouseListener(edit);
			// A graph whose properties cannot be changed shows its datafields without changing them.
			buttonAdd.setEnabled(edit.isEnabledProperty());
			panel.add(ProcessActivityDialog.createPanelButtons(buttonAdd, buttonEdit), BorderLayout.EAST);
		} catch (Exception e) {
			Trace.error(DatafieldsPanel.class, "getDatafieldsPanel()", e.getMessage());
		}
		return panel;
	}

	/**
	 * Edits the Datafield held in column 0 of the selected row; serves the Edit button and double
	 * clicks on the table.
	 */
	public static class EditDatafieldAction extends MouseAdapter implements ActionListener {
		private MainFrame owner;
		private ProEdJTable table;

		public EditDatafieldAction(MainFrame owner, ProEdJTable table) {
			this.owner = owner;
			this.table = table;
		}

		boolean isEnabledProperty() {
			// With no graph open, the properties can be changed.
			return owner.getGraph() == null || owner.getGraph().isEnabledProperty();
		}

		public void mouseClicked(MouseEvent evt) {
			if (evt.getClickCount() == 2) {
				// The event is never read, so null is passed.
				actionPerformed(null);
			}
		}

		public void actionPerformed(ActionEvent evt) {
			try {
				// Nothing happens when no row is selected.
				if (table.getSelectedRows().length != 0) {
					Datafield datafield = (Datafield) table.getModel().getValueAt(table.getSelectedRow(), 0);
					DatafieldDialog dialog = new DatafieldDialog(false, owner, isEnabledProperty());
					dialog.setData(datafield);
					dialog.getButtonValidate().addActionListener(new ValidateDatafield(owner, dialog, datafield, table));
					dialog.setVisible(true);
				}
			} catch (Exception e) {
				Trace.error(getClass(), "actionPerformed()", e.getMessage());
			}
		}
	}
}
