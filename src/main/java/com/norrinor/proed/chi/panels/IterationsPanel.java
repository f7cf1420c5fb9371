package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.actions.GetProjectIterations;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdJTableRenderer;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdUtils;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.ProcessActivity;

import java.util.Set;

/**
 * Read-only table of iterations: those inside a block activity's activity set, or those starting
 * from a process activity.
 */
public class IterationsPanel {

	/**
	 * Returns an empty panel for a null or unsupported object, no iterations, or any exception,
	 * which is logged.
	 */
	public static ProEdPanel getIterationsPanel(String title, Object objectConcerned) {
		ProEdPanel panel = new ProEdPanel();
		try {
			// Column titles from the same keys as the project iterations list.
			String[] columns = ProcessActivityDialog.columnTitles("New.Iterations");
			// Stays null for any other type of object, so the panel stays empty.
			Set iterations = null;
			if (objectConcerned instanceof BlockActivity) {
				// A block activity with no activity set gives an empty panel.
				if (((BlockActivity) objectConcerned).getActivitySet() != null) {
					iterations = ((BlockActivity) objectConcerned).getActivitySet().getIterations();
				}
			} else if (objectConcerned instanceof ProcessActivity) {
				iterations = ((ProcessActivity) objectConcerned).getIterations();
			}
			if (iterations != null) {
				// Rows of iteration, end activity and condition, as in the project iterations list.
				Object[][] data = GetProjectIterations.getIterationForTable(iterations);
				ProEdJTable table = new ProEdJTable(new ProEdTableModel(columns, data));
				table.getColumnModel().getColumn(0).setCellRenderer(new ProEdJTableRenderer());
				// The panel is replaced only once the table is fully built, so an exception before
				// this keeps the empty panel.
				panel = ProEdUtils.createPanelVisualization(title, table);
			}
		} catch (Exception e) {
			Trace.error(IterationsPanel.class, "getIterationsPanel()", e.getMessage());
		}
		return panel;
	}
}
