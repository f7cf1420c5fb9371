package com.norrinor.proed.chi.components;

import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Renders a project of the project list: its name, with an icon telling whether the project is
 * only in memory, saved in a file or in the repository. Also gives these icons to the graph
 * windows.
 */
public class ProjectListRenderer extends DefaultListCellRenderer {

	/**
	 * The icons are built once, when the class loads, and are shared by every list cell and every
	 * graph window.
	 */
	private static final ImageIcon iconProjectInMemory = new ImageIcon(PropertiesManager.getResource("ProjectMemory"));
	private static final ImageIcon iconProjectInFile = new ImageIcon(PropertiesManager.getResource("ProjectFile"));
	private static final ImageIcon iconProjectInRepository = new ImageIcon(PropertiesManager.getResource("ProjectRepository"));
	private static final ImageIcon iconBlockActivity = new ImageIcon(PropertiesManager.getResource("BlockActivity"));

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// The super call sets the selection and focus colours; the text and the icon are then
		// replaced.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Every item must be a ProEdProject: any other value throws ClassCastException, and null
		// throws NullPointerException.
		ProEdProject project = (ProEdProject) value;
		setText(project.getName());
		// A project of the repository, then one saved in a file, as for the graph windows.
		if (project.getFileSaved() != null && !project.getInRepository()) {
			setIcon(iconProjectInFile);
		} else if (project.getInRepository()) {
			setIcon(iconProjectInRepository);
		} else {
			setIcon(iconProjectInMemory);
		}
		return this;
	}

	public static ImageIcon getIconProjectInMemory() {
		return iconProjectInMemory;
	}

	public static ImageIcon getIconProjectInFile() {
		return iconProjectInFile;
	}

	public static ImageIcon getIconProjectInRepository() {
		return iconProjectInRepository;
	}

	public static ImageIcon getIconBlockActivity() {
		return iconBlockActivity;
	}
}
