package com.norrinor.proed.chi.graph;

import com.norrinor.proed.Utils;
import com.norrinor.proed.graphModel.Participant;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.SwingConstants;

import org.jgraph.JGraph;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * Class that represents the Participant object in the graph, we have one for every one of the participants of the process. 
 */
public class ParticipantCell extends DefaultGraphCell {

	private Participant participant;

	public static int WIDTH = 700;
	public static final int HEIGHT = 150;
	/** Default attributes */
	private Hashtable map = new Hashtable();
	public static Color COLOR_BACKGROUND;

	public static Color COLOR_FOREGROUND;

	public static Color COLOR_BORDER;
	
	private Point p;
	/**
	 * Width is static, so every participant shares one width and scale() on any of them resizes
	 * the width of all.
	 */
	private static int width;
	private int height;
	
	private List childs;
	
	/**
	 * Tolerance is the gap kept between a participant's edge and its children, used both in
	 * placing them and in the height.
	 */
	public static transient int tolerance = 2; 
	
	private Color backGroundColor;

	/**
	 * This counter only ever grows; it darkens the constructor's default colour, which initColor
	 * then replaces.
	 */
	public static transient int nbParticipantCell = 0;
	
	private transient Set activitiesBounds;
	
	public Point getP() {
		return p;
	}

	public int getHeight() {
		return height;
	}

	public static int getWidth() {
		return width;
	}

	public List getChilds() {
		return childs;
	}

	public void addChild(DefaultGraphCell child) {
		if(child != null)
			childs.add(child);
	}
	
	/**
	 * Adds all of the given children to this participant.
	 * 
	 * @param children
	 */
	public void addChilds(List children){
		if(children != null)
			childs.addAll(children);
	}
	
	public void removeChild(DefaultGraphCell child) {
		if(child != null)
			childs.remove(child);
	}
	
	public Rectangle getBounds(){
		return new Rectangle((int)p.getX(),(int)p.getY(),width,height);
	}

	/**
	 * Lays out the children and resizes the participant to fit them,
	 * moving the following participant views by the size change.
	 * @param graph 
	 */
	public void disposeParticipants(JGraph graph){
		//we will dispose all of the child and we will return true
		//if it is possible to dispose all of the chilrd.
		boolean isFine = disposeAllChilds(graph);
		Rectangle[] rectangles = new Rectangle[activitiesBounds.size()];
		activitiesBounds.toArray(rectangles);
		int h = optimalHeight(Utils.getUnionBounds(rectangles));
		int diffHeight = h - getBounds().height;
		int w = ((AbstractGraph)graph).optimalWidth();
		int diffWidth = w - getBounds().width;
		// Any child lying outside the participant, or any change in optimal size, rescales the
		// cell and shifts the participant views after it by the same difference.
		if (!isFine || diffHeight != 0 || diffWidth != 0) {
			scale(w, h);

			graph.getGraphLayoutCache().editCell(this, getAttributes());

			((AbstractGraph) graph).translateParticipantView(this,
					(diffHeight != 0) ? diffHeight : 0,
					(diffWidth != 0) ? diffWidth : 0);

		}
	}

	/**
	 * With this method we dispose all of the child that are in the interior of the participant.
	 * 
	 * @return true if it is possible to dispose all of the child 
	 */
	public boolean disposeAllChilds(JGraph graph){
		// Children without a usable saved position are laid out from 25 plus tolerance to the
		// right of the left edge, each offset by the previous child's width and height, so they
		// step down diagonally.
		int posX = (int)p.getX() + 25 + tolerance;
		int posY = (int)p.getY() + tolerance;
		int previousWidth = 0;
		int previousHeight = 0;
		Rectangle childBounds;
		Rectangle rec = new Rectangle((int) p.getX(), (int) p.getY(), width, height);
		ActivityCell cell;
		activitiesBounds = new HashSet();
		boolean isFine=true;
		for (Iterator it = childs.iterator(); it.hasNext();) {
			// Every child must be an ActivityCell, or this cast fails.
			cell = (ActivityCell) it.next();
			childBounds = GraphConstants.getBounds(cell.getAttributes()).getBounds();
			
			Point pos = null;
			//dispose of the the generic of all of the activity that we will meet in the 
			//graph. 
			if(cell instanceof BlockActivityCell){
				pos = ((BlockActivityCell) cell).getBlockActivity().getPositionInParticipantView();
			} else if(cell instanceof RouteActivityCell){
				pos = ((RouteActivityCell)cell).getRouteActivity().getPositionInParticipantView();
			} else if(cell instanceof SubflowCell) {
				pos = ((SubflowCell)cell).getSubflow().getPositionInParticipantView();
			} else {
				pos = cell.getAtomicActivity().getPositionInParticipantView();
			}
			//a position outside the participant, or (0,0) for a participant at the origin,
			//is not used: the activity is then placed after the previous one.
			if (rec.contains(pos) && !(rec.x == 0 && pos.x==0 && rec.y == 0 && pos.y == 0))
				((AbstractGraph)graph).moveActivity(pos, cell);
			else
				((AbstractGraph)graph).moveActivity(new Point(posX += previousWidth, posY += previousHeight), cell);
			childBounds = GraphConstants.getBounds(cell.getAttributes()).getBounds();
			activitiesBounds.add(childBounds);
			// Bounds are read again after the move, so the check uses where the activity actually
			// ended up.
			isFine = isFine && rec.contains(childBounds);
			previousWidth = cell.getWidthActivityCell();
			previousHeight = cell.getHeightActivityCell();
		}
		return isFine;
	}
	
	private int optimalHeight(Rectangle bounds){
		int optimalHeight ;
		optimalHeight = HEIGHT ;
		if (childs != null && childs.size() != 0) {
			 Rectangle rec = getBounds();
			if(bounds != null){
			// Height grows by how far the children's lowest edge passes the current bottom, plus
			// tolerance, and never drops below HEIGHT; bottom 20 past the edge with height 150
			// gives 172.
			optimalHeight = bounds.y + bounds.height - (rec.y+rec.height);
			optimalHeight = rec.height + optimalHeight + tolerance;
			if (optimalHeight < HEIGHT)
					optimalHeight = HEIGHT ;
			}
			
		} 
		return optimalHeight ;
	}
	
	private void initColor(){
		int r = 0;
		int g = 0;
		int b = 0;
		// A type other than these four leaves the background black, and a null type fails here.
		if(participant.getType().equals("HUMAN")){
			r = 255;
			g = 255;
			b = 128;
		}else if(participant.getType().equals("ORGANIZATIONAL_UNIT")){
			r = 150;
			g = 255;
			b = 200;
		} else if (participant.getType().equals("SYSTEM")) {
			r = 250;
			g = 185;
			b = 150;
		} else if (participant.getType().equals("ROLE")) {
			r = 240;
			g = 145;
			b = 255;
		}
	
		backGroundColor = new Color(r, g, b);
		COLOR_FOREGROUND = Color.WHITE;
		COLOR_BORDER = Color.BLACK;
	}

	/**
	 * @return Returns the participant.
	 */
	public Participant getParticipant() {
		return participant;
	}
	
	/**
	 * This constructor leaves p null, so getBounds, the layout methods and scale fail until move
	 * sets a position.
	 */
	public ParticipantCell(Object participant){
		super(participant);
		++nbParticipantCell;
		childs = new ArrayList();
		this.participant = (Participant)participant;
		initColor();
	}
	
	/**
	 * @param participant the participant
	 * @param p the position of the participant
	 */
	public ParticipantCell(Object participant, Point p) {
		super(participant);
		++nbParticipantCell;
		// This colour is replaced at once by initColor and only matters if that ever stops setting
		// backGroundColor.
		backGroundColor = new Color(255 - (nbParticipantCell * 5),255 - (nbParticipantCell *5),128 - (nbParticipantCell*5));
		childs = new ArrayList();
		this.participant = (Participant)participant;
		width = WIDTH;
		height = HEIGHT;
		initColor();
		this.p = p;
		init(p);
	}

	public void init(Point p){
		GraphConstants.setBounds(map , new Rectangle2D.Double(p.getX(), p.getY(), width, height));
		GraphConstants.setBackground(map, backGroundColor);
		GraphConstants.setForeground(map, COLOR_FOREGROUND);
		GraphConstants.setBorderColor(map, COLOR_BORDER);
		GraphConstants.setVerticalTextPosition(map, SwingConstants.TOP);
		GraphConstants.setHorizontalTextPosition(map, SwingConstants.RIGHT);
		// This second border colour overrides COLOR_BORDER set above; both are black.
		GraphConstants.setBorderColor(map, Color.black);
		GraphConstants.setOpaque(map, false);
		GraphConstants.setEditable(map, false);
		GraphConstants.setSelectable(map, false);
		GraphConstants.setAutoSize(map, false);
		GraphConstants.setChildrenSelectable(map, false);
		getAttributes().applyMap(map);
	}

	public void changeColor(){
		initColor();
		GraphConstants.setBackground(map, backGroundColor);
		getAttributes().applyMap(map);
	}
	
	public void move(Point p){
		this.p = p;
		scale(width, height);
	}
	
	public static void setWidth(int w){
		width = w;
	}
	
	public void scale(int width, int height){
		// The width goes to the shared static field, so the parameter resizes every participant,
		// not just this one.
		ParticipantCell.setWidth(width);
		this.height = height;
		GraphConstants.setBounds(map , new Rectangle2D.Double(p.getX(), p.getY(), width, height));
		getAttributes().applyMap(map);
	}

	public void reloadSize(){

		GraphConstants.setBounds(map , new Rectangle2D.Double(p.getX(), p.getY(), width, height));
		getAttributes().applyMap(map);
	
	}

}
