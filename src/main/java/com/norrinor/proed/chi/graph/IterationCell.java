package com.norrinor.proed.chi.graph;

import com.norrinor.proed.Utils;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Color;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

/**
 * Cell every time that we have a activity with a condition to test the same process.
 * This entity is represent with a Edge in the graph.
 */
public class IterationCell extends DefaultEdge  {

		private Iteration iteration;
	    private static Color DEFAULT_COLOR = new Color(0,115,230);
		private static List points;
	    
	    /**
	     * Empty constructor.
	     */
	    public IterationCell() {
	        this(null);
	        points= new ArrayList();
	    }
	    
	    /**
	     * 
	     * @param iteration
	     */
	    public IterationCell(Iteration iteration) {
	        super(null);
	        this.iteration=iteration;
	        this.points=new ArrayList();
	        // The iteration's saved points are copied into the shared list so the next default
	        // attributes reuse them instead of computing a route.
	        if(iteration != null && iteration.getListOfPoints().size()!=0){
	        	for(int i=0; i<iteration.getListOfPoints().size(); i++)
	        		this.points.add(i,iteration.getListOfPoints().get(i));
	        }
	    }

	    public IterationCell(Object sourceCell, Object targetCell) {
	        setSource(sourceCell);
	        setTarget(targetCell);
	        DefaultPort port = new DefaultPort();
	        add(port);
	        port.setParent(this);
	 	    points=new ArrayList();
	    }

	    /**
	     * Return the source activity of this IterationCell.
	     * 
	     */
	    public DefaultGraphCell getSourceActivity() {
	    	// Both getters assume the edge is connected to DefaultPort ports; an unconnected edge
	    	// or another port type fails here.
	    	return (DefaultGraphCell)((DefaultPort) source).getParent();
		}
	    	    
	    /**
	     * Return the target activity of this IterationCell.
	     * 
	     * @return target activity
	     */
	    public DefaultGraphCell getTargetActivity() {
	    	return (DefaultGraphCell)((DefaultPort) target).getParent()	;
	    	
	    }

	    /**
	     * Return the iteration of this IterationCell.
	     * 
	     * @return iteration
	     */
	    public Iteration getIteration() {
	        return iteration;
	    }

	    /**
	     * Set iteration to this Iteration
	     * 
	     * @param iteration
	     */
	    public void setIteration(Iteration iteration) {
	        this.iteration = iteration;
	    }

	    
	    /**
	     * Create default attributes for Iteration this time like a arc.
	     * 
	     * @return attributes
	     */
	    public static Map createDefaultIterationAttributes(Point2D source, Point2D target) {

			Map attributes = new Hashtable();
	       
			GraphConstants.setLineColor(attributes, DEFAULT_COLOR);
		    GraphConstants.setLineEnd(attributes, GraphConstants.ARROW_TECHNICAL);
		    GraphConstants.setLineStyle(attributes, GraphConstants.STYLE_BEZIER);
     
	        // The list is static and shared by every IterationCell, and each constructor replaces
	        // it, so default points are only built when the most recent cell had no points of its
	        // own.
	        if(points.size()==0 && (source.equals(target))) {
	        	// loop back onto the same activity
	        	Point p1= new Point ((int)source.getX(),(int) source.getY());
	        	Point p2= new Point ((int)target.getX()+1,(int)target.getY()+1);
	        	points.add(p1);
	        	points.add(new Point(p1.x,p1.y-80));
	        	points.add(new Point(p1.x+10,p1.y-85));
	        	points.add(new Point(p1.x+20,p1.y-70));
	        	points.add(p2);
	        	

	        }else if(points.size()==0){
	        	Point p1= new Point ((int)source.getX(),(int) source.getY());
	        	Point p2= new Point ((int)target.getX(), (int)target.getY());
	        	points.add(p1);
	        	points.add(new Point (Math.min(p1.x,p2.x)+((Math.abs(p1.x-p2.x))/2)-30, 
	        			Math.min(p1.y,p2.y)+((Math.abs((p1.y-p2.y)/2))-30)));
	        	points.add(p2);	
	        }
	        if(points!=null)
	        	if(points.size()>0)
	        		GraphConstants.setPoints(attributes, points);
	        
	        GraphConstants.setEditable(attributes,true);
	        GraphConstants.setMoveable(attributes,true);
	        GraphConstants.setConnectable(attributes,true);
	        GraphConstants.setDisconnectable(attributes,true);
	        GraphConstants.setSelectable(attributes, true);
			// This overrides the setEditable(true) above, so the edge ends up not editable.
			GraphConstants.setEditable(attributes, false);
			GraphConstants.setLabelAlongEdge(attributes, false);
			return attributes;
	        
	    }
	    

	    /**
	     * Redefinition of getTooltip make show the list of data of Iteration, that will appear like tooltip.
	     * 
	     * @return String
	     */
	    public String getTooltip() {
	    	String s= "";
	    	String [] tab=Utils.tokenize(PropertiesManager.getProperty("TooltipEdge.Field")," ");
			String [] fields = new String [tab.length];
			for (int i=0;i<tab.length;i++){
				fields[i]="<html><b>"+ PropertiesManager.getProperty("TooltipEdge." + tab[i]+ ".Text")+" : </b>"+"<html>";
			}
	    	// Only the first configured tooltip field is used; if that property lists no fields
	    	// this indexing fails, and a null condition gives no tooltip.
	    	if(iteration.getCondition()!=null){
	    	s+=fields[0]+ iteration.getCondition()+"<html><br><html>";
	    	return s;
	    	}
	    	else
	        return null;    		
	    }

}
