/*
 * Stands in for org.jgraph.cellview.JGraphRoundRectView of the JGraph add-ons, a vertex drawn as a
 * rounded rectangle, whose edges meet its outline. The one build a registry serves,
 * jgraph:jgraphaddons:1.0.2, is made for an older JGraph: its views are built with a graph and a
 * CellMapper, a constructor jgraph 5.13 no longer has.
 */
package org.jgraph.cellview;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexView;

/**
 * Vertex view of a rectangle with rounded corners, filling the bounds of its cell.
 */
public class JGraphRoundRectView extends VertexView {

	public JGraphRoundRectView(Object cell) {
		super(cell);
	}

	/**
	 * @return the diameter of the corners of a rounded rectangle of this size: a fifth of its
	 *         longer side, at most half of its shorter side
	 */
	public static int getArcSize(int width, int height) {
		return Math.min(Math.max(width, height) / 5, Math.min(width, height) / 2);
	}

	/**
	 * The point where the line from the centre towards p leaves the rounded rectangle, found by
	 * halving the segment between the centre (inside) and a point beyond the bounds (outside).
	 */
	public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
		Rectangle2D r = getBounds();
		int arc = getArcSize((int) r.getWidth(), (int) r.getHeight());
		RoundRectangle2D shape = new RoundRectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight(), arc, arc);
		double dx = p.getX() - r.getCenterX();
		double dy = p.getY() - r.getCenterY();
		double length = Math.sqrt(dx * dx + dy * dy);
		if (length == 0)
			return new Point2D.Double(r.getCenterX(), r.getCenterY());
		double in = 0;
		double out = (r.getWidth() + r.getHeight()) / length;
		for (int i = 0; i < 20; i++) {
			double t = (in + out) / 2;
			if (shape.contains(r.getCenterX() + t * dx, r.getCenterY() + t * dy))
				in = t;
			else
				out = t;
		}
		return new Point2D.Double(r.getCenterX() + in * dx, r.getCenterY() + in * dy);
	}
}
