package com.norrinor.proed.actions;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.util.Vector;

/**
 * <pre>
 * Specific <code>Action</code> class for quitting ProEd and saving all unsaved Projects
 * </pre>
 */
public class QuitAction extends ActionDefault {
	
	/**
	 * Constructor.
	 * Default Constructor calls Constructor of the Superclass ActionDefault.
	 */
	public QuitAction(MainFrame owner) {
		super(owner);
	}
	
	/**
	 * ActionPerformed.
	 * @param  event ActionEvent
	 */
	public void actionPerformed(ActionEvent event) {
		try {
			actionQuit();
		} catch (Exception e) {
			// Logged under the exception's class, not this action's.
			Trace.error(e.getClass(), "actionPerformed()", e.getMessage());
		}
	}
	
	/**
	 * TreatActionQuit.
	 */
	public void actionQuit() {
		String mess="";
    
    // close all Beans on the Server side
    BonitaEngine.closeBeans();    
    
		// Server beans are already closed here, before any save prompt, and stay closed whatever
		// the user answers.
		Vector<ProEdProject> list = (Vector<ProEdProject>)owner.getProjectManager().getList();
		if (list != null) {
			// loop through each project
			for (ProEdProject project:list) {
				// ask the user if he wants to save this project
				mess=PropertiesManager.getProperty("Save.Info.Text");
				mess=mess.replaceAll("%FILENAME", project.getFileName());
				// Every open project is prompted in turn with its file name; only answer YES saves
				// it.
				if (ProEdDialogPane.showDialog(owner, mess, ProEdDialogPane.QUESTION)== ProEdDialogPane.YES) {
					(new ProjectSaveAction(owner)).saveProject(project);
				}
			}
			
		}
		// Exit runs whether or not the saves succeeded, and also when the list is null.
		System.exit(0);
	}// end actionQuit
  
}
