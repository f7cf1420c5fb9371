package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdDialogOk;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdJTableRenderer;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.IterationDialog;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class GetProjectIterations extends ActionDefault {

	private MainFrame owner = null;

	// List of iterations

	/**
	 * Constructor of GetProjectIterations.
	 *
	 * @param _owner
	 *                   owner
	 */
	public GetProjectIterations(MainFrame _owner) {
		super(_owner);
		owner = _owner;

	}

	/**
	 * Method getIterationForTable.
	 * <p>
	 * Get list of iterations for table
	 * @param _setIterations - set of iterations
	 * @return Object[][]
	 */
	public static Object[][] getIterationForTable( final Set _setIterations) {
		// Builds one row per iteration, in the set's iteration order. Each row has 4 slots, but
		// only 0 to 2 are filled, so column 3 stays null. An empty set gives a 0x4 array, which
		// makes an empty table.
		Object[][] elements = new Object[_setIterations.size()][4];
		// A failure part way through is only traced. Rows already filled are kept, and the
		// remaining rows stay all null.
		try {
			int index = 0;
			Iteration iteration = null;
			for (Iterator itIterations = _setIterations.iterator(); itIterations.hasNext();) {
				iteration = (Iteration) itIterations.next();
				// Column 0 holds the Iteration object itself. The delete and edit actions read it
				// back from the model to find the iteration behind the selected row.
				elements[index][0] = iteration;
				elements[index][1] = iteration.getEndActivity().getName();
				// Add condition if needed
				if (iteration.getCondition() != null) {
					elements[index][2] = iteration.getCondition();
				} else {
					// An empty string rather than null, so the condition cell shows blank.
					elements[index][2] = "";
				}
				index++;
			}
		} catch (RuntimeException runE) {
			Trace.error(runE.getClass(), "getIterationForTable(set)", runE.getMessage());
		}
		return elements;
	}

	/**
	 * Method actionPerformed.
	 * <p>
	 * Show iterations after click
	 *
	 * @param _event
	 *                   ActionEvent
	 */
	public void actionPerformed(final ActionEvent _event) {

		try {
			// With no graph open, the click does nothing.
			if (owner.getGraph() != null) {
				new ListIterationsDialog(owner).setVisible(true);
			}
		} catch (RuntimeException runE) {
			Trace.error(getClass(), "actionPerformed(ActionEvent evt)", runE.getMessage());
		}
	}

	/**
	 *
	 * Class Delete Iteration Actions
	 *
	 */
	public static class DeleteIterationAction implements ActionListener {
		private ProEdJTable table = null;
		private MainFrame owner;
		private ListIterationsDialog iterationDialog;

		/**
		 * Constructor of Delete Iteration Actions.
		 * <p>
		 * Contructor of DeleteIterationAction
		 * @param _iterationDialog : the properties dialog
		 * @param _owner           : the application frame
		 */
		public DeleteIterationAction(ListIterationsDialog _iterationDialog, MainFrame _owner) {
			try {
				// Keeps a reference to the dialog's table, so the table must be built before this
				// action is created. If the dialog has no project, the table is null and the
				// reference is null too.
				table = _iterationDialog.getTableFieldsIteration();
				owner = _owner;
				this.iterationDialog = _iterationDialog;
			} catch (RuntimeException runE) {
				Trace.error(getClass(), "DeleteIterationAction()", runE.getMessage());
			}
		}

		/**
		 * Method actionPerformed.
		 * <p>
		 * Delete an iteration after click on Delete button
		 * @param _evt ActionEvent
		 */
		public void actionPerformed(final ActionEvent _evt) {
			try {
				// With no row selected, nothing happens. Selection is single-row, so
				// getSelectedRow is the only selected row.
				if (table.getSelectedRows().length != 0) {
					Iteration iteration;
					iteration = (Iteration) table.getModel().getValueAt(table.getSelectedRow(), 0);

					// Titre
					String title = PropertiesManager.getProperty("Delete.Title");
					// Message
					String message = PropertiesManager.getProperty("Delete.Text");
					if (iteration != null) {
						// Fills the %ELEMENT placeholder in both texts with the iteration's name,
						// copied literally.
						title = title.replaceAll("%ELEMENT", Matcher.quoteReplacement(iteration.getName()));
						message = message.replaceAll("%ELEMENT", Matcher.quoteReplacement(iteration.getName()));
					}
					// Display the confirm dialog
					int codeButton = ProEdDialogPane.showDialog(owner, message, title, ProEdDialogPane.QUESTION);

					// Only YES from the confirm dialog, which was shown as a QUESTION, triggers
					// the deletion.
					if (codeButton == ProEdDialogPane.YES) {
						delete(iteration);
					}
				}
			} catch (Exception exc) {
				Trace.error(getClass(), "actionPerformed()", exc.getMessage());
			}
		}

		/**
		 * Removes the iteration in three places, in this order: the graph cell, the main
		 * workflow's iteration set, and the table row. The table row goes last because its index
		 * is read from the current selection.
		 */
		private void delete(final Iteration _iteration) {
			// delete on graph
			Object[] cells = new Object[1];
			// Looks up the graph cell mapped to this model object, so the mapping must still hold
			// the iteration at this point.
			cells[0] = owner.getGraph().getMapModelOnCells().get(_iteration);
			owner.getGraph().getGraphLayoutCache().remove(cells);

			WorkflowProcess wf = null;
			if (owner.getGraph() instanceof ProEdGraph) {
				wf = ((ProEdGraph) owner.getGraph()).getProjectConcerned().getMyProcesses().getMainWorkflow();
			}
			// wf is set only when the graph is a ProEdGraph. For any other graph this throws, and
			// actionPerformed's catch only traces it, after the cell has already been removed.
			wf.getIterations().remove(_iteration);

			((ProEdTableModel) table.getModel()).removeRow(table.getSelectedRow());

			table.updateUI();
		}

	}

	/**
	 *
	 * Class List Iterations Dialog
	 *
	 */
	public static class ListIterationsDialog extends ProEdDialogOk {

		private static final String CSTE_ITERATION = "Iterations";
		private JButton buttonEdit;
		private JButton buttonDelete;
		private ProEdJTable tableFieldsIteration;
		private CollectionElement allWorkflow;

		private String[] fieldsIteration;

		private MainFrame owner;

		/**
		 * ListIterationsDialog contructor.
		 * <p>
		 * This dialog allow to manage list of iterations (edit or delete).
		 *
		 * @param _owner the application frame
		 */
		public ListIterationsDialog(MainFrame _owner) {
			// CSTE_ITERATION is passed as the dialog's key or title.
			super(CSTE_ITERATION, _owner);
			try {
				owner = _owner;
				// If no project is selected, the returned panel is empty and the table stays null.
				addComponent(getIterationsPanel(_owner.getProjectSelected()));
				pack();
				setLocation(getLocationCenter());
			} catch (RuntimeException runE) {
				Trace.error(getClass(), "ListIterationsDialog(project)", runE.getMessage());

			}
		}

		/**
		 * Method refreshTableIteration.
		 * <p>
		 * Refresh iteration table after edit action
		 *
		 * @param _iteration Iteration
		 */
		public void refreshTableIteration(final Iteration _iteration) {

			// Overwrites the selected row in place, in the same column layout as
			// getIterationForTable. This assumes the row being edited is still selected.
			tableFieldsIteration.setValueAt(_iteration, tableFieldsIteration.getSelectedRow(), 0);
			tableFieldsIteration.setValueAt(_iteration.getEndActivity().getName(), tableFieldsIteration.getSelectedRow(), 1);
			// Add condition if needed
			if (_iteration.getCondition() != null) {
				tableFieldsIteration.setValueAt(_iteration.getCondition(), tableFieldsIteration.getSelectedRow(), 2);
			} else {
				tableFieldsIteration.setValueAt("", tableFieldsIteration.getSelectedRow(), 2);
			}

		}

		/**
		 * Method getIterationsPanel.
		 *
		 * @param _project Object
		 * @return ProEdPanel
		 */
		public ProEdPanel getIterationsPanel(final Object _project) {
			ProEdPanel panel = new ProEdPanel();
			try {
				// Column headers come from a space-separated list of field keys. Each key is
				// turned into its text from the properties.
				String[] globalFieldsIt = Utils.tokenize(PropertiesManager.getProperty("New.Iterations.Field"), " ");
				fieldsIteration = new String[globalFieldsIt.length];
				for (int i = 0; i < globalFieldsIt.length; i++) {
					fieldsIteration[i] = PropertiesManager.getProperty("New.Iterations." + globalFieldsIt[i] + ".Text");
				}

				Object[][] elements = null;
				if (_project != null) {
					// allWorkflow stays null for a non-ProEdProject, so the next line throws and
					// the catch returns a partly built panel.
					allWorkflow = null;
					if (_project instanceof ProEdProject) {
						allWorkflow = ((ProEdProject) _project).getMyProcesses().getMainWorkflow();
					}
					elements = getIterationForTable(allWorkflow.getIterations());
					ProEdTableModel model = new ProEdTableModel(fieldsIteration, elements);
					tableFieldsIteration = new ProEdJTable(model);
					// Only column 0 gets the custom renderer, because it holds Iteration objects
					// rather than strings.
					tableFieldsIteration.getColumnModel().getColumn(0).setCellRenderer(new ProEdJTableRenderer());
					// Single selection keeps getSelectedRow consistent with the delete and edit
					// actions.
					tableFieldsIteration.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
					// This listener opens the editor on a double-click. The Edit button below has
					// its own separate instance.
					tableFieldsIteration.addMouseListener(new EditIterationAction(this, this));

					ProEdJScrollPane scrollPanel = new ProEdJScrollPane(tableFieldsIteration);
					scrollPanel.getViewport().setBackground(new Utils().getColor());
					panel.add(scrollPanel, BorderLayout.CENTER);

					// Panel buttons
					ProEdPanel panelButton = new ProEdPanel();
					panelButton.setLayout(new BoxLayout(panelButton, BoxLayout.Y_AXIS));

					Buttons buttons = new Buttons();
					buttonEdit = buttons.createButtonEdit();
					buttonDelete = buttons.createButtonDelete();

					buttonEdit.addActionListener(new EditIterationAction(this, this));
					// Must run after the table is created, because the delete action captures the
					// table in its constructor.
					buttonDelete.addActionListener(new DeleteIterationAction(this, owner));
					panelButton.add(buttonEdit);
					panelButton.add(Box.createRigidArea(new Dimension(0, 5)));
					panelButton.add(buttonDelete);
					panelButton.add(Box.createRigidArea(new Dimension(0, 5)));
					panel.add(panelButton, BorderLayout.EAST);
					panel.add(new ProEdPanel(), BorderLayout.WEST);
					panel.add(new ProEdPanel(), BorderLayout.NORTH);
					panel.add(new ProEdPanel(), BorderLayout.SOUTH);

					// Activate or disable buttons
					if (tableFieldsIteration.getModel().getRowCount() == 0) {
						buttonDelete.setEnabled(false);
						buttonEdit.setEnabled(false);
					} else {
						buttonDelete.setEnabled(true);
						buttonEdit.setEnabled(true);
					}

					// Add a listener to disable or activate buttons when rows
					// are added or removed
					tableFieldsIteration.getModel().addTableModelListener(new TableModelListener() {
						public void tableChanged(final TableModelEvent _e) {
							// Activate or disable buttons after insert or delete
							// row
							if (tableFieldsIteration.getModel().getRowCount() == 0) {
								buttonDelete.setEnabled(false);
								buttonEdit.setEnabled(false);
							} else {
								buttonDelete.setEnabled(true);
								buttonEdit.setEnabled(true);
							}
						}
					});
				}
			} catch (Exception _exc) {
				Trace.error(_exc.getClass(), "getIterationsPanel()", _exc.getMessage());
			}
			return panel;
		}

		/**
		 * Gets the table fields iteration.
		 *
		 * @return ProEdJTable : the JTable containing property fields
		 */
		public ProEdJTable getTableFieldsIteration() {
			return tableFieldsIteration;
		}

		/**
		 *
		 * Class Edit Iteration Actions
		 *
		 */
		public static class EditIterationAction extends MouseAdapter implements ActionListener {
			/**
			 * Both fields are set from the same dialog at every call site. listDialog supplies
			 * owner, and dialog supplies the table.
			 */
			private final ListIterationsDialog listDialog;

			/**
			 * Constructor of Iteration Actions.
			 * <p>
			 * Initializes the Iteration dialog.
			 * @param _list   the Properties dialog
			 * @param _dialog the Edit Properties dialog
			 */
			public EditIterationAction(final ListIterationsDialog _list, final ListIterationsDialog _dialog) {
				listDialog = _list;
				dialog = _dialog;
			}

			/** The dialog. */
			public ListIterationsDialog dialog;

			/**
			 * Method mouseClicked.
			 * <p>
			 * If double click on a row the action edit an iteration
			 * @param _evt MouseEvent
			 */
			public void mouseClicked(final MouseEvent _evt) {
				try {
					// A single click only selects a row. Only a double-click opens the editor.
					if (_evt.getClickCount() == 2) {
						executeEditAction();
					}
				} catch (RuntimeException runE) {
					Trace.error(getClass(), "mouseClicked(evt)", runE.getMessage());
				}
			}

			/**
			 * Method actionPerformed.
			 * <p>
			 * Action performed after click on button Edit
			 * @param _evt ActionEvent
			 */
			public void actionPerformed(final ActionEvent _evt) {
				try {
					executeEditAction();
				} catch (Exception _exc) {
					Trace.error(getClass(), "actionPerformed()", _exc.getMessage());
				}
			}

			private void executeEditAction() {
				try {
					if (dialog.getTableFieldsIteration().getSelectedRows().length != 0) {

						Iteration iteration;
						iteration = (Iteration) dialog.getTableFieldsIteration().getModel().getValueAt(dialog.getTableFieldsIteration().getSelectedRow(), 0);

						// Opens the editor on the row's Iteration. ValidateIteration receives this
						// list dialog, presumably so the row can be refreshed through
						// refreshTableIteration.
						IterationDialog iterationDialog = new IterationDialog(false, listDialog.owner, iteration, iteration.getSourceActivity());
						iterationDialog.getButtonValidate().addActionListener(new ValidateIteration(listDialog.owner, iterationDialog, iteration, this.dialog, iteration.getSourceActivity()));
						iterationDialog.setVisible(true);
					}
				} catch (Exception exc) {
					Trace.error(getClass(), "executeEditAction()", exc.getMessage());
				}
			}
		}

	}

}
