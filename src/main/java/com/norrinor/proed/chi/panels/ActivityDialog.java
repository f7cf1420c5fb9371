/*
 * Builds the dialog for an atomic activity on top of the shared activity dialog, then appends
 * three tabs titled from property keys: performer assignment, iterations and hooks. The hook panel
 * is refreshed whenever the start mode combo changes, and an existing activity's data, performer
 * assignment included, is loaded only after every tab exists. checkConsistancy rejects an
 * automatic start mode unless the activity holds hooks. The inner panel lets the user pick the
 * performer either from a property name or from a callback class name, with one radio button
 * enabling exactly one of the two combos.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJRadioButton;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.PerformerAssignment;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;

/**
 * Dialog for an atomic activity. It adds the performer to the General tab, and PerformerAssignment,
 * Iterations and Hook tabs to those built by ProcessActivityDialog, in that order.
 */
public class ActivityDialog extends ProcessActivityDialog {

	/**
	 * Each constant is the middle segment of a property key: getAction() + "." + constant +
	 * ".Text" gives the tab title, so an action "A" reads "A.Iterations.Text".
	 */
	private final static String CSTE_PERFORMER_ASSIGNMENT = "PerformerAssignment";
	private final static String CSTE_ITERATIONS = "Iterations";
	private final static String CSTE_HOOK = "Hook";

	private PerformerAssignmentPanel performerAssignmentPanel;

	private ActionsPanel actionsPanel;

	/**
	 * All public overloads funnel into the (frame, isNew, activity) constructor; a null activity
	 * builds empty fields.
	 */
	public ActivityDialog(boolean isNew, MainFrame frame) throws HeadlessException {
		this(frame, isNew, null);
	}

	public ActivityDialog(boolean isNew, MainFrame frame, AtomicActivity activity) throws HeadlessException {
		this(frame, isNew, activity);
	}

	public ActivityDialog(boolean isNew, MainFrame frame, JDialog launcher, AtomicActivity activity) throws HeadlessException {
		this(frame, isNew, activity);
		// The launcher is set only after the whole dialog is built, so it is still unset while the
		// constructor runs.
		this.launcher = launcher;
	}

	public ActivityDialog(MainFrame frame, boolean isNew, AtomicActivity activity) throws HeadlessException {
		super("AtomicActivity", frame, isNew, true, true, activity);
		setType(PropertiesManager.getProperty(AtomicActivity.TYPE));
		// Any exception while building is traced and swallowed, leaving the dialog with only the
		// tabs added so far.
		try {
			String title = PropertiesManager.getProperty(getAction() + "." + CSTE_PERFORMER_ASSIGNMENT + ".Text");
			performerAssignmentPanel = new PerformerAssignmentPanel();
			addComponent(title, performerAssignmentPanel);

			title = PropertiesManager.getProperty(getAction() + "." + CSTE_ITERATIONS + ".Text");
			addComponent(title, IterationsPanel.getIterationsPanel(title, activity));

			title = PropertiesManager.getProperty(getAction() + "." + CSTE_HOOK + ".Text");
			actionsPanel = new ActionsPanel(owner, this);
			addComponent(title, actionsPanel.getActionsPanel(title, activity));
			// The call points offered for the hooks follow the start mode.
			jComboBoxStartMode.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					actionsPanel.refresh();
				}
			});

			// setData must follow the panel creation above, because the override writes into
			// performerAssignmentPanel.
			if (activity != null) {
				setData(activity);
			}
			positionFrame();
			jTextFieldName.requestFocus();
			if (isNew) {
				// A new activity starts with the other tabs disabled.
				enableOnlyGeneralTab();
			}
		} catch (Exception e) {
			Trace.error(ActivityDialog.class, "ActivityDialog()", e.getMessage());
		}
	}

	/**
	 * Fills the fields, the performer assignment included.
	 */
	protected void setData(ProcessActivity processActivity) {
		super.setData(processActivity);
		// The cast requires an AtomicActivity; any other ProcessActivity throws ClassCastException
		// here.
		PerformerAssignment assignment = ((AtomicActivity) processActivity).getPerformerAssignment();
		if (assignment != null) {
			performerAssignmentPanel.setAssignment(assignment);
		}
	}

	/**
	 * An automatic activity runs without anybody: it must hold a hook to do its work. A new one has
	 * none yet.
	 */
	public boolean checkConsistancy() {
		// Every start mode except AUTOMATIC passes; AUTOMATIC needs a non-null activity with a
		// non-empty hook list, so a dialog opened with a null activity fails.
		if (!ProcessActivity.AUTOMATIC.equals(getStartmode())) {
			return true;
		}
		return (activity != null) && (activity.getHooks() != null) && !activity.getHooks().isEmpty();
	}

	public PerformerAssignmentPanel getPerformerAssignmentPanel() {
		return performerAssignmentPanel;
	}

	/**
	 * The performer assignment: a property of the activity holding the performer, or a callback
	 * class computing it. The first entry of each combo (" " and "") means none.
	 */
	public class PerformerAssignmentPanel extends ProEdPanel {

		private ProEdJRadioButton jRadioButtonProperty;
		private ProEdJRadioButton jRadioButtonCallBack;
		private ProEdJComboBox jComboBoxContentProperty;
		private ProEdJComboBox jComboBoxContentCallBack;

		public PerformerAssignmentPanel() {
			String prefix = ActivityDialog.this.getAction() + "." + CSTE_PERFORMER_ASSIGNMENT + ".";
			setLayout(new GridBagLayout());

			ButtonGroup group = new ButtonGroup();
			jRadioButtonProperty = new ProEdJRadioButton(PropertiesManager.getProperty(prefix + "Property.Text"));
			jRadioButtonCallBack = new ProEdJRadioButton(PropertiesManager.getProperty(prefix + "Callback.Text"));
			group.add(jRadioButtonProperty);
			group.add(jRadioButtonCallBack);

			Vector properties = new Vector();
			properties.add(" ");
			if (activity != null && activity.getProperties() != null) {
				for (int i = 0; i < activity.getProperties().size(); i++) {
					// The combo lists each property by its datafield name, which is what
					// setAssignment later selects.
					properties.add(((Property) activity.getProperties().get(i)).getDatafield().getName());
				}
			}
			jComboBoxContentProperty = new ProEdJComboBox(properties);

			Vector callbacks = new Vector();
			callbacks.add("");
			// Without an engine connection the callback combo holds only the empty entry.
			if (BonitaEngine.isConnected() && BonitaEngine.getCallbackPerformers() != null) {
				callbacks.addAll(BonitaEngine.getCallbackPerformers());
			}
			jComboBoxContentCallBack = new ProEdJComboBox(callbacks);
			// A class not known by the engine can be typed.
			jComboBoxContentCallBack.setEditable(true);

			// One listener serves both buttons; the ButtonGroup keeps exactly one selected, so
			// exactly one combo is enabled.
			ItemListener listener = new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					jComboBoxContentProperty.setEnabled(jRadioButtonProperty.isSelected());
					jComboBoxContentCallBack.setEnabled(!jRadioButtonProperty.isSelected());
				}
			};
			jRadioButtonProperty.addItemListener(listener);
			jRadioButtonCallBack.addItemListener(listener);
			// Property is the default choice, leaving the callback combo disabled until Callback
			// is picked.
			jRadioButtonProperty.setSelected(true);
			jComboBoxContentCallBack.setEnabled(false);

			addRow(this, 0, jRadioButtonProperty, jComboBoxContentProperty);
			addRow(this, 1, jRadioButtonCallBack, jComboBoxContentCallBack);
		}

		/**
		 * Shows an existing assignment.
		 */
		public void setAssignment(PerformerAssignment assignment) {
			// Any type other than CALLBACK is shown as a property; a value missing from the
			// non-editable property combo leaves its selection unchanged, while the editable
			// callback combo shows any value.
			if (PerformerAssignment.CALLBACK.equals(assignment.getType())) {
				jRadioButtonCallBack.setSelected(true);
				jComboBoxContentCallBack.setSelectedItem(assignment.getValue());
			} else {
				jRadioButtonProperty.setSelected(true);
				jComboBoxContentProperty.setSelectedItem(assignment.getValue());
			}
		}

		/**
		 * @return true when the performer comes from a property
		 */
		public boolean isProperty() {
			return jRadioButtonProperty.isSelected();
		}

		public ProEdJComboBox getJComboBoxContentProperty() {
			return jComboBoxContentProperty;
		}

		public ProEdJComboBox getJComboBoxContentCallBack() {
			return jComboBoxContentCallBack;
		}
	}
}
