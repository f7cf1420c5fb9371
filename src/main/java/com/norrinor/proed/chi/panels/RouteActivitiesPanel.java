package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.actions.DeleteAction;
import com.norrinor.proed.actions.ValidateRouteActivity;
import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdJList;
import com.norrinor.proed.chi.components.ProEdJListModel;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.graph.RouteActivityCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.RouteActivity;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The Class RouteActivitiesPanel is a panel to list and manage the route activities of the main
 * workflow of a project: Edit opens the dialog of the selected one, Delete removes it from the
 * model and the graph.
 */
public class RouteActivitiesPanel extends ProEdPanel {

	/** The route activities of the workflow */
	private ProEdJList listActivities;

	private JButton buttonEdit;
	private JButton buttonDelete;

	private MainFrame owner;

	/** The main workflow of the project */
	private CollectionElement workflow;

	/** The dialog showing this panel, launcher of the edit dialogs */
	private JDialog launcher;

	/**
	 * @param project the project, a ProEdProject
	 * @param launcher the dialog showing the panel
	 */
	public RouteActivitiesPanel(MainFrame owner, Object project, JDialog launcher) {
		try {
			setLayout(new BorderLayout(5, 5));
			this.owner = owner;
			this.launcher = launcher;

			// The project must be a ProEdProject; otherwise the cast throws, the catch below logs
			// it, and the panel is left without its list or buttons.
			workflow = ((ProEdProject) project).getMyProcesses().getMainWorkflow();
			// Only route activities of the main workflow are listed, in the workflow's order.
			// Activities of other types are skipped.
			Object[] tabActivities = workflow.getProcessActivities().toArray();
			Vector routes = new Vector();
			for (int i = 0; i < tabActivities.length; i++)
				if (tabActivities[i] instanceof RouteActivity) routes.add(tabActivities[i]);

			listActivities = new ProEdJList(new ProEdJListModel(routes));
			// Single selection, so getSelectedValue is the one activity Edit and Delete act on.
			listActivities.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			add(new ProEdJScrollPane(listActivities), BorderLayout.CENTER);

			// A double click edits, as the Edit button does
			listActivities.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evt) {
					if (evt.getClickCount() == 2) {
						executeEditAction();
					}
				}
			});

			ProEdPanel panelButton = new ProEdPanel();
			panelButton.setLayout(new BoxLayout(panelButton, BoxLayout.Y_AXIS));
			Buttons buttons = new Buttons();
			buttonEdit = buttons.createButtonEdit();
			buttonEdit.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					executeEditAction();
				}
			});
			panelButton.add(buttonEdit);
			panelButton.add(Box.createRigidArea(new Dimension(0, 5)));
			buttonDelete = buttons.createButtonDelete();
			buttonDelete.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					executeDeleteAction(evt);
				}
			});
			panelButton.add(buttonDelete);
			panelButton.add(Box.createRigidArea(new Dimension(0, 5)));
			add(panelButton, BorderLayout.EAST);

			// Empty panels pad the west, north and south edges.
			add(new ProEdPanel(), BorderLayout.WEST);
			add(new ProEdPanel(), BorderLayout.NORTH);
			add(new ProEdPanel(), BorderLayout.SOUTH);

			// Edit and Delete are enabled only while the list holds activities
			enableButtons();
			listActivities.getModel().addListDataListener(new ListDataListener() {
				public void contentsChanged(ListDataEvent e) {}

				public void intervalAdded(ListDataEvent e) {
					enableButtons();
				}

				public void intervalRemoved(ListDataEvent e) {
					enableButtons();
				}
			});
		} catch (Exception e) {
			// Any failure is only logged. Steps after the failing one are not done.
			Trace.error(RouteActivitiesPanel.class, "RouteActivitiesPanel()", e.getMessage());
		}
	}

	private void enableButtons() {
		// Looks only at the size, not the selection. With nothing selected, both actions do
		// nothing because of their own guard.
		boolean notEmpty = listActivities.getModel().getSize() != 0;
		buttonEdit.setEnabled(notEmpty);
		buttonDelete.setEnabled(notEmpty);
	}

	/**
	 * Opens the dialog of the selected route activity; ValidateRouteActivity applies it to the
	 * activity and its cell.
	 */
	private void executeEditAction() {
		try {
			// Without a selection, a double click or Edit does nothing.
			if (listActivities.getSelectedIndices().length != 0) {
				RouteActivity a = (RouteActivity) listActivities.getSelectedValue();
				RouteActivityDialog dialog = new RouteActivityDialog(false, owner, launcher, a);
				// The cell is looked up in the graph by the model object. Null if the activity has
				// no cell.
				RouteActivityCell cell = (RouteActivityCell) owner.getGraph().getMapModelOnCells().get(a);
				dialog.getButtonValidate().addActionListener(new ValidateRouteActivity(dialog, cell, a, owner));
				dialog.setVisible(true);
				// the name may have changed
				listActivities.repaint();
			}
		} catch (Exception e) {
			Trace.error(RouteActivitiesPanel.class, "executeEditAction()", e.getMessage());
		}
	}

	/**
	 * Selects the cell of the route activity in the graph and lets DeleteAction ask the
	 * confirmation and remove it with its transitions and iterations. The activity leaves the list
	 * once it has left the workflow.
	 */
	private void executeDeleteAction(ActionEvent evt) {
		try {
			if (listActivities.getSelectedIndices().length != 0) {
				RouteActivity a = (RouteActivity) listActivities.getSelectedValue();
				Object cell = owner.getGraph().getMapModelOnCells().get(a);
				// With no cell in the graph, DeleteAction is not run. The activity then stays in
				// the workflow, so it also stays in the list.
				if (cell != null) {
					owner.getGraph().setSelectionCell(cell);
					new DeleteAction(owner).actionPerformed(evt);
				}
				// If the confirmation is refused, the activity is still in the workflow and the
				// list is unchanged. A removal fires intervalRemoved, which disables both buttons
				// when the last activity goes.
				if (!workflow.getProcessActivities().contains(a)) {
					((ProEdJListModel) listActivities.getModel()).removeElement(a);
				}
			}
		} catch (Exception e) {
			Trace.error(RouteActivitiesPanel.class, "executeDeleteAction()", e.getMessage());
		}
	}
}
