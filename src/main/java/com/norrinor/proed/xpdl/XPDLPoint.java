package com.norrinor.proed.xpdl;

import com.norrinor.proed.graphModel.ProEdProject;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.jdom.Element;
import org.jgraph.graph.PortView;

/**
 * Points kept in extended attributes: the position of an activity in each view (one attribute
 * a coordinate) and the bend points of transitions and iterations ("x,y" in a Point attribute).
 */
public class XPDLPoint {

	public static final String X_OFFSET_PARTICIPANT_VIEW = "XOffsetParticipantView";
	public static final String Y_OFFSET_PARTICIPANT_VIEW = "YOffsetParticipantView";
	public static final String X_OFFSET_ACTIVITY_VIEW = "XOffsetActivityView";
	public static final String Y_OFFSET_ACTIVITY_VIEW = "YOffsetActivityView";
	public static final String POINT = "Point";
	public static final String SEPARATOR = ",";

	/**
	 * X of an activity position; view 1 is the participant view, 2 the activity view. A null
	 * position gives no attribute.
	 */
	public static ExtendedAttribute createXOffset(Point p, int view) {
		if (p == null)
			return null;
		// Any view but the participant view is written as the activity view. For example (120, 45)
		// in the participant view gives XOffsetParticipantView "120" and, through createYOffset,
		// YOffsetParticipantView "45".
		return new ExtendedAttribute((view == ProEdProject.PARTICIPANT_VIEW) ? X_OFFSET_PARTICIPANT_VIEW : X_OFFSET_ACTIVITY_VIEW, String.valueOf(p.x));
	}

	public static ExtendedAttribute createYOffset(Point p, int view) {
		if (p == null)
			return null;
		return new ExtendedAttribute((view == ProEdProject.PARTICIPANT_VIEW) ? Y_OFFSET_PARTICIPANT_VIEW : Y_OFFSET_ACTIVITY_VIEW, String.valueOf(p.y));
	}

	public static int toModelXOffsetParticipantView(Element current) {
		return toModelOffset(current, X_OFFSET_PARTICIPANT_VIEW);
	}

	public static int toModelYOffsetParticipantView(Element current) {
		return toModelOffset(current, Y_OFFSET_PARTICIPANT_VIEW);
	}

	public static int toModelXOffsetActivityView(Element current) {
		return toModelOffset(current, X_OFFSET_ACTIVITY_VIEW);
	}

	public static int toModelYOffsetActivityView(Element current) {
		return toModelOffset(current, Y_OFFSET_ACTIVITY_VIEW);
	}

	/**
	 * The coordinate held by the extended attribute current when it is named name, else 0.
	 */
	private static int toModelOffset(Element current, String name) {
		// Called for each extended attribute in turn: one with another name gives 0, so 0 also
		// stands for an absent offset. A Value that is not an integer throws
		// NumberFormatException.
		if (name.equals(current.getAttributeValue(ExtendedAttribute.XPDL_LIB_NAME)))
			return Integer.parseInt(current.getAttributeValue(XPDLUtil.XPDL_LIB_VALUE));
		return 0;
	}

	/**
	 * A bend point of an edge. The edge views of the graph may hold the port views of its ends
	 * among the points; their location is written.
	 */
	public static ExtendedAttribute createPoint(Object point) {
		// Coordinates are cast to int, which truncates toward zero: (10.7, -3.2) is written
		// "10,-3".
		Point2D p = (point instanceof PortView) ? ((PortView) point).getLocation() : (Point2D) point;
		return new ExtendedAttribute(POINT, (int) p.getX() + SEPARATOR + (int) p.getY());
	}

	/**
	 * The points of the extended attributes named "Point" among the children of parent, in order.
	 */
	public static List toModelPoints(Element parent) {
		List points = new ArrayList();
		// Only direct children are scanned; those that are not Point attributes give null and are
		// skipped.
		for (Iterator iter = parent.getChildren().iterator(); iter.hasNext();) {
			Point point = toModelPoint((Element) iter.next());
			if (point != null)
				points.add(point);
		}
		return points;
	}

	/**
	 * The point of an extended attribute named "Point", else null.
	 */
	private static Point toModelPoint(Element current) {
		if (!POINT.equals(current.getAttributeValue(ExtendedAttribute.XPDL_LIB_NAME)))
			return null;
		// The Value must hold two integers split by a comma, with spaces allowed: "12, 40" gives
		// (12, 40). Fewer tokens or a missing Value throw, so XPDLTransitions.toModel leaves the
		// whole transition out; extra tokens are ignored.
		StringTokenizer st = new StringTokenizer(current.getAttributeValue(XPDLUtil.XPDL_LIB_VALUE), SEPARATOR);
		return new Point(Integer.parseInt(st.nextToken().trim()), Integer.parseInt(st.nextToken().trim()));
	}
}
