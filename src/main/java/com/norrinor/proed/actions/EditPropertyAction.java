/*
 * Opens a table's property in an edit dialog, on a double click or when fired as an action. The
 * property in column 0 of the selected row is loaded into the dialog. The dialog's validate button
 * gets a listener that receives the same property, the table and the optional activity.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.DatafieldDialog;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class EditPropertyAction extends MouseAdapter implements ActionListener {
	private MainFrame owner;
	/**
	 * Left null by the two-argument constructor; it is passed unchanged to the validation
	 * listener.
	 */
	private ProcessActivity activity;
	private ProEdJTable table;

	public EditPropertyAction(MainFrame owner,ProEdJTable table) {
		this.owner = owner; 
		this.table = table;
	}
	public EditPropertyAction(MainFrame owner,ProEdJTable table,ProcessActivity activity) {
		this.owner = owner; 
		this.table = table;
		this.activity = activity;
	}

	public void mouseClicked(MouseEvent evt) {
		try {
			if (evt.getClickCount() == 2) {
				executeEditAction();
			}
		}
		catch(RuntimeException e) {
			Trace.error(getClass(),"mouseClicked(evt)",e.getMessage());
		}
	}

	public void actionPerformed(ActionEvent evt) {
		try {
			executeEditAction();	
		}
		catch(Exception e) {
			Trace.error(getClass(),"actionPerformed",e.getMessage());
		}
	}

	public void executeEditAction() {
		DatafieldDialog dlg;
		// With no row selected, nothing opens; unlike its two callers, this method catches nothing
		// itself.
		if (table.getSelectedRows().length != 0) {
			dlg = new DatafieldDialog(owner,false,true);
			dlg.setData((Property)table.getModel().getValueAt(table.getSelectedRow(),0));
			dlg.getButtonValidate().addActionListener(new ValidateProperty(owner,dlg,(Property)table.getModel().getValueAt(table.getSelectedRow(),0),table,activity));
			dlg.setVisible(true);
		}
	}
}
