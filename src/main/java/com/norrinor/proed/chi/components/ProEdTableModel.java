package com.norrinor.proed.chi.components;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a ProEdJTable. A cell is not edited in the table: the rows are changed through the
 * dialogs, so a cell keeps the object it holds.
 */
public class ProEdTableModel extends DefaultTableModel {

	/**
	 * @param columnNames the titles of the columns
	 * @param data the rows, null for none
	 */
	public ProEdTableModel(String[] columnNames, Object[][] data) {
		// DefaultTableModel takes the data before the names; null data gives an empty table with
		// these columns.
		super(data, columnNames);
	}

	public boolean isCellEditable(int row, int column) {
		// Always false, so no cell is ever edited in place.
		return false;
	}
}
