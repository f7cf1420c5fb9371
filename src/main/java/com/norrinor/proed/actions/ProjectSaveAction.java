package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdFileRepository;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * <pre>
 * Specific <code>Action</code> for saving a project to its file, or as a new file when it has none
 * </pre>
 */
public class ProjectSaveAction extends ActionDefault {

	public ProjectSaveAction(MainFrame owner) {
		super(owner);
	}

	public ProjectSaveAction(String name, Icon icon, MainFrame owner) {
		super(name, icon, owner);
	}

	/**
	 * Saves the selected project.
	 */
	public void actionPerformed(ActionEvent event) {
		// instanceof is false for null, so with no project selected nothing happens.
		if (owner.getProjectSelected() instanceof ProEdProject)
			saveProject((ProEdProject) owner.getProjectSelected());
	}

	/**
	 * Saves the project to its file; a project never saved is saved as ProjectSaveAsAction does.
	 */
	public void saveProject(ProEdProject project) {
		try {
			File file = project.getFileSaved();
			if (file == null) {
				// Selected first, since SaveAs is started with no event and is given no project.
				owner.setProjectSelected(project);
				new ProjectSaveAsAction(owner).actionPerformed(null);
				return;
			}
			// The lock is released before writing and taken again only after a successful save; a
			// failed save leaves the file unlocked.
			Utils.closeFile(project);
			if (ProjectSaveAsAction.saveXPDLFile(file, project)) {
				if (!(file instanceof ProEdFileRepository))
					project.setLockForFileSaved(Utils.lockFile(file));
				owner.setTitleOfFrame(project.getFileName());
			} else {
				new ProEdDialogPane(owner, PropertiesManager.getProperty("Save.Error.Text")
						.replaceAll("%FILENAME", file.getName()), JOptionPane.INFORMATION_MESSAGE).setVisible(true);
			}
			// Runs whether or not the save succeeded.
			owner.updateProjectList(project);
		} catch (Exception e) {
			Trace.error(getClass(), "saveProject()", e.getMessage());
		}
	}
}
