package com.norrinor.proed.chi.graph;

import com.norrinor.proed.graphModel.BlockActivity;

import java.awt.Point;

/**
 * Cell of a block activity, drawn as a rounded rectangle with a box (SubflowRoundView); its
 * activity set opens in a graph of its own.
 */
public class BlockActivityCell extends ActivityCell {

	public BlockActivityCell(BlockActivity activity, Point p) {
		// Same default size as a plain activity cell.
		super(activity, p, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public BlockActivity getBlockActivity() {
		// Throws ClassCastException once the user object has been replaced by something that is
		// not a BlockActivity.
		return (BlockActivity) getUserObject();
	}

	public void setBlockActivity(BlockActivity activity) {
		setUserObject(activity);
	}
}
