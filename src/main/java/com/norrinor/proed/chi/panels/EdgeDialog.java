package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdDutyLabel;
import com.norrinor.proed.chi.components.ProEdJLabel;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Dialog of an edge of the graph, a transition or an iteration: a General tab (the fields listed
 * by the action's General.Field key among Name, Description, From and To) and a Condition tab
 * holding a ConditionsPanel built on the source activity.
 */
public class EdgeDialog extends DialogDyn {

	/** Kinds of edge, also given to the ConditionsPanel */
	public static final int TRANSITION = 1;
	public static final int ITERATION = 2;

	private final static String CSTE_GENERAL = "General";
	private final static String CSTE_CONDITION = "Condition";

	protected ProEdTextField jTextFieldName;
	/** Null when the General.Field list does not name it */
	private ProEdTextField jTextFieldDescription;
	private ProEdTextField jTextFieldFrom;
	private ProEdTextField jTextFieldTo;

	private ConditionsPanel conditionsPanel;

	/**
	 * Constructor.
	 *
	 * @param type   TRANSITION or ITERATION
	 * @param owner  the main frame
	 * @param isNew  true for a creation
	 * @param parent the source activity of the edge
	 */
	public EdgeDialog(int type, MainFrame owner, boolean isNew, ProcessActivity parent) throws HeadlessException {
		// Any type other than ITERATION, including an unknown value, titles the dialog as a
		// Transition.
		super(type == ITERATION ? "Iteration" : "Transition", owner, isNew);
		try {
			// The first panel becomes tab 0 under its component name once a second one is added.
			String title = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Text");
			// The General tab is built before the Condition tab, so it is tab 0. The two keys
			// share the action prefix, which the super constructor sets.
			JComponent panelGeneral = createPanelGeneral();
			panelGeneral.setName(title);
			addComponent(title, panelGeneral);

			// The ConditionsPanel gets the same TRANSITION or ITERATION value, and the source
			// activity whose conditions it edits.
			conditionsPanel = new ConditionsPanel(owner, type, parent);
			addComponent(PropertiesManager.getProperty(getAction() + "." + CSTE_CONDITION + ".Text"), conditionsPanel);
		} catch (Exception e) {
			Trace.error(EdgeDialog.class, "EdgeDialog()", e.getMessage());
		}
	}

	/**
	 * Creation du panel general. The name is required; From and To only show the activities.
	 *
	 * @return JComponent
	 */
	public JComponent createPanelGeneral() {
		// The order of the names in General.Field is the order of the rows. A name other than the
		// four known ones still gets a row, but no field keeps it.
		String[] tabName = Utils.tokenize(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Field"), " ");
		ProEdPanel general = new ProEdPanel();
		try {
			general.setLayout(new GridBagLayout());
			general.setPreferredSize(new Dimension(400, 150));

			for (int i = 0; i < tabName.length; i++) {
				String text = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[i] + ".Text");
				JComponent label;
				ProEdTextField field;
				// Only the Name field is required, shown by its duty label. firstMissingField
				// checks only this field.
				if (tabName[i].equals("Name")) {
					field = new ProEdTextField(true, text);
					label = new ProEdDutyLabel(text + " :");
					jTextFieldName = field;
				} else {
					field = new ProEdTextField(false, text);
					label = new ProEdJLabel(text + " :");
					if (tabName[i].equals("Description")) {
						jTextFieldDescription = field;
					} else if (tabName[i].equals("From")) {
						jTextFieldFrom = field;
						// From and To are filled through setFrom and setTo and cannot be typed
						// into.
						field.setEditable(false);
					} else if (tabName[i].equals("To")) {
						jTextFieldTo = field;
						field.setEditable(false);
					}
				}
				ProcessActivityDialog.addRow(general, i, label, field);
			}
		} catch (Exception e) {
			Trace.error(EdgeDialog.class, "createPanelGeneral()", e.getMessage());
		}
		// The panel asks for 400x150, so any rows beyond that height scroll.
		ProEdJScrollPane scrollPane = new ProEdJScrollPane(general);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return scrollPane;
	}

	/**
	 * Name of the first field which does not hold the expected value, "" if none.
	 */
	public String firstMissingField() {
		// A name that is empty or only spaces counts as missing, but only while the field is
		// marked as required.
		if (jTextFieldName.isDuty() && (jTextFieldName.getText() == null || jTextFieldName.getText().trim().equals(""))) {
			return jTextFieldName.getName();
		}
		return "";
	}

	/**
	 * This overrides the dialog's own component name. Swing code asking the dialog for its name
	 * gets the edge name typed here.
	 */
	public String getName() {
		return jTextFieldName.getText();
	}

	public void setName(String name) {
		jTextFieldName.setText(name);
	}

	/**
	 * @return the description, null when blank or not shown
	 */
	public String getDescription() {
		return (jTextFieldDescription == null) ? null : ProcessActivityDialog.textOrNull(jTextFieldDescription);
	}

	public void setDescription(String description) {
		if (jTextFieldDescription != null) {
			jTextFieldDescription.setText(description);
		}
	}

	public void setFrom(String from) {
		if (jTextFieldFrom != null) {
			jTextFieldFrom.setText(from);
		}
	}

	public void setTo(String to) {
		if (jTextFieldTo != null) {
			jTextFieldTo.setText(to);
		}
	}

	/**
	 * @return the condition built from the conditions table, "" for none
	 */
	public String getExpression() {
		return conditionsPanel.getExpression();
	}

	public void setExpression(String expression) {
		conditionsPanel.setExpression(expression);
	}

	public boolean checkExpression() {
		return conditionsPanel.checkExpression();
	}

	/**
	 * @return the type of the edge: its transitions all have the one condition type
	 */
	public String getElementType() {
		return Transition.UNIQUE_TYPE;
	}
}
