/*
 * Shows the activity set of one block activity, where getCollectionConcerned sends the transitions
 * added by clicks.
 */
package com.norrinor.proed.chi.graph;

import com.norrinor.proed.actions.ValidateActivity;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.CollectionElement;

import java.awt.Point;

/**
 * Graph of the activity set of a block activity.
 */
public class BlockActivityGraph extends AbstractGraph {

	private BlockActivity blockActivity;

	public BlockActivityGraph(MainFrame owner, BlockActivity blockActivity) {
		super(owner);
		this.blockActivity = blockActivity;
	}

	public BlockActivity getBlockActivity() {
		return blockActivity;
	}

	public CollectionElement getCollectionConcerned() {
		return blockActivity.getActivitySet();
	}

	/**
	 * super.addActivity makes newActivityDialog, so it runs first; the listener is added before
	 * the dialog shows, giving ValidateActivity the point and this graph.
	 */
	public void addActivity(Point p) {
		super.addActivity(p);
		newActivityDialog.getButtonValidate().addActionListener(new ValidateActivity(newActivityDialog, p, this));
		newActivityDialog.setVisible(true);
	}
}
