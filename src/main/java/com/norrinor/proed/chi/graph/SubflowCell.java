package com.norrinor.proed.chi.graph;

import com.norrinor.proed.graphModel.Subflow;

import java.awt.Point;

/**
 * Cell of a subflow activity, drawn as a rounded rectangle with a box (SubflowRoundView); the
 * process it calls opens in a graph of its own.
 */
public class SubflowCell extends ActivityCell {

	public SubflowCell(Subflow activity, Point p) {
		// Same default size as a plain activity cell.
		super(activity, p, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public Subflow getSubflow() {
		// Throws ClassCastException once the user object has been replaced by something that is
		// not a Subflow.
		return (Subflow) getUserObject();
	}

	public void setSubflow(Subflow activity) {
		setUserObject(activity);
	}
}
