package com.norrinor.proed.chi.components;

import com.norrinor.proed.actions.ActionDefault;
import com.norrinor.proed.actions.AddPoint;
import com.norrinor.proed.actions.ChangeProcessAction;
import com.norrinor.proed.actions.DeleteAction;
import com.norrinor.proed.actions.EditAction;
import com.norrinor.proed.actions.EditXFormAction;
import com.norrinor.proed.actions.ExportAction;
import com.norrinor.proed.actions.ProjectSaveAsAction;
import com.norrinor.proed.actions.PropertiesAction;
import com.norrinor.proed.actions.RemovePoint;
import com.norrinor.proed.actions.ValidateCondition;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.ActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.chi.graph.IterationCell;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.chi.graph.TransitionCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ConditionDialog;
import com.norrinor.proed.chi.panels.EdgeDialog;
import com.norrinor.proed.chi.panels.ProjectDialog;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

/**
 * Builds the popup menus of the project list and of the graph. Each item runs one of the
 * program's actions, with the text of the same item in the menu bar, or of the dialog it opens.
 */
public class PopupMenus {

	/**
	 * The main window. Each popup reads its current graph and selection from it when the popup is
	 * built.
	 */
	private MainFrame owner;

	public PopupMenus(MainFrame owner) {
		this.owner = owner;
	}

	/**
	 * @return the popup of the project list, acting on the project selected in the list
	 */
	public JPopupMenu createPopupMenuProject() {
		JPopupMenu popup = new JPopupMenu();
		// The project of the list may not be the one of the graph shown, so its dialog is opened
		// here rather than by PropertiesAction, which reads the graph.
		add(popup, "Properties.Text", new ActionDefault(owner) {
			public void actionPerformed(ActionEvent e) {
				ProEdProject project = (ProEdProject) owner.getProjectSelected();
				ProjectDialog dialog = new ProjectDialog(false, owner, project);
				dialog.getButtonValidate().addActionListener(new PropertiesAction.ValidateProject(dialog, project, owner));
				dialog.setVisible(true);
			}
		});
		add(popup, "SaveAs.Menu.Text", new ProjectSaveAsAction(owner));
		return popup;
	}

	/**
	 * @return the popup of the graph shown, with the items that fit its selected cell, or the
	 *         graph itself when nothing is selected
	 */
	public JPopupMenu createPopupMenuGraph() {
		JPopupMenu popup = new JPopupMenu();
		AbstractGraph graph = owner.getGraph();
		// Null when nothing is selected. The items then act on the graph itself.
		Object cell = graph.getSelectionCell();
		if (cell instanceof BlockActivityCell || cell instanceof SubflowCell) {
			add(popup, "Edit.Text", new EditAction(owner));
		}
		if (cell == null || cell instanceof ActivityCell || cell instanceof TransitionCell || cell instanceof IterationCell) {
			add(popup, "Properties.Text", new PropertiesAction(owner));
		}
		if (cell == null || cell instanceof ActivityCell) {
			add(popup, "XForm.Text", new EditXFormAction(owner));
		}
		// A graph whose properties cannot be changed offers no item that changes it.
		if (graph.isEnabledProperty()) {
			// && binds tighter than ||, so this means a subflow cell, or nothing selected in a
			// subflow graph.
			if (cell instanceof SubflowCell || cell == null && graph instanceof SubflowGraph) {
				add(popup, "ChangeProcess.Text", new ChangeProcessAction(owner));
			}
			if (cell instanceof TransitionCell) {
				add(popup, "AddPoint.Text", new AddPoint(owner));
				add(popup, "RemovePoint.Text", new RemovePoint(owner));
			}
			// The condition of the selected edge alone, in the dialog of a condition.
			if (cell instanceof TransitionCell || cell instanceof IterationCell) {
				add(popup, "AddCondition.Text", new ActionDefault(owner) {
					public void actionPerformed(ActionEvent e) {
						ConditionDialog dialog;
						// The cell is the one selected when the popup was built, not when the item
						// is clicked.
						if (cell instanceof TransitionCell) {
							Transition transition = ((TransitionCell) cell).getTransition();
							dialog = new ConditionDialog(owner, EdgeDialog.TRANSITION, transition.getSource());
							dialog.setData(transition.getExpression());
							dialog.getButtonValidate().addActionListener(new ValidateCondition(dialog, transition, owner));
						} else {
							Iteration iteration = ((IterationCell) cell).getIteration();
							dialog = new ConditionDialog(owner, EdgeDialog.ITERATION, iteration.getSourceActivity());
							dialog.setData(iteration.getCondition());
							dialog.getButtonValidate().addActionListener(new ValidateCondition(dialog, iteration));
						}
						dialog.setVisible(true);
					}
				});
			}
			// With nothing selected, a subflow or block activity graph deletes its own element.
			if (cell instanceof ActivityCell || cell instanceof TransitionCell || cell instanceof IterationCell || cell == null && (graph instanceof SubflowGraph || graph instanceof BlockActivityGraph)) {
				add(popup, "Delete.Menu.Text", new DeleteAction(owner));
			}
		}
		// Export is offered for every selection and every graph, so the popup is never empty.
		popup.addSeparator();
		add(popup, "Export.Text", new ExportAction(owner));
		return popup;
	}

	private static void add(JPopupMenu popup, String key, Action action) {
		// popup.add(action) builds the item from the action. setText then replaces the action's
		// name with the text of the key.
		popup.add(action).setText(PropertiesManager.getProperty(key));
	}
}
