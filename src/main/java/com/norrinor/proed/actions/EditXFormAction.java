/*
 * Opens the form editor for the cell selected in the graph, or for the whole workflow when nothing
 * is selected. Each case builds an EditXForm without a dialog, so no activity values are validated
 * and no window is closed before the editor opens.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.graph.ActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityCell;
import com.norrinor.proed.chi.graph.RouteActivityCell;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;

import java.awt.event.ActionEvent;

public class EditXFormAction extends ActionDefault {

	/**
	 *  Constructor for the EditXFormAction object
	 */
	public EditXFormAction(MainFrame mainFrame) {
		super(mainFrame);
	}

	/**
	 *  Action performed when edit
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			if (owner.getGraph() != null) {
				Object cell = owner.getGraph().getSelectionCell();

				if (cell != null) {
					// The checks run in this order and the first match wins; a selected cell of
					// any other type opens nothing.
					if (cell instanceof ActivityCell) {
						new EditXForm(this.owner.getWorkflowConcerned(), ((ActivityCell) cell).getActivity(), this.owner).actionPerformed(e);
					}
					else if (cell instanceof RouteActivityCell) {
						new EditXForm(this.owner.getWorkflowConcerned(), ((RouteActivityCell) cell).getActivity(), this.owner).actionPerformed(e);
					}
					else if (cell instanceof BlockActivityCell) {
						new EditXForm(this.owner.getWorkflowConcerned(), ((BlockActivityCell) cell).getActivity(), this.owner).actionPerformed(e);
					}
					else if (cell instanceof SubflowCell) {
						new EditXForm(this.owner.getWorkflowConcerned(), ((SubflowCell) cell).getActivity(), this.owner).actionPerformed(e);
					}
				}
				else {
					(new EditXForm(this.owner.getWorkflowConcerned(), null, null, this.owner)).actionPerformed(e);
				}
			}
		}
		catch (Exception e2) {
			Trace.error(getClass(), "actionPerformed()", e2.getMessage());
		}
	}
}
