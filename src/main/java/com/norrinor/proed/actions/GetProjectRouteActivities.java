/*
 * Opens a dialog holding a RouteActivitiesPanel for the frame's selected project when the action
 * fires, provided the frame has a graph. The dialog takes its parent frame from the action and
 * passes itself to the panel, then sets a fixed size and places itself at getLocationCenter.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.chi.components.ProEdDialogOk;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.RouteActivitiesPanel;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * 
 * Class Get Activities of a Route
 * 
 */
public class GetProjectRouteActivities extends ActionDefault {

	private MainFrame owner = null;

	public GetProjectRouteActivities(MainFrame _owner) {
		super(_owner);
		owner = _owner;
	}

	public GetProjectRouteActivities(String _name, MainFrame _owner) {
		super(_name, _owner);
		owner = _owner;
	}

	public GetProjectRouteActivities(String _name, Icon _icon, MainFrame _owner) {
		super(_name, _icon, _owner);
		owner = _owner;
	}

	public void actionPerformed(final ActionEvent _evt) {
		// With no graph loaded the event is ignored and no dialog appears.
		if (owner.getGraph() != null) {
			new RouteActivitiesDialog(this, owner.getProjectSelected()).setVisible(true);
		}
	}

	/**
	 * 
	 * Class Get Activities of a Route
	 * 
	 */
	public static class RouteActivitiesDialog extends ProEdDialogOk {

		private final GetProjectRouteActivities action;

		public RouteActivitiesDialog(final GetProjectRouteActivities _action, final Object _project) {
			super("GetRouteActivities", _action.owner);
			action = _action;
			addComponent(new RouteActivitiesPanel(_action.owner, _project, this));
			pack();
			// Replaces the size pack just computed with a fixed 300 by 200.
			setSize(300, 200);
			setLocation(getLocationCenter());
		}
	}
}
