package com.norrinor.proed.chi.graph;

import com.norrinor.proed.Trace;
import com.norrinor.proed.actions.AddActivityAction;
import com.norrinor.proed.actions.ValidateBlockActivity;
import com.norrinor.proed.actions.ValidateIteration;
import com.norrinor.proed.actions.ValidateRouteActivity;
import com.norrinor.proed.actions.ValidateSubflow;
import com.norrinor.proed.chi.components.PopupMenus;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ActivityDialog;
import com.norrinor.proed.chi.panels.BlockActivityDialog;
import com.norrinor.proed.chi.panels.IterationDialog;
import com.norrinor.proed.chi.panels.RouteActivityDialog;
import com.norrinor.proed.chi.panels.SubflowDialog;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.graphModel.exception.IterationException;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.DefaultCellViewFactory;
import org.jgraph.graph.DefaultGraphModel;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;
import org.jgraph.graph.VertexView;

/**
 * Graph of a process: its activities, transitions and iterations, and in the participant view one
 * swim lane (ParticipantCell) per participant holding the activities it performs. The cells are
 * found from the objects of the model through getMapModelOnCells. A click adds the element of the
 * tool-bar mode chosen (AddActivityAction); a right click opens the popup menu of the graph.
 */
public class AbstractGraph extends JGraph {

	private MainFrame owner;

	/** model object (activity, transition, iteration, participant) to its cell */
	private Map mapModelOnCells = new HashMap();

	/** dialog of the activity being added, for the subclasses to listen to */
	protected ActivityDialog newActivityDialog;

	/** where the popup menu was opened, in graph coordinates */
	private Point popupPoint;

	/** false when the element the graph shows cannot be changed */
	private boolean enabledProperty = true;

	/** source activity chosen by the first click of the transition and iteration modes */
	private ActivityCell firstCell;

	public AbstractGraph(MainFrame owner) {
		super(new DefaultGraphModel());
		this.owner = owner;
		// The view factory picks each cell's drawing by its class: lanes, diamonds for route
		// activities, rounded boxes for block and subflow activities. Every edge that is not an
		// iteration is drawn as a transition.
		getGraphLayoutCache().setFactory(new DefaultCellViewFactory() {
			protected VertexView createVertexView(Object cell) {
				if (cell instanceof ParticipantCell)
					return new ParticipantView(cell);
				if (cell instanceof RouteActivityCell)
					return new DiamondView(cell);
				if (cell instanceof BlockActivityCell || cell instanceof SubflowCell)
					return new SubflowRoundView(cell);
				return super.createVertexView(cell);
			}

			protected EdgeView createEdgeView(Object cell) {
				return (cell instanceof IterationCell) ? new IterationView(cell) : new TransitionView(cell);
			}
		});
		// labels are the names of the model objects, and edges stay on the activities they join
		setEditable(false);
		setDisconnectable(false);
		// Without this registration Swing never asks getToolTipText for a tip.
		ToolTipManager.sharedInstance().registerComponent(this);
		addMouseListener(new ProEdGraphMouseListener(this, owner));
		addGraphSelectionListener(new ProEdGraphSelectionListener(owner, this));
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Recorded on every press, left or right, so the popup actions know where the menu
				// opened. fromScreen undoes the zoom.
				popupPoint = (Point) fromScreen(e.getPoint());
				if (SwingUtilities.isRightMouseButton(e)) {
					// A right click only opens the menu and never adds an element.
					new PopupMenus(owner).createPopupMenuGraph().show(AbstractGraph.this, e.getX(), e.getY());
				} else if (enabledProperty && AddActivityAction.getMode() != null) {
					addByClick(AddActivityAction.getMode(), e);
				}
			}
		});
	}

	/**
	 * Adds the element of the mode at the click: an activity opens its dialog, a transition or an
	 * iteration joins the activity clicked first to the one clicked second.
	 */
	private void addByClick(String mode, MouseEvent e) {
		// The new element's place is snapped to the grid and taken in graph coordinates. The cell
		// clicked is looked up at the raw click point.
		Point p = (Point) fromScreen(snap(e.getPoint()));
		Object cell = getFirstCellForLocation(e.getX(), e.getY());
		// The four activity modes ignore the cell under the click.
		if (AddActivityAction.ACTIVITY.equals(mode)) {
			addActivity(p);
		} else if (AddActivityAction.ROUTE_ACTIVITY.equals(mode)) {
			RouteActivityDialog dialog = new RouteActivityDialog(true, owner);
			dialog.getButtonValidate().addActionListener(new ValidateRouteActivity(dialog, p, this));
			dialog.setVisible(true);
		} else if (AddActivityAction.BLOCK_ACTIVITY.equals(mode)) {
			BlockActivityDialog dialog = new BlockActivityDialog(true, owner);
			dialog.getButtonValidate().addActionListener(new ValidateBlockActivity(dialog, p, this));
			dialog.setVisible(true);
		} else if (AddActivityAction.SUBFLOW.equals(mode)) {
			SubflowDialog dialog = new SubflowDialog(true, owner);
			dialog.getButtonValidate().addActionListener(new ValidateSubflow(dialog, p, this, owner));
			dialog.setVisible(true);
		} else if (!(cell instanceof ActivityCell)) {
			firstCell = null;
		} else if (firstCell == null) {
			// First click of a pair: the source is kept and nothing is drawn yet.
			firstCell = (ActivityCell) cell;
		} else {
			ProcessActivity source = firstCell.getActivity();
			ProcessActivity target = ((ActivityCell) cell).getActivity();
			if (AddActivityAction.ITERATION.equals(mode)) {
				try {
					// A pair the Iteration constructor refuses throws IterationException; it is
					// only logged, and nothing is drawn.
					connectIteration(getDefaultPortForCell(firstCell), getDefaultPortForCell(cell), new Iteration(source, target), true, source);
				} catch (IterationException ex) {
					Trace.error(getClass(), "addByClick()", ex.getMessage());
				}
			} else {
				// null when the activities cannot be linked
				Transition transition = getCollectionConcerned().addTransitions(source, target);
				if (transition != null)
					connectTransition(firstCell.getPort(), ((ActivityCell) cell).getPort(), transition);
			}
			// Cleared whatever the outcome, so the next click starts a new pair.
			firstCell = null;
		}
	}

	/**
	 * Makes the dialog of a new activity at p; the subclasses listen to its validate button and
	 * show it.
	 */
	public void addActivity(Point p) {
		// Only builds the dialog. The overriding subclasses add the listener and show it, so this
		// base version shows nothing.
		newActivityDialog = new ActivityDialog(true, owner);
	}

	/**
	 * The dialog of addActivity(p), for a click in the lane parent: as everywhere, the performer
	 * chosen in the dialog decides the lane the activity goes to.
	 */
	public void addActivity(Point p, ParticipantCell parent) {
		newActivityDialog = new ActivityDialog(true, owner);
	}

	/**
	 * @return the element of the model holding the activities and transitions the graph shows
	 */
	public CollectionElement getCollectionConcerned() {
		// The cast holds only for a ProEdGraph; BlockActivityGraph and SubflowGraph override this
		// method.
		return ((ProEdGraph) this).getProjectConcerned().getMyProcesses().getMainWorkflow();
	}

	public MainFrame getOwner() {
		return owner;
	}

	public Map getMapModelOnCells() {
		return mapModelOnCells;
	}

	/**
	 * @return true in the participant view of the project, false in the activity view
	 */
	public boolean isParticipantView() {
		// Outside a ProEdGraph the project is the one selected in the list, so a project must be
		// selected there.
		ProEdProject project = (this instanceof ProEdGraph) ? ((ProEdGraph) this).getProjectConcerned() : (ProEdProject) owner.getProjectSelected();
		return project.getView() == ProEdProject.PARTICIPANT_VIEW;
	}

	public boolean isEnabledProperty() {
		return enabledProperty;
	}

	public void setEnabledProperty(boolean enabledProperty) {
		this.enabledProperty = enabledProperty;
	}

	public Point getPopupPoint() {
		return popupPoint;
	}

	/**
	 * @return the view of the selected cell
	 */
	public CellView getView() {
		// With several cells selected, this is the view of the first of them.
		return getGraphLayoutCache().getMapping(getSelectionCell(), false);
	}

	/**
	 * Only transitions and iterations have a tip; null shows none.
	 */
	public String getToolTipText(MouseEvent e) {
		Object cell = getFirstCellForLocation(e.getX(), e.getY());
		if (cell instanceof TransitionCell)
			return ((TransitionCell) cell).getTooltip();
		if (cell instanceof IterationCell)
			return ((IterationCell) cell).getTooltip();
		return null;
	}

	/**
	 * Registers the cell of an activity of the process drawn, and inserts it in the graph.
	 */
	public void insertProcessActivities(ActivityCell cell, Object activity) {
		// The key is the model object, so a second cell for an equal object replaces the first one
		// in the map.
		mapModelOnCells.put(activity, cell);
		getGraphLayoutCache().insert(cell);
	}

	/**
	 * Registers the cell of an activity being added; the caller inserts it in the graph. (Java
	 * chooses this method when the activity is given as a ProcessActivity or one of its kinds.)
	 */
	public void insertProcessActivities(ActivityCell cell, ProcessActivity activity) {
		// Only registers the cell. The caller must insert it, or the cell stays in the map without
		// being drawn.
		mapModelOnCells.put(activity, cell);
	}

	/**
	 * Puts the cell at p.
	 */
	public void moveActivity(Point p, ActivityCell cell) {
		cell.setLocation(p.x, p.y);
		// Without editCell the new bounds sit in the cell's attributes but the view does not show
		// them.
		getGraphLayoutCache().editCell(cell, cell.getAttributes());
	}

	/**
	 * In the participant view, puts the cell in the lane of its performer, or in the lane of the
	 * system (made if missing) when it has none, and lays out that lane.
	 */
	public void moveActivityInSwimlane(ActivityCell cell) {
		// Does nothing in the activity view.
		if (!isParticipantView())
			return;
		// Any activity that is not an AtomicActivity has no performer here and goes to the system
		// lane.
		Participant performer = (cell.getActivity() instanceof AtomicActivity) ? cell.getAtomicActivity().getPerformer() : null;
		// A performer that has no lane yet also falls back to the system lane.
		ParticipantCell lane = (performer != null) ? getParticipantLocation(performer) : null;
		if (lane == null)
			lane = getParticipantSystemCell();
		if (lane == null) {
			Participant system = Participant.createParticipantSystem();
			// The new system lane goes under the lowest existing lane.
			Point p = new Point(0, nextPositionForParticipantView());
			system.setPositionOnScreen(p);
			lane = new ParticipantCell(system, p);
			insertParticipants(system, lane);
		}
		// An activity belongs to one lane only, so it is taken out of every other lane first.
		for (Iterator it = mapModelOnCells.values().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof ParticipantCell && o != lane)
				((ParticipantCell) o).removeChild(cell);
		}
		// The check keeps the cell from being listed twice in the lane it already sits in.
		if (!lane.getChilds().contains(cell))
			lane.addChild(cell);
		lane.disposeParticipants(this);
	}

	/**
	 * Registers the lane of a participant and inserts it behind the activities.
	 */
	public void insertParticipants(Participant participant, ParticipantCell cell) {
		mapModelOnCells.put(participant, cell);
		getGraphLayoutCache().insert(cell);
		// Sent to the back so that a lane never hides the activities drawn over it.
		getGraphLayoutCache().toBack(new Object[] { cell });
	}

	public ParticipantCell getParticipantLocation(Participant participant) {
		return (ParticipantCell) mapModelOnCells.get(participant);
	}

	public ParticipantCell getParticipantSystemCell() {
		// A fresh system participant serves as the key, so the lookup relies on Participant's
		// equals and hashCode matching the system participant already in the map.
		return getParticipantLocation(Participant.createParticipantSystem());
	}

	/**
	 * @return the lane holding the point (x, y) of the graph, or null
	 */
	public ParticipantCell getFirstParticipantForLocation(int x, int y) {
		for (Iterator it = mapModelOnCells.values().iterator(); it.hasNext();) {
			Object o = it.next();
			// HashMap order is not defined, so where lanes overlap, any one of them may be
			// returned.
			if (o instanceof ParticipantCell && ((ParticipantCell) o).getBounds().contains(x, y))
				return (ParticipantCell) o;
		}
		return null;
	}

	/**
	 * @return the ordinate under the lowest lane, where a new lane goes
	 */
	public int nextPositionForParticipantView() {
		// Stays 0 when there is no lane, so the first lane goes at the top. Example: lanes at y=0,
		// height 120, and at y=120, height 80, give 200.
		int y = 0;
		for (Iterator it = mapModelOnCells.values().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof ParticipantCell)
				y = Math.max(y, ((ParticipantCell) o).getP().y + ((ParticipantCell) o).getHeight());
		}
		return y;
	}

	/**
	 * @return the width of the lanes: wide enough for every activity, and at least
	 *         ParticipantCell.WIDTH
	 */
	public int optimalWidth() {
		// Example: an activity whose right edge is at x=900 needs a width of 900 + tolerance, if
		// that is more than WIDTH.
		int width = ParticipantCell.WIDTH;
		for (Iterator it = mapModelOnCells.values().iterator(); it.hasNext();) {
			Object o = it.next();
			if (o instanceof ActivityCell)
				width = Math.max(width, (int) GraphConstants.getBounds(((ActivityCell) o).getAttributes()).getMaxX() + ParticipantCell.tolerance);
		}
		return width;
	}

	/**
	 * After the lane cell grew by dy in height and dw in width, moves the lanes under it and
	 * their activities by dy, and gives every lane the new width (shared by all lanes).
	 */
	public void translateParticipantView(ParticipantCell cell, int dy, int dw) {
		// The grown lane itself is skipped. Lanes lying above it change only when dw is not 0.
		for (Iterator it = mapModelOnCells.values().iterator(); it.hasNext();) {
			Object o = it.next();
			if (!(o instanceof ParticipantCell) || o == cell)
				continue;
			ParticipantCell lane = (ParticipantCell) o;
			// A lane below the grown one is moved, and its size is not reloaded in that branch.
			if (lane.getP().y > cell.getP().y && dy != 0) {
				lane.move(new Point(lane.getP().x, lane.getP().y + dy));
				// The participant's position in the model is kept equal to the lane's.
				lane.getParticipant().setPositionOnScreen(lane.getP());
				for (Iterator children = lane.getChilds().iterator(); children.hasNext();) {
					ActivityCell child = (ActivityCell) children.next();
					Rectangle2D bounds = GraphConstants.getBounds(child.getAttributes());
					// Children move down by dy only; x stays the same.
					Point p = new Point((int) bounds.getX(), (int) bounds.getY() + dy);
					// The model position is changed as well as the cell, so the two stay equal.
					child.getActivity().setPositionInParticipantView(p);
					moveActivity(p, child);
				}
			} else if (dw != 0) {
				lane.reloadSize();
			} else {
				// This lane did not change, so it is not edited.
				continue;
			}
			getGraphLayoutCache().editCell(lane, lane.getAttributes());
		}
	}

	/**
	 * Draws the transition t from the activity of one port to the activity of the other.
	 */
	public void connectTransition(DefaultPort source, DefaultPort target, Transition t) {
		TransitionCell edge = new TransitionCell(t);
		// The default look comes first; the condition look then overrides part of it.
		edge.getAttributes().applyMap(TransitionCell.createDefaultTransitionAttributes());
		if (t.hasCondition())
			edge.getAttributes().applyMap(TransitionCell.getAttributeTransitionForCondition());
		getGraphLayoutCache().insertEdge(edge, source, target);
		mapModelOnCells.put(t, edge);
	}

	/**
	 * Draws the transition of the cell as a transition with a condition.
	 */
	public void changeTransitionAspectForConditionAspect(TransitionCell cell) {
		Map attributes = TransitionCell.getAttributeTransitionForCondition();
		// the points of the map are those of the cell made last, not of this one
		attributes.remove(GraphConstants.POINTS);
		getGraphLayoutCache().editCell(cell, attributes);
	}

	/**
	 * Draws the transition of the cell as a transition without condition.
	 */
	public void changeTransitionCellToDefault(TransitionCell cell) {
		Map attributes = TransitionCell.createDefaultTransitionAttributes();
		// As for the condition look, the points in the map belong to another cell.
		attributes.remove(GraphConstants.POINTS);
		// editCell merges the map into the cell's attributes, so the dash pattern of the condition
		// look has to be removed explicitly.
		GraphConstants.setRemoveAttributes(attributes, new Object[] { GraphConstants.DASHPATTERN });
		getGraphLayoutCache().editCell(cell, attributes);
	}

	/**
	 * Makes the edge of the iteration i between the cells of two ports. A new iteration first opens
	 * its dialog, whose validation registers and draws it (addIteration); a stored one is drawn now.
	 *
	 * @param isNew true for an iteration the user is adding
	 * @param source the activity the iteration starts from
	 */
	public void connectIteration(PortView sourcePort, PortView endPort, Iteration i, boolean isNew, ProcessActivity source) {
		IterationCell edge = new IterationCell(i);
		// The edge's points start from the locations of the two ports.
		edge.getAttributes().applyMap(IterationCell.createDefaultIterationAttributes(sourcePort.getLocation(), endPort.getLocation()));
		edge.setSource(sourcePort.getCell());
		edge.setTarget(endPort.getCell());
		// A new iteration is neither put in the map nor inserted here. Until the dialog is
		// validated, it is not in the graph.
		if (isNew) {
			IterationDialog dialog = new IterationDialog(true, owner, i, source);
			dialog.getButtonValidate().addActionListener(new ValidateIteration(dialog, i, owner, edge, source));
			dialog.setVisible(true);
		} else {
			mapModelOnCells.put(i, edge);
			addIteration(i);
		}
	}

	/**
	 * Inserts the registered edge of the iteration in the graph.
	 */
	public void addIteration(Iteration i) {
		// The edge must be registered first; with none, edge is null and getSource throws.
		IterationCell edge = (IterationCell) mapModelOnCells.get(i);
		getGraphLayoutCache().insertEdge(edge, edge.getSource(), edge.getTarget());
	}
}
