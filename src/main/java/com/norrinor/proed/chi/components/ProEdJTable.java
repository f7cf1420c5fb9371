package com.norrinor.proed.chi.components;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table of a dialog. Its columns keep their order, as the code reads them by index.
 */
public class ProEdJTable extends JTable {

	public ProEdJTable(TableModel model) {
		super(model);
		// Dragging a header would reorder the columns under the code that reads them by index.
		getTableHeader().setReorderingAllowed(false);
	}
}
