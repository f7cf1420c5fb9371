package com.norrinor.proed.actions;

import com.norrinor.proed.chi.mainFrame.MainFrame;

import java.awt.event.ActionEvent;

/**
 * Zoom action.
 *
 */
public class ZoomAction extends ActionDefault {

	/** Frame concerned. */
	private MainFrame owner;

	/** Zoom. */
	private String zoom;


	/**
	 * Constructor.
	 * @param owner Owner.
	 * @param zoom Zoom value.
	 */
	public ZoomAction(MainFrame owner, String zoom) {
		super(owner);
		this.owner = owner;
		this.zoom = zoom;
	}


	/**
	 * Change Zoom.
	 * @param   event  event.
	 */
	public void actionPerformed(ActionEvent event) {
		// Zoom is ignored when no graph is shown. The value is passed on as given.
		if (owner.getGraph() != null)
			owner.setZoom(zoom);
	}
}
