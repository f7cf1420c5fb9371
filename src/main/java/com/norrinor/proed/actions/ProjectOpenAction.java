package com.norrinor.proed.actions;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdFileChooser;
import com.norrinor.proed.chi.components.ProEdFileRepository;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.resources.PropertiesManager;
import com.norrinor.proed.xpdl.XPDLProEdProject;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.StringReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

/**
 * <pre>
 * Specific <code>Action</code> for opening a project from an XPDL file, on the disc or in the
 * server's repository
 * </pre>
 */
public class ProjectOpenAction extends ActionDefault {

	public ProjectOpenAction(MainFrame owner) {
		super(owner);
	}

	public void actionPerformed(ActionEvent event) {
		ProEdFileChooser fileChooser = new ProEdFileChooser();
		// Cancel or a chooser error does nothing.
		if (fileChooser.showOpenDialog(owner) != JFileChooser.APPROVE_OPTION)
			return;
		File file = fileChooser.getSelectedFile();
		// a file already open is not opened twice
		if (owner.existProject(file)) {
			new ProEdDialogPane(owner, PropertiesManager.getProperty("FileOpenERROR"), JOptionPane.INFORMATION_MESSAGE).setVisible(true);
			return;
		}
		// null for a file that can't be read or holds no project; the cause is only logged.
		ProEdProject project = openXPDLFile(file);
		if (project == null) {
			new ProEdDialogPane(owner, PropertiesManager.getProperty("Open.Error.Text")
					.replaceAll("%FILENAME", file.getName()), JOptionPane.INFORMATION_MESSAGE).setVisible(true);
			return;
		}
		owner.addProject(project);
		// Runs only once the opened project was added.
		owner.removeANewProject();
	}

	/**
	 * Reads an XML file of the disc or of the server's repository.
	 */
	public static Document loadDocument(File file) throws Exception {
		// A repository file is fetched from the engine by its name, not read from the disc.
		if (file instanceof ProEdFileRepository)
			return new SAXBuilder().build(new StringReader(BonitaEngine.getXpdlFile(file.getName())));
		return Utils.loadXMLDocument(file.getPath());
	}

	/**
	 * Reads the project of an XPDL file: a file of the disc is locked while the project is open, a
	 * file of the repository marks the project as in the repository.
	 * @return the project, null when the file holds no XPDL project
	 */
	public static ProEdProject openXPDLFile(File file) {
		try {
			ProEdProject project = XPDLProEdProject.toModel(loadDocument(file));
			// toModel may give null; then nothing is set and null is returned.
			if (project != null) {
				// the file the project is saved to, on the disc or in the repository
				project.setFileSaved(file);
				if (file instanceof ProEdFileRepository) {
					// Repository files are never locked.
					project.setInRepository(true);
				} else {
					// lockFile gives null when the file can't be locked; the project still opens,
					// without a lock.
					project.setLockForFileSaved(Utils.lockFile(file));
				}
			}
			return project;
		} catch (Exception e) {
			Trace.error(ProjectOpenAction.class, "openXPDLFile()", e.getMessage());
			return null;
		}
	}
}
