package com.norrinor.proed.chi.graph;

import com.norrinor.proed.graphModel.Transition;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Line2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.CellHandle;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphCell;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.GraphContext;

/**
 * Edge view for transitions. Points are added or removed through addPoint
 * and removePoint instead of regular mouse events.
 */

public class TransitionView extends EdgeView {

	public TransitionView() {
		super();
	}

	public TransitionView(Object cell) {
		super(cell);
	}

	// Override Superclass
	public CellHandle getHandle(GraphContext ctx) {
		// This handle ignores mouse add-point and remove-point gestures; points change only
		// through addPoint and removePoint.
		return new TransitionHandle(this, this, ctx);
	}

	/**
	 * Custom cell handle that never treats mouse events as add-point or
	 * remove-point events.
	 */
	public static class TransitionHandle extends EdgeHandle {

		private final TransitionView transitionView;

		public TransitionHandle(
			TransitionView transitionView,
			EdgeView edge,
			GraphContext ctx) {
			super(edge, ctx);
			this.transitionView = transitionView;
		}

		// Override Superclass
		public boolean isAddPointEvent(MouseEvent event) {
			return false;
		}

		// Override Superclass
		public boolean isRemovePointEvent(MouseEvent event) {
			return false;
		}

	}
	
	/**
	 * Adds point to view if if request corresponds to a valid segment
	* and if the graph and the cell are bendable ! 
	* @param point      coordinates of point to add
	 * @param graph      the parent graph of the cll
	 * @param transition the transition to update
	 */
	public void addPoint(Point point,AbstractGraph graph,Transition transition) {
		// Both the graph and this edge's attributes must allow bending; otherwise nothing changes.
		boolean bendable =(graph.isBendable() && GraphConstants.isBendable(getAttributes()));
        if (bendable) {
            int idx=-1;
            int rad = graph.getHandleSize();
            // The point must fall within a square of handle size around the edge. For example, a
            // handle size of 4 gives an 8x8 square.
            if (intersects(graph, new Rectangle(point.x-rad,point.y-rad, 2*rad, 2*rad)))  {
                Point p = (Point) graph.snap(new Point(point));
                double bestProx=Double.MAX_VALUE;
                double nearestProx=0;
                // Each segment j to j+1 is measured; n points give n-1 segments. ptSegDistSq
                // measures to the segment itself, not to the infinite line through it.
                for (int j=0;j<getPointCount()-1;j++) {
					Point p1= new Point((int)getPoint(j).getX(),(int)getPoint(j).getY());
					Point p2= new Point((int)getPoint(j+1).getX(),(int)getPoint(j+1).getY());
                    
					Line2D seg =new Line2D.Double(p1,p2); 
                    double proxy=seg.ptSegDistSq(p);
                    if (proxy<bestProx){
                        bestProx=proxy;
						// The new point is inserted after the start of the nearest segment. For
						// example, a segment from point 0 to point 1 inserts at index 1.
						idx=j+1;
                    }
                }
				// Verify a nearest segment was found
                if (idx!=-1){
                    addPoint(idx, p);
					// Updates the visual appearance of the edge and stores
					// the new list of points on the transition	
					Map props=new HashMap();
					// The points are written into the cell attributes and the layout cache so the
					// edge repaints, and then stored on the model.
					AttributeMap atts = ((GraphCell) cell).getAttributes();
					GraphConstants.setPoints(atts, points);
					props.put(cell,atts);
					graph.getGraphLayoutCache().insert(null, props, null, null, null);
					transition.setListOfPoints(points);
                }
            }
        }			
	}
	
   /**
    * Removes point from view if request corresponds to a valid point
   * and if the graph and the cell are bendable ! 
   * @param point      coordinates of point to remove
	 * @param graph      the parent graph of the cll
	 * @param transition the transition to update
	 */
	public void removePoint(Point point,AbstractGraph graph,Transition transition) {
		boolean bendable =(graph.isBendable() && GraphConstants.isBendable(getAttributes()));
		if (bendable){ 
		int idx=-1;
		int rad = graph.getHandleSize();
		if (intersects(graph, new Rectangle(point.x-rad,point.y-rad, 2*rad, 2*rad)))  {
			Point p = (Point) graph.snap(new Point(point));
			// Find the best point to remove
			double bestProx=Double.MAX_VALUE;
			for(int j=0;j<getPointCount();j++){
				// The real distance is used, not the squared one, because it is compared with a
				// pixel radius.
				double proxy=Math.sqrt(p.distanceSq(new Point((int)getPoint(j).getX(),(int)getPoint(j).getY())));
				if(proxy < bestProx){
					bestProx=proxy;
					idx=j;
				}
			}
			// 2 is added for precision
			if (idx!=-1 && bestProx <= (rad+2)){
				// The first and last points are the edge ends and are never removed.
				if (idx != 0 && idx != getPointCount()-1) {
					removePoint(idx);
					// Updates the visual appearance of the edge and stores
					// the new list of points on the transition	
					Map props=new HashMap();
					AttributeMap atts = ((GraphCell) cell).getAttributes();
					GraphConstants.setPoints(atts, points);
					props.put(cell,atts);
					graph.getGraphLayoutCache().insert(null, props, null, null, null);
					transition.setListOfPoints(points);
				}
			}
		}
    	}
	}
	
	/**
	 * Get the list of points of this edge
	 */
	public List getListOfpoints() {
		return GraphConstants.getPoints(((GraphCell) cell).getAttributes());
	}
}
