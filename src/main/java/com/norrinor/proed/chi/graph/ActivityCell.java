package com.norrinor.proed.chi.graph;

import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.ProcessActivity;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

/**
 * Cell of an activity in the graph. Its user object is the activity of the model, and its single
 * port holds the transitions and iterations that start or end at it. The subclasses are the cells
 * of the route, block and subflow activities.
 */
public class ActivityCell extends DefaultGraphCell {

	public static final int DEFAULT_WIDTH = 100;
	public static final int DEFAULT_HEIGHT = 50;
	private static final Color COLOR_BACKGROUND = new Color(220, 235, 255);

	/** true when the activity has deadlines; the views then draw a clock on the cell */
	public boolean hasDeadLine;

	/**
	 * A single port per cell: every transition and iteration of the activity attaches to it.
	 */
	private DefaultPort port = new DefaultPort();

	public ActivityCell(AtomicActivity activity, Point p) {
		this(activity, p, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	/**
	 * @param activity the activity of the model
	 * @param p the top left corner of the cell
	 */
	protected ActivityCell(ProcessActivity activity, Point p, int width, int height) {
		super(activity);
		// The port is a child of the cell, so it moves with the cell.
		add(port);
		// A null list and an empty one both mean no clock. This class sets the flag only here, so
		// deadlines added later do not change it.
		hasDeadLine = activity.getDeadLines() != null && activity.getDeadLines().size() > 0;
		GraphConstants.setBounds(getAttributes(), new Rectangle2D.Double(p.x, p.y, width, height));
		GraphConstants.setBackground(getAttributes(), COLOR_BACKGROUND);
		GraphConstants.setOpaque(getAttributes(), true);
		GraphConstants.setBorderColor(getAttributes(), Color.BLACK);
		// Labels are not edited in place; the name comes from the model.
		GraphConstants.setEditable(getAttributes(), false);
	}

	public ProcessActivity getActivity() {
		return (ProcessActivity) getUserObject();
	}

	public AtomicActivity getAtomicActivity() {
		// Throws ClassCastException when the activity is not an AtomicActivity.
		return (AtomicActivity) getUserObject();
	}

	public void setAtomicActivity(AtomicActivity activity) {
		setUserObject(activity);
	}

	public DefaultPort getPort() {
		return port;
	}

	public int getWidthActivityCell() {
		return (int) GraphConstants.getBounds(getAttributes()).getWidth();
	}

	public int getHeightActivityCell() {
		return (int) GraphConstants.getBounds(getAttributes()).getHeight();
	}

	/**
	 * Puts the top left corner of the cell at (x, y), keeping its size. The graph shows the change
	 * once the cell is edited in its layout cache.
	 */
	public void setLocation(int x, int y) {
		// The width and height are read from the current bounds before those bounds are replaced.
		GraphConstants.setBounds(getAttributes(), new Rectangle2D.Double(x, y, getWidthActivityCell(), getHeightActivityCell()));
	}
}
