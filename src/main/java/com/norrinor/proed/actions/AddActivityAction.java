package com.norrinor.proed.actions;

import com.norrinor.proed.chi.mainFrame.MainFrame;

import java.awt.Cursor;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * <pre>
 * Specific <code>Action</code> of a tool-bar toggle button: while the button stays selected, a
 * click on the graph adds an element of its mode (see AbstractGraph).
 * </pre>
 */
public class AddActivityAction extends ActionDefault {

	/** the modes, named as their tool-bar buttons */
	public static final String ACTIVITY = "Activity";
	public static final String ROUTE_ACTIVITY = "RouteActivity";
	public static final String BLOCK_ACTIVITY = "BlockActivity";
	public static final String SUBFLOW = "Subflow";
	public static final String TRANSITION = "Transition";
	public static final String ITERATION = "Iteration";

	/** the button chosen last, and its mode */
	private static AbstractButton modeButton;
	/**
	 * Static, so one mode is shared by every button and the graph reads it whatever button set it.
	 */
	private static String mode;

	private String kind;

	/**
	 * @param kind one of the modes above
	 * @param owner The <code>MainFrame</code> ProEd's Mainwindow.
	 */
	public AddActivityAction(String kind, MainFrame owner) {
		super(owner);
		this.kind = kind;
	}

	/**
	 * @return the mode of the selected button, or null when the button of no mode is selected
	 */
	public static String getMode() {
		// mode is not cleared on deselection, so the button's state is checked here. Selecting
		// Cursor in the same ButtonGroup deselects the mode button, and this then gives null.
		return (modeButton != null && modeButton.isSelected()) ? mode : null;
	}

	public void actionPerformed(ActionEvent event) {
		// The source must be an AbstractButton: the action is attached to toggle buttons.
		AbstractButton button = (AbstractButton) event.getSource();
		// A deselection changes nothing here; getMode then gives null through isSelected.
		if (button.isSelected()) {
			modeButton = button;
			mode = kind;
			if (owner.getGraph() != null)
				owner.getGraph().setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
		}
	}
}
