package com.norrinor.proed.chi.graph;

import com.norrinor.proed.actions.ValidateActivity;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProEdProject;

import java.awt.Point;

/**
 * Project graph that attaches a validate listener to the activity property sheet created by the
 * base class.
 */
public class ProEdGraph extends AbstractGraph {

	private ProEdProject projectConcerned;

	public ProEdProject getProjectConcerned() {
		return projectConcerned;
	}

	public void setProjectConcerned(ProEdProject projectConcerned) {
		this.projectConcerned = projectConcerned;
	}

	public ProEdGraph(MainFrame owner, ProEdProject project) {
		super(owner);
		this.projectConcerned = project;
	}

	// surcharge en fonction de l'action de base

	public void addActivity(Point p) {
		super.addActivity(p);
		// newActivityDialog is the sheet created by super.addActivity, so the call must come first.
		newActivityDialog.getButtonValidate().addActionListener(new ValidateActivity(newActivityDialog, p, this));
		newActivityDialog.setVisible(true); // afficher la feuille de proprietes

	}

	/**
	 * Same as above, with the activity placed inside the given participant lane.
	 */
	public void addActivity(Point p, ParticipantCell parent) {
		super.addActivity(p, parent);
		newActivityDialog.getButtonValidate().addActionListener(new ValidateActivity(newActivityDialog, p, this));
		newActivityDialog.setVisible(true); // afficher la feuille de proprietes

	}

}
