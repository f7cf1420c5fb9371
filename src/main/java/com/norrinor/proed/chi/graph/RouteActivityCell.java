package com.norrinor.proed.chi.graph;

import com.norrinor.proed.graphModel.RouteActivity;

import java.awt.Point;

/**
 * Cell of a route activity, drawn as a diamond (DiamondView).
 */
public class RouteActivityCell extends ActivityCell {

	public RouteActivityCell(RouteActivity activity, Point p) {
		// The height serves as both sides, which makes a square: 50 by 50 at the default size.
		super(activity, p, DEFAULT_HEIGHT, DEFAULT_HEIGHT);
	}

	public RouteActivity getRouteActivity() {
		return (RouteActivity) getUserObject();
	}

	public void setRouteActivity(RouteActivity activity) {
		setUserObject(activity);
	}
}
