package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.DeleteDeadlineAction;
import com.norrinor.proed.actions.DeletePropertyAction;
import com.norrinor.proed.actions.EditDeadlineAction;
import com.norrinor.proed.actions.EditPropertyAction;
import com.norrinor.proed.actions.ValidateParticipant;
import com.norrinor.proed.actions.ValidateProperty;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdDutyLabel;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJLabel;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdJTableRenderer;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.chi.components.ProEdUtils;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

/**
 * Tabbed dialog of a process activity (atomic, route, block or subflow). The General tab holds the
 * name, the type, the description, the start mode and the join, and the performer when asked; a
 * Properties tab (when asked) and a Deadlines tab follow. The subclasses add their own tabs. The
 * values are read back by the Validate* actions of the validate button.
 */
public class ProcessActivityDialog extends DialogDyn {

	/**
	 * Protected so that subclasses build their keys of the form <action>.General.<name>.Text.
	 */
	final static protected String CSTE_GENERAL = "General";
	final static private String CSTE_PROPERTIES = "Properties";
	final static private String CSTE_DEADLINES = "Deadlines";

	/** Join of the incoming transitions: all of them (AND) or the first one (XOR). */
	public static final String JOIN_AND = "AND";
	public static final String JOIN_XOR = "XOR";

	/** The activity edited, null for a new one */
	protected ProcessActivity activity;

	/** The dialog which opened this one, if any */
	protected JDialog launcher;

	protected ProEdTextField jTextFieldName;
	protected ProEdJComboBox jComboBoxStartMode;
	/** Null when the dialog shows no performer */
	protected ProEdJComboBox jComboBoxPerformer;

	private ProEdTextField jTextFieldType;
	private ProEdTextField jTextFieldDescription;
	private ProEdJComboBox jComboBoxJoin;
	private ProEdJTable tableProperties;
	private ProEdJTable tableDeadlines;

	/** The General panel and its next free row, for the fields the subclasses add */
	protected ProEdPanel general;
	/**
	 * Post-incremented by addGeneralField: the first row is 0, and subclass fields go below the
	 * five or six built here.
	 */
	private int generalRow = 0;

	/**
	 * An entry of a combo box: the text shown and the value returned.
	 */
	public static class ComboData {
		private final String text;
		private final String value;

		public ComboData(String text, String value) {
			this.text = text;
			this.value = value;
		}

		public String getValue() {
			return value;
		}

		/**
		 * The combo shows this text, while getValue gives the stored value.
		 */
		public String toString() {
			return text;
		}
	}

	/**
	 * Constructor.
	 *
	 * @param action         the action, prefix of the language keys
	 * @param owner          the main frame
	 * @param isNew          true for a creation
	 * @param withPerformer  true to show the performer of the activity
	 * @param withProperties true to show the Properties tab
	 * @param activity       the activity edited, null for a new one
	 * @throws HeadlessException
	 */
	public ProcessActivityDialog(String action, MainFrame owner, boolean isNew, boolean withPerformer,
			boolean withProperties, ProcessActivity activity) throws HeadlessException {
		// DialogDyn is built before activity is set, so it cannot see the activity.
		super(action, owner, isNew);
		// Kept before the panels are built, since they read its properties and deadlines.
		this.activity = activity;
		try {
			// For example, the key is "<action>.General.Text".
			String title = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Text");
			// The first panel becomes tab 0 under its component name once a second one is added.
			JComponent panelGeneral = createPanelGeneral(withPerformer);
			panelGeneral.setName(title);
			// The Deadlines tab below is always added, so each dialog has at least two tabs.
			addComponent(title, panelGeneral);

			if (withProperties) {
				title = PropertiesManager.getProperty(getAction() + "." + CSTE_PROPERTIES + ".Text");
				addComponent(title, createPanelProperties(title));
			}

			title = PropertiesManager.getProperty(getAction() + "." + CSTE_DEADLINES + ".Text");
			addComponent(title, createPanelDeadlines(title));
		} catch (Exception e) {
			Trace.error(ProcessActivityDialog.class, "ProcessActivityDialog()", e.getMessage());
		}
	}

	/**
	 * Creation du panel general : Name, Type, Description, StartMode, Join and, if asked, Performer
	 * with the button creating a new participant.
	 *
	 * @return JComponent
	 */
	public JComponent createPanelGeneral(boolean withPerformer) {
		// Tokens 0 to 4 are always read, 5 and 6 only with the performer.
		String[] tabName = Utils.tokenize(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Field"), " ");
		// With fewer tokens than read, the exception is caught below and General keeps only the
		// rows built so far.
		general = new ProEdPanel();
		try {
			general.setLayout(new GridBagLayout());
			// The fixed preferred size is why the panel is wrapped in a scroll pane: subclass rows
			// beyond it scroll.
			general.setPreferredSize(new Dimension(400, 250));

			String text = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[0] + ".Text");
			jTextFieldName = new ProEdTextField(true, text);
			// Name is the only field with a duty label, matching checkFields.
			addGeneralField(new ProEdDutyLabel(text + " :"), jTextFieldName);

			jTextFieldType = new ProEdTextField();
			// Shown only; the text comes from setType.
			jTextFieldType.setEditable(false);
			addGeneralField(new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[1] + ".Text") + " :"), jTextFieldType);

			jTextFieldDescription = new ProEdTextField();
			addGeneralField(new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[2] + ".Text") + " :"), jTextFieldDescription);

			// The values are the model constants, so getStartmode returns the very same strings.
			Vector modes = new Vector();
			modes.add(new ComboData(PropertiesManager.getProperty("StartMode.Manual.Text"), ProcessActivity.MANUAL));
			modes.add(new ComboData(PropertiesManager.getProperty("StartMode.Automatic.Text"), ProcessActivity.AUTOMATIC));
			jComboBoxStartMode = new ProEdJComboBox(modes);
			addGeneralField(new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[3] + ".Text") + " :"), jComboBoxStartMode);

			Vector joins = new Vector();
			joins.add(new ComboData(PropertiesManager.getProperty("Join.AND.Text"), JOIN_AND));
			joins.add(new ComboData(PropertiesManager.getProperty("Join.XOR.Text"), JOIN_XOR));
			jComboBoxJoin = new ProEdJComboBox(joins);
			addGeneralField(new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[4] + ".Text") + " :"), jComboBoxJoin);

			if (withPerformer) {
				// Token 5 is the label of the row and token 6 the key of the new participant
				// button.
				addGeneralField(new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[5] + ".Text") + " :"), createPanelPerformer(tabName[6]));
			}
		} catch (Exception e) {
			Trace.error(ProcessActivityDialog.class, "createPanelGeneral()", e.getMessage());
		}

		// The scroll pane is returned even after an exception, holding whatever rows were added.
		ProEdJScrollPane scrollPane = new ProEdJScrollPane(general);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return scrollPane;
	}

	/**
	 * Adds a label and its field on the next row of the General panel.
	 */
	protected void addGeneralField(JComponent label, JComponent field) {
		addRow(general, generalRow++, label, field);
	}

	/**
	 * Adds a label and its field on a row of a panel with a GridBagLayout.
	 */
	static void addRow(ProEdPanel panel, int row, JComponent label, JComponent field) {
		// Labels sit in column 0 anchored north-east; fields sit in column 1 and fill their cell.
		panel.add(label, UtilComponent.componentAlignment(0, row, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, GridBagConstraints.NONE, 0));
		panel.add(field, UtilComponent.componentAlignment(1, row, GridBagConstraints.NORTHWEST, 5, 25, 0, 5, GridBagConstraints.BOTH, 0));
	}

	/**
	 * @return the text of the field, null when blank
	 */
	static String textOrNull(ProEdTextField field) {
		String text = field.getText();
		// A non-blank text is returned as typed, untrimmed: " a " stays " a ", while "   " gives
		// null.
		return (text == null || text.trim().equals("")) ? null : text;
	}

	/**
	 * @return true when the field is filled, without leading or trailing spaces
	 */
	static boolean isFilled(ProEdTextField field) {
		String text = field.getText();
		// For example, "name" passes, while " name", "name " and "" fail.
		return (text != null) && !text.trim().equals("") && text.trim().equals(text);
	}

	/**
	 * @return the titles of the columns of a table: for each name listed by the &lt;prefix&gt;.Field
	 *         key, the text of &lt;prefix&gt;.&lt;name&gt;.Text
	 */
	static String[] columnTitles(String prefix) {
		// For example, with prefix "New.Deadlines" and a Field value of "A B", the titles are the
		// texts of New.Deadlines.A.Text and New.Deadlines.B.Text.
		String[] fields = Utils.tokenize(PropertiesManager.getProperty(prefix + ".Field"), " ");
		String[] columns = new String[fields.length];
		for (int i = 0; i < fields.length; i++) {
			columns[i] = PropertiesManager.getProperty(prefix + "." + fields[i] + ".Text");
		}
		return columns;
	}

	/**
	 * The performer combo (the participants of the workflow, after an empty entry for none) and the
	 * button creating a new participant, which comes back through addNewParticipant.
	 */
	private ProEdPanel createPanelPerformer(String keyNew) {
		Vector participants = new Vector();
		// Index 0 is the empty entry for no performer; getPerformer gives null for it, since it is
		// not a Participant.
		participants.add("");
		if (owner != null && owner.getWorkflowConcerned() != null && owner.getWorkflowConcerned().getParticipants() != null) {
			participants.addAll(owner.getWorkflowConcerned().getParticipants());
		}
		jComboBoxPerformer = new ProEdJComboBox(participants);

		JButton buttonNew = new JButton(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + keyNew + ".Text"));
		buttonNew.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ParticipantDialog dialog = new ParticipantDialog(owner, true);
				// This dialog is passed so the new participant can come back through
				// addNewParticipant.
				dialog.getButtonValidate().addActionListener(new ValidateParticipant(dialog, ProcessActivityDialog.this, owner, null));
				dialog.setVisible(true);
			}
		});

		ProEdPanel panel = new ProEdPanel();
		panel.setLayout(new BorderLayout(5, 0));
		panel.add(jComboBoxPerformer, BorderLayout.CENTER);
		panel.add(buttonNew, BorderLayout.EAST);
		return panel;
	}

	/**
	 * Creation du panel des proprietes : the table (property, type, propagated) of the activity
	 * properties with the buttons Add, Edit and Delete.
	 */
	public ProEdPanel createPanelProperties(String title) {
		ProEdPanel panel = new ProEdPanel();
		try {
			String[] columns = columnTitles("New.Properties");
			// With no activity or no properties, the table has zero rows.
			Object[][] data = new Object[0][3];
			if (activity != null && activity.getProperties() != null) {
				Object[] props = activity.getProperties().toArray();
				data = new Object[props.length][3];
				// Same row layout as ValidateDatafield and ValidateProperty write.
				for (int i = 0; i < props.length; i++) {
					data[i][0] = props[i];
					// A property without a datafield throws here; the catch then returns the
					// still-empty panel.
					data[i][1] = ((Property) props[i]).getDatafield().getType();
					data[i][2] = new Boolean(((Property) props[i]).isPropaged());
				}
			}
			tableProperties = new ProEdJTable(new ProEdTableModel(columns, data));
			tableProperties.getColumnModel().getColumn(0).setCellRenderer(new ProEdJTableRenderer());
			// Single selection, because Edit and Delete act on one row.
			tableProperties.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// The same action serves the mouse on the table and the Edit button.
			tableProperties.addMouseListener(new EditPropertyAction(owner, tableProperties, activity));

			panel = ProEdUtils.createPanelVisualization(title, tableProperties);

			Buttons buttons = new Buttons();
			JButton buttonAdd = buttons.createButtonAdd();
			buttonAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					DatafieldDialog dialog = new DatafieldDialog(owner, true, true);
					// ValidateProperty gets the table so it can add the new row.
					dialog.getButtonValidate().addActionListener(new ValidateProperty(owner, dialog, activity, tableProperties));
					dialog.setVisible(true);
				}
			});
			JButton buttonEdit = buttons.createButtonEdit();
			buttonEdit.addActionListener(new EditPropertyAction(owner, tableProperties, activity));
			JButton buttonDelete = buttons.createButtonDelete();
			buttonDelete.addActionListener(new DeletePropertyAction(owner, tableProperties, activity));

			panel.add(createPanelButtons(buttonAdd, buttonEdit, buttonDelete), BorderLayout.EAST);
		} catch (Exception e) {
			Trace.error(ProcessActivityDialog.class, "createPanelProperties()", e.getMessage());
		}
		return panel;
	}

	/**
	 * Creation du panel des deadlines : the table (deadline, exception) with the buttons Add, Edit
	 * and Delete.
	 */
	public ProEdPanel createPanelDeadlines(String title) {
		ProEdPanel panel = new ProEdPanel();
		try {
			String[] columns = columnTitles("New.Deadlines");
			Object[][] data = new Object[0][2];
			if (activity != null && activity.getDeadLines() != null) {
				Object[] deadlines = activity.getDeadLines().toArray();
				data = new Object[deadlines.length][2];
				// Same row layout as EditDeadlineAction writes back.
				for (int i = 0; i < deadlines.length; i++) {
					data[i][0] = deadlines[i];
					data[i][1] = ((DeadLine) deadlines[i]).getException();
				}
			}
			tableDeadlines = new ProEdJTable(new ProEdTableModel(columns, data));
			tableDeadlines.getColumnModel().getColumn(0).setCellRenderer(new ProEdJTableRenderer());
			tableDeadlines.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			tableDeadlines.addMouseListener(new EditDeadlineAction(owner, tableDeadlines));

			panel = ProEdUtils.createPanelVisualization(title, tableDeadlines);

			Buttons buttons = new Buttons();
			JButton buttonAdd = buttons.createButtonAdd();
			buttonAdd.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					final DeadlineDialog dialog = new DeadlineDialog(true, owner, tableDeadlines);
					// Handled here instead of by a Validate* action, so addDeadline decides
					// whether the dialog closes.
					dialog.getButtonValidate().addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent evt) {
							addDeadline(dialog);
						}
					});
					dialog.setVisible(true);
				}
			});
			JButton buttonEdit = buttons.createButtonEdit();
			buttonEdit.addActionListener(new EditDeadlineAction(owner, tableDeadlines));
			JButton buttonDelete = buttons.createButtonDelete();
			buttonDelete.addActionListener(new DeleteDeadlineAction(owner, tableDeadlines, activity));

			panel.add(createPanelButtons(buttonAdd, buttonEdit, buttonDelete), BorderLayout.EAST);
		} catch (Exception e) {
			Trace.error(ProcessActivityDialog.class, "createPanelDeadlines()", e.getMessage());
		}
		return panel;
	}

	/**
	 * Adds the deadline of the dialog to the table; the Validate* action gives the table rows to
	 * the activity. A condition that is not a number leaves the dialog open.
	 */
	private void addDeadline(DeadlineDialog dialog) {
		try {
			// A null condition is one that is not a number; the error shows over the deadline
			// dialog, which stays open.
			if (dialog.getCondition() == null) {
				new ProEdDialogPane(dialog, PropertiesManager.getProperty("IncorrectConditionERROR"), JOptionPane.ERROR_MESSAGE).setVisible(true);
			} else {
				DeadLine deadline = new DeadLine(dialog.getCondition(), dialog.getException());
				((ProEdTableModel) tableDeadlines.getModel()).addRow(new Object[] {deadline, deadline.getException()});
				tableDeadlines.updateUI();
				// Disposed only once the row is added.
				dialog.dispose();
			}
		} catch (RuntimeException e) {
			Trace.error(ProcessActivityDialog.class, "addDeadline()", e.getMessage());
		}
	}

	/**
	 * Column of buttons for the east side of a table panel.
	 */
	static ProEdPanel createPanelButtons(JButton... buttons) {
		ProEdPanel panelButtons = new ProEdPanel();
		panelButtons.setLayout(new BoxLayout(panelButtons, BoxLayout.Y_AXIS));
		for (int i = 0; i < buttons.length; i++) {
			// A 5 pixel gap goes only between buttons: three buttons give two gaps.
			if (i > 0) {
				panelButtons.add(Box.createRigidArea(new Dimension(0, 5)));
			}
			panelButtons.add(buttons[i]);
		}
		return panelButtons;
	}

	/**
	 * A new activity can only be named first: every tab but General is disabled.
	 */
	protected void enableOnlyGeneralTab() {
		// Starts at 1, so tab 0, General, stays enabled.
		for (int i = 1; i < myTabbedPane.getTabCount(); i++) {
			myTabbedPane.setEnabledAt(i, false);
		}
	}

	/**
	 * Fills the General fields with the activity.
	 */
	protected void setData(ProcessActivity processActivity) {
		try {
			jTextFieldName.setText(processActivity.getName());
			jTextFieldDescription.setText(processActivity.getDescription());
			// Anything other than AUTOMATIC, null included, selects Manual; the indexes follow the
			// order of the modes vector.
			jComboBoxStartMode.setSelectedIndex(ProcessActivity.AUTOMATIC.equals(processActivity.getStartMode()) ? 1 : 0);
			// A join read as "XOR_JOIN" or "XOR" is the XOR entry, anything else AND.
			jComboBoxJoin.setSelectedIndex(processActivity.getJoin() != null && processActivity.getJoin().startsWith(JOIN_XOR) ? 1 : 0);
			// The performer combo is null when the dialog was built without it.
			if (jComboBoxPerformer != null && processActivity instanceof AtomicActivity
					&& ((AtomicActivity) processActivity).getPerformer() != null) {
				jComboBoxPerformer.setSelectedItem(((AtomicActivity) processActivity).getPerformer());
			}
			if (!isNew) {
				setTitle(PropertiesManager.getProperty("Title") + " - " + processActivity.getName());
			}
		} catch (RuntimeException e) {
			Trace.error(ProcessActivityDialog.class, "setData()", e.getMessage());
		}
	}

	/**
	 * Adds a participant just created to the performers and selects it.
	 */
	public void addNewParticipant(Participant participant) {
		// Null when the dialog shows no performer; the participant is then not added to any combo.
		if (jComboBoxPerformer != null) {
			jComboBoxPerformer.addItem(participant);
			jComboBoxPerformer.setSelectedItem(participant);
		}
	}

	/**
	 * The name field must be filled, without leading or trailing spaces.
	 */
	public boolean checkFields() {
		return isFilled(jTextFieldName);
	}

	/**
	 * Name of the first field which does not hold the expected value, "" if none.
	 */
	public String firstMissingField() {
		if (!checkFields()) {
			// This is the component name of the field, not its text.
			return jTextFieldName.getName();
		}
		return "";
	}

	/**
	 * Overrides Component.getName, so the dialog's own name is the typed activity name.
	 */
	public String getName() {
		return jTextFieldName.getText();
	}

	/**
	 * @return the description, null when blank
	 */
	public String getDescription() {
		return textOrNull(jTextFieldDescription);
	}

	/**
	 * @return ProcessActivity.MANUAL or ProcessActivity.AUTOMATIC
	 */
	public String getStartmode() {
		// The cast holds because the combo only holds ComboData entries.
		return ((ComboData) jComboBoxStartMode.getSelectedItem()).getValue();
	}

	/**
	 * @return JOIN_AND or JOIN_XOR
	 */
	public String getJoin() {
		return ((ComboData) jComboBoxJoin.getSelectedItem()).getValue();
	}

	/**
	 * @return the selected participant, null for none
	 */
	public Participant getPerformer() {
		// The instanceof check turns the empty entry, or no selection, into null.
		if (jComboBoxPerformer != null && jComboBoxPerformer.getSelectedItem() instanceof Participant) {
			return (Participant) jComboBoxPerformer.getSelectedItem();
		}
		return null;
	}

	/**
	 * Shows the type of the activity (a text).
	 */
	public void setType(String type) {
		jTextFieldType.setText(type);
	}

	/**
	 * @return the table of the properties, column 0 holding the Property objects
	 */
	public ProEdJTable getListProperties() {
		return tableProperties;
	}

	/**
	 * @return the table of the deadlines, column 0 holding the DeadLine objects
	 */
	public ProEdJTable getTableDeadlines() {
		return tableDeadlines;
	}

	/**
	 * @return the dialog which opened this one, or null
	 */
	public JDialog getLauncher() {
		return launcher;
	}
}
