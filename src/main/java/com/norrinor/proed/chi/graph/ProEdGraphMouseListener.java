/*
 * Reacts to mouse presses and releases on a graph. A press brings the active frame's project
 * forward and records the selected cell and, for activities, their bounds. A double click opens
 * the editor or properties sheet for that cell's kind. A release compares the recorded bounds with
 * the cell's new bounds and writes the new position into the model. In participant view it may
 * also reassign the performer from the lane under the drop point, or move the cell back. The two
 * handlers share objectStart and start, so each release relies on the press before it.
 */
package com.norrinor.proed.chi.graph;

import com.norrinor.proed.Trace;
import com.norrinor.proed.actions.EditAction;
import com.norrinor.proed.actions.PropertiesAction;
import com.norrinor.proed.chi.mainFrame.AbstractGraphInternalFrame;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Participant;

import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.jgraph.JGraph;
import org.jgraph.graph.AttributeMap;
import org.jgraph.graph.DefaultGraphCell;
import org.jgraph.graph.GraphConstants;

/**
 * Listen to mouse events on the Graph
 */

public class ProEdGraphMouseListener extends MouseAdapter {
	private JGraph graph;
	/**
	 * Bounds of the pressed activity at press time; the release compares against it and uses it to
	 * move a refused drop back.
	 */
	private Rectangle start;
	/**
	 * Selection at press time; the release does nothing unless both this and the current selection
	 * are non-null.
	 */
	private Object objectStart;
	private MainFrame owner;

	public ProEdGraphMouseListener(JGraph graph, MainFrame owner) {
		this.graph = graph;
		this.owner = owner;
	}

	public void mousePressed(MouseEvent e) {
		try {
			if (((AbstractGraphInternalFrame) owner.getSelectedFrame()).getProject() != null) {
				owner.selectProject(((AbstractGraphInternalFrame) owner.getSelectedFrame()).getProject());
			}
			// A double click dispatches on the selected cell's type; the first matching instanceof
			// branch wins, so the order of the tests decides which action runs for a cell matching
			// several types.
			if (e.getClickCount() == 2) {

				if (graph.getSelectionCell() instanceof BlockActivityCell) {
					new EditAction(owner).editAction();
				} else if (graph.getSelectionCell() instanceof SubflowCell) {
					new EditAction(owner).editAction();
				} else if (graph.getSelectionCell() instanceof RouteActivityCell) {

					new PropertiesAction(owner).propertiesRouteActivityAction(graph.getSelectionCell());

				} else if (graph.getSelectionCell() instanceof ActivityCell) {

					new PropertiesAction(owner).propertiesActivityAction(graph.getSelectionCell());
				} else if (graph.getSelectionCell() instanceof TransitionCell) {

					new PropertiesAction(owner).propertiesTransitionAction(graph.getSelectionCell());

				} else if (graph.getSelectionCell() instanceof IterationCell) {

					new PropertiesAction(owner).propertiesIterationAction(graph.getSelectionCell());
				}
			} else {

				// A single press only records state for mouseReleased; nothing in the model
				// changes here.
				objectStart = graph.getSelectionCell();
				if (objectStart instanceof ActivityCell) {

					start = (GraphConstants.getBounds(((DefaultGraphCell) objectStart).getAttributes())).getBounds();

				} else if (objectStart instanceof TransitionCell) {

				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Trace.error(getClass(), "mousePressed(MouseEvent e)", ex.getMessage());
		}
	}

	/**
	 * When an Activity is moved, test if it stays on the same Swimlane If the new position is on a Swimlane remove the activity of the HashMap of the old Swimlane and add it to the HashMap of the New
	 * Swimlane
	 */

	public void mouseReleased(MouseEvent e) {
		try {

			Object objectEnd = graph.getSelectionCell();
			if ((objectEnd != null) && (objectStart != null)) {
				if (objectEnd instanceof ActivityCell) {

					DefaultGraphCell cell = (DefaultGraphCell) objectEnd;
					Rectangle finish = (GraphConstants.getBounds(cell.getAttributes())).getBounds();
					if (start != null) {
						// The model is updated only when the top-left corner actually moved; e.g.
						// a drag from (40,60) to (40,200) differs in y and is handled, while a
						// plain click leaves both corners equal and is ignored.
						if ((finish.getX() != start.getX()) || (finish.getY() != start.getY())) {

							// The target lane is looked up at the cell's new top-left corner, not
							// at the mouse position.
							Object participantAtLocation = ((AbstractGraph) graph).getFirstParticipantForLocation((int) finish.getX(), (int) finish.getY());

							Participant oldPerformer = null;
							if (cell instanceof BlockActivityCell) {
								// Positions are kept separately for participant view and activity
								// view, so only the slot of the view being shown is overwritten.
								if (((AbstractGraph) graph).isParticipantView()) {
									((BlockActivityCell) cell).getBlockActivity().setPositionInParticipantView(finish.getLocation());
								} else {
									((BlockActivityCell) cell).getBlockActivity().setPositionInActivityView(finish.getLocation());
								}
							} else if (cell instanceof RouteActivityCell) {
								if (((AbstractGraph) graph).isParticipantView()) {
									((RouteActivityCell) cell).getRouteActivity().setPositionInParticipantView(finish.getLocation());
								} else {
									((RouteActivityCell) cell).getRouteActivity().setPositionInActivityView(finish.getLocation());
								}
							} else if (cell instanceof SubflowCell) {
								if (((AbstractGraph) graph).isParticipantView()) {
									((SubflowCell) cell).getSubflow().setPositionInParticipantView(finish.getLocation());
								} else {
									((SubflowCell) cell).getSubflow().setPositionInActivityView(finish.getLocation());
								}
							} else if (cell instanceof ActivityCell) {
								if (((AbstractGraph) graph).isParticipantView()) {
									((ActivityCell) cell).getAtomicActivity().setPositionInParticipantView(finish.getLocation());
								} else {
									((ActivityCell) cell).getAtomicActivity().setPositionInActivityView(finish.getLocation());
								}
								// The old performer is read only for plain activities; for other
								// kinds oldPerformer stays null.
								oldPerformer = ((ActivityCell) cell).getAtomicActivity().getPerformer();
							}
							if (((AbstractGraph) graph).isParticipantView()) {
								// Outside participant view only the stored position changes;
								// inside it, a drop on a lane may reassign the performer, and a
								// drop outside every lane puts the cell back at its pressed
								// bounds.
								if ((participantAtLocation != null) && (participantAtLocation instanceof ParticipantCell)) {
									ParticipantCell lane = (ParticipantCell) participantAtLocation;

									// The empty branch keeps the performer unchanged when the lane
									// already is the performer's, or for block, route, subflow and
									// automatic-start activities. The cast to ActivityCell is
									// reached only after those kinds are ruled out.
									if ((lane.getParticipant().equals(oldPerformer)) || (cell instanceof BlockActivityCell) || (cell instanceof RouteActivityCell)
											|| (cell instanceof SubflowCell) || ("Automatic".equals(((ActivityCell) cell).getActivity().getStartMode()))) {
									} else {
										// Dropping onto the system participant clears the
										// performer; the activity then leaves its old lane for
										// the lane of its performer.
										if (!lane.getParticipant().equals(Participant.createParticipantSystem())) {
											((ActivityCell) cell).getAtomicActivity().setPerformer(lane.getParticipant());
										} else {
											((ActivityCell) cell).getAtomicActivity().setPerformer(null);
										}
										((AbstractGraph) graph).moveActivityInSwimlane((ActivityCell) cell);

									}
									// Block, route, subflow and automatic-start activities may
									// only sit in the system lane; dropping one elsewhere moves it
									// back to its pressed position.
									if ((cell instanceof BlockActivityCell) || (cell instanceof RouteActivityCell) || (cell instanceof SubflowCell)
											|| ((cell instanceof ActivityCell) && ((((ActivityCell) cell).getActivity().getStartMode()).equals("Automatic")))) {
										if (!lane.getParticipant().equals(Participant.createParticipantSystem())) {
											((ActivityCell) cell).setLocation((int) (start.getX()), (int) (start.getY()));
											((ActivityCell) cell).getActivity().setPositionInParticipantView(start.getLocation());
											graph.getGraphLayoutCache().editCell(cell, cell.getAttributes());
										}
									}

									// Lanes are laid out again after any drop onto a lane.
									lane.disposeParticipants(graph);

								} else if (participantAtLocation == null) {
									((ActivityCell) cell).setLocation((int) (start.getX()), (int) (start.getY()));
									((ActivityCell) cell).getActivity().setPositionInParticipantView(start.getLocation());
									graph.getGraphLayoutCache().editCell(cell, cell.getAttributes());
								}
							}
						}
					}
				} else if (objectEnd instanceof TransitionCell) {
					// For edges only their control points are copied from the view attributes into
					// the model.
					AttributeMap am = ((TransitionCell) graph.getSelectionCell()).getAttributes();
					((TransitionCell) graph.getSelectionCell()).getTransition().setListOfPoints(GraphConstants.getPoints(am));
				} else if (objectEnd instanceof IterationCell) {
					AttributeMap am = ((IterationCell) graph.getSelectionCell()).getAttributes();
					((IterationCell) graph.getSelectionCell()).getIteration().setListOfPoints(GraphConstants.getPoints(am));
				}
			}
		} catch (Exception ex) {
			// Failures are logged and swallowed, so a broken handler does not stop further mouse
			// events.
			ex.printStackTrace();
			Trace.error(getClass(), "mouseReleased(MouseEvent e)", ex.getMessage());
		}
	}
}
