/*
 * Updates which main-frame actions are enabled each time the graph selection changes, based on the
 * kind of the selected cell. With nothing selected, it falls back to a set chosen by the kind of
 * graph. The status bar is refreshed at the end of every call.
 */
package com.norrinor.proed.chi.graph;

import com.norrinor.proed.actions.ChangeEnableAction;
import com.norrinor.proed.chi.mainFrame.MainFrame;

import org.jgraph.event.GraphSelectionEvent;
import org.jgraph.event.GraphSelectionListener;

public class ProEdGraphSelectionListener implements GraphSelectionListener {
	private MainFrame owner;
	private AbstractGraph graph;

	public ProEdGraphSelectionListener(MainFrame owner, AbstractGraph graph) {
		this.owner = owner;
		this.graph = graph;
	}

	public void valueChanged(GraphSelectionEvent e) {

		if (graph.getSelectionCell() != null) {
			if (graph.getSelectionCell() instanceof RouteActivityCell) {
				ChangeEnableAction.selectRouteActivityEnable(owner);
			} else if (graph.getSelectionCell() instanceof BlockActivityCell) {
				ChangeEnableAction.selectBlockActivityEnable(owner);
			} else if (graph.getSelectionCell() instanceof SubflowCell) {
				ChangeEnableAction.selectWorkflowEnable(owner);
			} else if (graph.getSelectionCell() instanceof ActivityCell) {
				ChangeEnableAction.selectActivityEnable(owner);
			} else if (graph.getSelectionCell() instanceof TransitionCell) {
				ChangeEnableAction.selectTransitionEnable(owner);
			} else if (graph.getSelectionCell() instanceof IterationCell) {
				// Iterations share the transition action set.
				ChangeEnableAction.selectTransitionEnable(owner);
			}
		} else {
			// With an empty selection, block and subflow graphs enable the same set as their own
			// cell kind, and any other graph enables the project-level set.
			if (graph instanceof BlockActivityGraph) {
				ChangeEnableAction.selectActivityEnable(owner);
			} else if (graph instanceof SubflowGraph) {
				ChangeEnableAction.selectWorkflowEnable(owner);
			} else {
				ChangeEnableAction.createProjectEnable(owner);
			}
		}

		// For every graph other than ProEdGraph, subflow-graph actions follow the main graph's
		// enabled property.
		if (!(graph instanceof ProEdGraph)) {
			ChangeEnableAction.setEnabledSubflowGraph(owner, owner.getGraph().isEnabledProperty());
		}
		owner.refreshStatusBar();
	}

}
