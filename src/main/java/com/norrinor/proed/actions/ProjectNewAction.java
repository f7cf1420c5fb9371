package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ProjectDialog;
import com.norrinor.proed.graphModel.ProEdProject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <pre>
 * Specific <code>Action</code> for creating a project through the project dialog in its new mode
 * </pre>
 */
public class ProjectNewAction extends ActionDefault {

	public ProjectNewAction(MainFrame owner) {
		super(owner);
	}

	public void actionPerformed(ActionEvent event) {
		// true opens the dialog in its new mode.
		ProjectDialog dialog = new ProjectDialog(true, owner);
		dialog.getButtonValidate().addActionListener(new ValidateNewProject(dialog, owner));
		dialog.setVisible(true);
	}

	/**
	 * Opens the new project once the dialog's fields are right, then applies them as the
	 * properties of a project are applied.
	 */
	public static class ValidateNewProject implements ActionListener {
		private ProjectDialog dialog;
		private MainFrame owner;

		public ValidateNewProject(ProjectDialog dialog, MainFrame owner) {
			this.dialog = dialog;
			this.owner = owner;
		}

		public void actionPerformed(ActionEvent event) {
			try {
				ProEdProject project = null;
				// checkMapper runs only when checkFields passes.
				if (dialog.checkFields() && dialog.checkMapper()) {
					project = new ProEdProject(dialog.getName(), false);
					// The project joins the main frame before its properties are applied.
					owner.addProject(project);
				}
				// With wrong fields this only shows the error and keeps the dialog open.
				new PropertiesAction.ValidateProject(dialog, project, owner).executeActionValidate();
			} catch (Exception e) {
				// Errors are only logged; the dialog stays as it is.
				Trace.error(getClass(), "actionPerformed()", e.getMessage());
			}
		}
	}
}
