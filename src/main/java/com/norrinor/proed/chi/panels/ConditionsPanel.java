package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;

/**
 * Panel editing a condition as a table of clauses, one a row, in the columns Transition
 * .constructCondition reads: 0 connector (AND, OR), 1 text before the clause, 2 datafield or
 * property, 3 operator, 4 value, 5 text after the clause. The datafields offered are those of the
 * process and the properties of the source activity.
 */
public class ConditionsPanel extends ProEdPanel {

	/** Transition.constructCondition reads ten rows */
	private static final int NB_ROWS = 10;

	private static final int COL_CONNECTOR = 0;
	private static final int COL_BEFORE = 1;
	private static final int COL_DATAFIELD = 2;
	private static final int COL_OPERATOR = 3;
	private static final int COL_VALUE = 4;
	private static final int COL_AFTER = 5;

	/** " " first, for no datafield, as constructCondition tests */
	private static final String NO_DATAFIELD = " ";

	private ProEdJTable tableConditions;

	/** Items of the datafield column: Datafield and Property objects */
	private Vector datafields = new Vector();

	/**
	 * Constructor.
	 *
	 * @param owner          the main frame, giving the datafields of the process
	 * @param targetID       EdgeDialog.TRANSITION or EdgeDialog.ITERATION, naming the border
	 * @param sourceActivity the activity giving its properties
	 */
	public ConditionsPanel(MainFrame owner, int targetID, ProcessActivity sourceActivity) {
		try {
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createTitledBorder(PropertiesManager.getProperty(
					(targetID == EdgeDialog.ITERATION ? "Iteration" : "Transition") + ".Condition.Text")));

			String[] columns = ProcessActivityDialog.columnTitles("Condition");
			// The table always has ten rows; unused cells hold null and every cell can be edited.
			tableConditions = new ProEdJTable(new ProEdTableModel(columns, new Object[NB_ROWS][columns.length]) {
				public boolean isCellEditable(int row, int column) {
					return true;
				}
			});

			Vector connectors = new Vector();
			connectors.add("");
			connectors.add(PropertiesManager.getProperty("AND"));
			connectors.add(PropertiesManager.getProperty("OR"));
			// The empty connector belongs to the first clause, as checkExpression requires.
			tableConditions.getColumnModel().getColumn(COL_CONNECTOR).setCellEditor(new DefaultCellEditor(new ProEdJComboBox(connectors)));

			datafields.add(NO_DATAFIELD);
			if (owner != null && owner.getWorkflowConcerned() != null) {
				// Item order: the blank entry, then the process datafields, then the source
				// activity's properties and propagated properties.
				datafields.addAll(owner.getWorkflowConcerned().getDatafieldsOfProject());
			}
			if (sourceActivity != null) {
				if (sourceActivity.getProperties() != null) {
					datafields.addAll(sourceActivity.getProperties());
				}
				if (sourceActivity.getPropertiesPropagated() != null) {
					datafields.addAll(sourceActivity.getPropertiesPropagated());
				}
			}
			tableConditions.getColumnModel().getColumn(COL_DATAFIELD).setCellEditor(new DefaultCellEditor(new ProEdJComboBox(datafields)));

			Vector operators = new Vector();
			String[] ops = Transition.getOperator();
			for (int i = 0; i < ops.length; i++) {
				operators.add(ops[i]);
			}
			tableConditions.getColumnModel().getColumn(COL_OPERATOR).setCellEditor(new DefaultCellEditor(new ProEdJComboBox(operators)));

			add(new ProEdJScrollPane(tableConditions), BorderLayout.CENTER);
		} catch (Exception e) {
			Trace.error(ConditionsPanel.class, "ConditionsPanel()", e.getMessage());
		}
	}

	public ProEdJTable getTableConditions() {
		return tableConditions;
	}

	/**
	 * @return the condition built from the table, "" for an empty table, null when a row cannot be
	 *         read
	 */
	public String getExpression() {
		// A cell still being edited holds its value in the editor.
		if (tableConditions.isEditing()) {
			tableConditions.getCellEditor().stopCellEditing();
		}
		return Transition.constructCondition(tableConditions);
	}

	/**
	 * The condition must be built, the first clause has no connector and the next ones have one,
	 * and the brackets opened before the clauses are closed after them.
	 */
	public boolean checkExpression() {
		if (getExpression() == null) {
			return false;
		}
		int opened = 0;
		int closed = 0;
		boolean first = true;
		for (int i = 0; i < NB_ROWS; i++) {
			opened += count(tableConditions.getValueAt(i, COL_BEFORE), '(');
			closed += count(tableConditions.getValueAt(i, COL_AFTER), ')');
			Object datafield = tableConditions.getValueAt(i, COL_DATAFIELD);
			// A row with no datafield (blank or null) is not checked for a connector, but its
			// brackets still count.
			if (datafield instanceof Datafield || datafield instanceof Property) {
				Object connector = tableConditions.getValueAt(i, COL_CONNECTOR);
				boolean hasConnector = connector != null && !connector.toString().equals("");
				// The check fails when the first clause has a connector or a later clause has
				// none.
				if (hasConnector == first) {
					return false;
				}
				first = false;
			}
		}
		// Only the totals of ( and ) are compared, not the order they come in.
		return opened == closed;
	}

	private static int count(Object text, char c) {
		int n = 0;
		if (text != null) {
			String s = text.toString();
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == c) {
					n++;
				}
			}
		}
		return n;
	}

	/**
	 * Fills the table with a condition, the inverse of getExpression: the clauses are cut at the
	 * " && " and " || " connectors written by Transition.constructCondition.
	 */
	public void setExpression(String expression) {
		// All cells are cleared first, so a shorter condition leaves no rows from the previous
		// one.
		for (int i = 0; i < NB_ROWS; i++) {
			for (int j = 0; j < tableConditions.getColumnCount(); j++) {
				tableConditions.setValueAt(null, i, j);
			}
		}
		if (expression == null || expression.trim().equals("")) {
			return;
		}
		String rest = expression;
		Object connector = null;
		// Clauses past the tenth are dropped. For example, a && b || c gives row a, row b with
		// AND, and row c with OR.
		for (int row = 0; rest != null && row < NB_ROWS; row++) {
			int and = rest.indexOf(" && ");
			int or = rest.indexOf(" || ");
			// cut is the position of the nearest connector, or -1 when none is left.
			int cut = (and < 0) ? or : ((or < 0) ? and : Math.min(and, or));
			// The first row gets a null connector; each later row gets the connector that came
			// before its clause.
			tableConditions.setValueAt(connector, row, COL_CONNECTOR);
			setClause(cut < 0 ? rest : rest.substring(0, cut), row);
			if (cut < 0) {
				rest = null;
			} else {
				connector = PropertiesManager.getProperty(cut == and ? "AND" : "OR");
				// 4 is the length of " && " and of " || ".
				rest = rest.substring(cut + 4);
			}
		}
	}

	/**
	 * Puts one clause, for example (!data.equals("10")), in a row: "(" before, the datafield, "!="
	 * and 10, ")" after.
	 */
	private void setClause(String clause, int row) {
		int start = 0;
		while (start < clause.length() && (clause.charAt(start) == '(' || clause.charAt(start) == ' ')) {
			start++;
		}
		// The core ends at the last "). For (!data.equals("10")), start is 1, the core is
		// !data.equals("10") and the after text is ). With no ") the rest of the clause is the
		// core and the after text is "".
		int end = clause.lastIndexOf("\")");
		String core = (end < start) ? clause.substring(start) : clause.substring(start, end + 2);
		tableConditions.setValueAt(clause.substring(0, start).trim(), row, COL_BEFORE);
		tableConditions.setValueAt((end < start) ? "" : clause.substring(end + 2).trim(), row, COL_AFTER);
		String name = Transition.determineField(core);
		// A core that Transition cannot read leaves only the brackets in the row.
		if (name != null) {
			tableConditions.setValueAt(findDatafield(name), row, COL_DATAFIELD);
			tableConditions.setValueAt(Transition.determineOperator(core), row, COL_OPERATOR);
			tableConditions.setValueAt(Transition.determineValue(core), row, COL_VALUE);
		}
	}

	/**
	 * The datafield or property of that name among those offered; a name no longer offered gives
	 * a new datafield, so the clause is kept.
	 */
	private Object findDatafield(String name) {
		for (int i = 0; i < datafields.size(); i++) {
			Object item = datafields.get(i);
			if (item instanceof Datafield && name.equals(((Datafield) item).getName())) {
				return item;
			}
			if (item instanceof Property && name.equals(((Property) item).getDatafield().getName())) {
				return item;
			}
		}
		return new Datafield(name);
	}
}
