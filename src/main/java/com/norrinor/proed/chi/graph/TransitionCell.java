package com.norrinor.proed.chi.graph;

import com.norrinor.proed.Utils;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.swing.SwingConstants;

import org.jgraph.graph.DefaultEdge;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;

/**
 * Represents an transition cell for the graph.<p>
 * transition cells are between two activity cells  .<p>
 */
 public class TransitionCell extends DefaultEdge{
	/** contains the model of the transition*/
	private Transition transition;
	
	/** color of the arrow of transition */
	private static Color CONDITION_COLOR =new Color(0,128,0);
	private static Color DEFAULT_COLOR =new Color(0,0,0);
	
	private static float[] patternCondition = {8,2};
	/**
	 * This list is shared by all instances and every constructor replaces it. The static attribute
	 * methods therefore use the points of the most recently constructed cell.
	 */
	private static List arrowPoints;
	
	public TransitionCell(){
		// This leaves the transition model null.
		this(null);
		arrowPoints=new ArrayList();
		arrowPoints.add(new Point(0,6));
		arrowPoints.add(new Point(20,6));
	}
	 
	public TransitionCell(Transition model){
		super(model);
		transition = model;
		// A model with a non-empty point list has its points copied. A null model or an empty list
		// falls back to the default two points (0,6) and (20,6).
		if (model != null && model.getListOfPoints().size()!=0){
			arrowPoints = new ArrayList();
			for(int i=0;i<model.getListOfPoints().size();i++) {
				arrowPoints.add(i,model.getListOfPoints().get(i));
			}
		} else {
			arrowPoints= new ArrayList();
			arrowPoints.add(new Point(0,6));
			arrowPoints.add(new Point(20,6));
		}	
	}
	 
	public TransitionCell (Object theSource, Object theTarget) {
		super();
		setSource(theSource);
		setTarget(theTarget);
		arrowPoints= new ArrayList();
		arrowPoints.add(new Point(0,6));
		arrowPoints.add(new Point(20,6));
	}
	 
	 public DefaultGraphCell getSourceActivity() {
	  // The source must be a DefaultPort; otherwise this throws a ClassCastException, and a null
	  // source gives a NullPointerException.
	  return (DefaultGraphCell) ((DefaultPort) source).getParent();
	 }
	 
	 public DefaultGraphCell getTargetActivity() {
	  // The same rule applies to the target: it must be a non-null DefaultPort.
	  return (DefaultGraphCell) ((DefaultPort) target).getParent();
	 }
	
	/** get the model of the transition.
	 * @return a Transition
	 */
	 public Transition getTransition() {
	  return transition ;
	 }
	
	/** set the model of the transition.
	 * @param a Transition
	 */
	 public void setTransition(Transition transition) {
	  this.transition = transition;
	 }
	 
	/**
	 * Set style on the graphic element, can be called for transition
	 * with a condition.
	 * @return a Map         
	 * @see GraphConstants
	 */
	 public static Map getAttributeTransitionForCondition() {
		Map attr = new Hashtable();
		 GraphConstants.setLineColor(attr, CONDITION_COLOR);
			GraphConstants.setBounds(attr, new Rectangle(new Point(0,0),new Dimension(14,15)));
			GraphConstants.setPoints(attr,arrowPoints);	
			GraphConstants.setDashPattern(attr, patternCondition);
			GraphConstants.setEditable(attr,false);;
			GraphConstants.setLabelAlongEdge(attr, false);
			GraphConstants.setVerticalTextPosition(attr, SwingConstants.TOP);
			GraphConstants.setHorizontalTextPosition(attr, SwingConstants.RIGHT);
		return attr;
	}
	
	/**
	 * Set default style on the graphic element, for any transition.
	 * @return a Map         
	 * @see GraphConstants
	 */
	 public static Map createDefaultTransitionAttributes() {
	 
		Map attributes= new Hashtable();
		//set the line color
		GraphConstants.setLineColor(attributes, DEFAULT_COLOR);
		
		//Set arrow on nodes
		GraphConstants.setLineEnd(attributes, GraphConstants.ARROW_TECHNICAL);
		GraphConstants.setEndFill(attributes, true);
		
		//Make edge moveable
		GraphConstants.setMoveable(attributes, true);
		
		//define to edge are connectable
		GraphConstants.setConnectable(attributes, true);
		//define edge can be  disconnectable
		GraphConstants.setDisconnectable(attributes, true);
		//Make edge selectable
		GraphConstants.setSelectable(attributes, true);
		// deny edit on the edge
		GraphConstants.setEditable(attributes,false);
		GraphConstants.setLabelAlongEdge(attributes, false);
		
		GraphConstants.setPoints(attributes,arrowPoints);
		return attributes;
	}
	
	public String getTooltip() {
		String ret = "";
		// The tooltip fields come from a space-separated property. Only the first label is used,
		// so at least one token is required, and the transition model must be non-null.
		String slist[] = Utils.tokenize(PropertiesManager.getProperty("TooltipEdge.Field")," "); //$NON-NLS-1$

		String nametooltip[] = new String[slist.length];
		for (int i = 0; i < slist.length; i++) {
			nametooltip[i] = "<html><b>"+PropertiesManager.getProperty("TooltipEdge."+slist[i]+".Text")+" : </b><html>"; //$NON-NLS-1$ //$NON-NLS-2$
		}
		// Without an expression there is no tooltip, and null is returned.
		if(this.getTransition().getExpression() != null) {
			ret = ret + nametooltip[0] + this.getTransition().getExpression() + "<html><br><html>"; //$NON-NLS-1$
			return(ret);
		} else {
			return null ;
		}
	}
}
