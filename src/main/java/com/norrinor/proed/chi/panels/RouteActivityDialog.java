/*
 * Builds the dialog of a route activity on ProcessActivityDialog. Every constructor ends in the
 * frame-first one, which fills the fields from the activity when one is given, places the dialog
 * and focuses the name field.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.HeadlessException;

import javax.swing.JDialog;

/**
 * Dialog for a route activity: the General, Properties and Deadlines tabs of
 * ProcessActivityDialog, without performer.
 */
public class RouteActivityDialog extends ProcessActivityDialog {

	public RouteActivityDialog(boolean isNew, MainFrame frame) throws HeadlessException {
		this(frame, isNew, null);
	}

	public RouteActivityDialog(boolean isNew, MainFrame frame, RouteActivity activity) throws HeadlessException {
		this(frame, isNew, activity);
	}

	public RouteActivityDialog(boolean isNew, MainFrame frame, JDialog launcher, RouteActivity activity) throws HeadlessException {
		this(frame, isNew, activity);
		// This assignment runs only after the whole chained constructor has returned, so the
		// launcher is not yet set while the fields are filled.
		this.launcher = launcher;
	}

	public RouteActivityDialog(MainFrame frame, boolean isNew, RouteActivity activity) throws HeadlessException {
		super("RouteActivity", frame, isNew, false, true, activity);
		setType(PropertiesManager.getProperty(RouteActivity.TYPE));
		try {
			if (activity != null) {
				setData(activity);
			}
			positionFrame();
			jTextFieldName.requestFocus();
			// Errors in these steps are traced, not thrown, so the dialog is still returned.
			if (isNew) {
				enableOnlyGeneralTab();
			}
		} catch (Exception e) {
			Trace.error(RouteActivityDialog.class, "RouteActivityDialog()", e.getMessage());
		}
	}
}
