/*
 * Stands in for org.jgraph.cellview.JGraphDiamondView of the JGraph add-ons, a vertex drawn as a
 * diamond, whose edges meet the diamond's outline. The one build a registry serves,
 * jgraph:jgraphaddons:1.0.2, is made for an older JGraph: its views are built with a graph and a
 * CellMapper, a constructor jgraph 5.13 no longer has.
 */
package org.jgraph.cellview;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jgraph.graph.EdgeView;
import org.jgraph.graph.VertexView;

/**
 * Vertex view of a diamond inscribed in the bounds of its cell.
 */
public class JGraphDiamondView extends VertexView {

	public JGraphDiamondView(Object cell) {
		super(cell);
	}

	/**
	 * The point where the line from the centre towards p crosses the diamond, that is where
	 * |dx|/(width/2) + |dy|/(height/2) = 1.
	 */
	public Point2D getPerimeterPoint(EdgeView edge, Point2D source, Point2D p) {
		Rectangle2D r = getBounds();
		double dx = p.getX() - r.getCenterX();
		double dy = p.getY() - r.getCenterY();
		double d = Math.abs(dx) / (r.getWidth() / 2) + Math.abs(dy) / (r.getHeight() / 2);
		if (d == 0)
			return new Point2D.Double(r.getCenterX(), r.getCenterY());
		return new Point2D.Double(r.getCenterX() + dx / d, r.getCenterY() + dy / d);
	}
}
