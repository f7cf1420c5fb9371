/*
 * Shows the process a subflow activity calls, where getCollectionConcerned sends the transitions
 * added by clicks.
 */
package com.norrinor.proed.chi.graph;

import com.norrinor.proed.actions.ValidateActivity;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.Subflow;

import java.awt.Point;

/**
 * Graph of the process a subflow activity calls.
 */
public class SubflowGraph extends AbstractGraph {

	private Subflow subflowConcerned;

	public SubflowGraph(MainFrame owner, Subflow subflow) {
		super(owner);
		this.subflowConcerned = subflow;
	}

	public Subflow getSubflowConcerned() {
		return subflowConcerned;
	}

	public CollectionElement getCollectionConcerned() {
		return subflowConcerned.getWorkflow();
	}

	/**
	 * super.addActivity makes newActivityDialog, so it must run first; the listener goes on before
	 * the dialog shows, and ValidateActivity gets the point and this graph.
	 */
	public void addActivity(Point p) {
		super.addActivity(p);
		newActivityDialog.getButtonValidate().addActionListener(new ValidateActivity(newActivityDialog, p, this));
		newActivityDialog.setVisible(true);
	}
}
