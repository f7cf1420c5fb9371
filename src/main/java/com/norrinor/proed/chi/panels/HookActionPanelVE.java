package com.norrinor.proed.chi.panels;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.ValidateHook;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdJLabel;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTextArea;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Editor of the script of a new Interhook, shown by VEPanelDialog. An action type, one of its
 * actions and one of its operations are picked from the lists the engine gives; the action's
 * template starts the script and Insert adds a call of the operation. The validate button of the
 * dialog then opens the HookDialog of the new hook, with this script, where the event and the name
 * are chosen; ValidateHook adds the hook to the object.
 */
public class HookActionPanelVE extends ProEdPanel {

	private static final String CSTE_GENERAL = "General";

	private boolean isNew;
	private MainFrame owner;
	private Object objectConcerned;
	private Vector callPoints;
	private String startMode;
	/** The table of the object's hooks, where the new hook is listed */
	private ProEdJTable table;

	/** The dialog showing the panel, once the panel is in it */
	private DialogDyn dialog;

	private ProEdJComboBox jComboBoxActionType;
	private ProEdJComboBox jComboBoxAction;
	private ProEdJComboBox jComboBoxOperation;
	private ProEdJLabel labelParameters;
	private ProEdTextArea textAreaScript;

	/** The template put in the script last: a script still equal to it is replaced by the next */
	private String template = "";

	/**
	 * @param callPoints the events that have no hook yet, given to the HookDialog
	 * @param startMode the start mode of the activity holding the hook, null for a project or a
	 *            subflow
	 */
	public HookActionPanelVE(boolean isNew, MainFrame owner, Object objectConcerned, Vector callPoints, String startMode) {
		// The property keys below are built from the inherited action, so it must be set first.
		this.action = "HookAction";
		this.isNew = isNew;
		this.owner = owner;
		this.objectConcerned = objectConcerned;
		this.callPoints = callPoints;
		this.startMode = startMode;
		try {
			// The names are read by position. 0 to 3 are the action type, action, operation and
			// parameters rows, 4 is the Insert button and 5 is the script. Fewer than six names
			// throw, and the exception is caught below with the panel partly built.
			String[] fields = Utils.tokenize(PropertiesManager.getProperty(action + "." + CSTE_GENERAL + ".Field"), " ");
			String prefix = action + "." + CSTE_GENERAL + ".";
			setLayout(new GridBagLayout());

			jComboBoxActionType = new ProEdJComboBox();
			jComboBoxAction = new ProEdJComboBox();
			jComboBoxOperation = new ProEdJComboBox();
			labelParameters = new ProEdJLabel(" ");
			textAreaScript = new ProEdTextArea();
			// Here fields[4] labels the button, and row 4 takes its label from fields[5].
			JButton buttonInsert = new JButton(PropertiesManager.getProperty(prefix + fields[4] + ".Text"));

			// Choosing a type reloads the actions, which reload the operations, which reload the
			// parameters.
			jComboBoxActionType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loadActions();
				}
			});
			jComboBoxAction.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loadOperations();
				}
			});
			jComboBoxOperation.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loadParameters();
				}
			});
			buttonInsert.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					insertCall();
				}
			});

			addField(0, PropertiesManager.getProperty(prefix + fields[0] + ".Text"), jComboBoxActionType, GridBagConstraints.HORIZONTAL, 0);
			addField(1, PropertiesManager.getProperty(prefix + fields[1] + ".Text"), jComboBoxAction, GridBagConstraints.HORIZONTAL, 0);
			ProEdPanel panelOperation = new ProEdPanel(new GridBagLayout());
			panelOperation.add(jComboBoxOperation, UtilComponent.componentAlignment(0, 0, GridBagConstraints.WEST, 0, 0, 0, 5, GridBagConstraints.HORIZONTAL, 1));
			panelOperation.add(buttonInsert, UtilComponent.componentAlignment(1, 0, GridBagConstraints.EAST, 0, 0, 0, 0, GridBagConstraints.NONE, 0));
			addField(2, PropertiesManager.getProperty(prefix + fields[2] + ".Text"), panelOperation, GridBagConstraints.HORIZONTAL, 0);
			addField(3, PropertiesManager.getProperty(prefix + fields[3] + ".Text"), labelParameters, GridBagConstraints.HORIZONTAL, 0);
			addField(4, PropertiesManager.getProperty(prefix + fields[5] + ".Text"), new ProEdJScrollPane(textAreaScript), GridBagConstraints.BOTH, 1);

			// fill fires no listener, so the chain is started by hand. Otherwise the other lists
			// would stay empty.
			fill(jComboBoxActionType, BonitaEngine.getActionTypes());
			loadActions();
		} catch (Exception e) {
			Trace.error(HookActionPanelVE.class, "HookActionPanelVE()", e.getMessage());
		}
		// VEPanelDialog sizes itself on the bounds of the panel.
		setSize(new Dimension(450, 350));
		setPreferredSize(new Dimension(450, 350));
	}

	private void addField(int row, String label, JComponent field, int fill, int weight) {
		add(new ProEdJLabel(label + " :"), UtilComponent.componentAlignment(0, row, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, GridBagConstraints.NONE, 0));
		GridBagConstraints constraints = UtilComponent.componentAlignment(1, row, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, fill, 1);
		// only the script takes the height left
		constraints.weighty = weight;
		add(field, constraints);
	}

	/**
	 * Replaces the items of a combo box, without firing its listeners; null gives none.
	 */
	private void fill(ProEdJComboBox combo, Collection items) {
		// The new model selects the first item, or none when the list is empty. getSelectedItem
		// can therefore give null to the engine calls below.
		combo.setModel(new DefaultComboBoxModel((items == null) ? new Vector() : new Vector(items)));
	}

	/**
	 * The actions of the type chosen, then the operations and the template of the first one.
	 */
	private void loadActions() {
		// loadOperations is called directly because filling the action list does not trigger it.
		fill(jComboBoxAction, BonitaEngine.getActionsOfType((String) jComboBoxActionType.getSelectedItem()));
		loadOperations();
	}

	/**
	 * The operations of the action chosen; its template replaces a script still equal to the last
	 * template.
	 */
	private void loadOperations() {
		String type = (String) jComboBoxActionType.getSelectedItem();
		String actionName = (String) jComboBoxAction.getSelectedItem();
		fill(jComboBoxOperation, BonitaEngine.getActionOps(type, actionName));
		loadParameters();
		String newTemplate = BonitaEngine.getActionTemplate(type, actionName);
		// A script the user has changed is kept. With a last template "X", a script still equal to
		// "X" becomes the new template. A script "X foo" stays as it is. A null template counts as
		// "", so the empty script at start takes the first template.
		if (textAreaScript.getText().equals(template)) {
			template = (newTemplate == null) ? "" : newTemplate;
			textAreaScript.setText(template);
		}
	}

	/**
	 * Shows the parameters of the operation chosen, as "p0: String, p1: int".
	 */
	private void loadParameters() {
		// The trailing space keeps the label from being empty when the operation has no
		// parameters.
		labelParameters.setText(join(BonitaEngine.getActionOpParams((String) jComboBoxActionType.getSelectedItem(),
				(String) jComboBoxAction.getSelectedItem(), (String) jComboBoxOperation.getSelectedItem()), false) + " ");
	}

	/**
	 * Inserts at the caret the call of the operation chosen on the action, its parameters named as
	 * the engine names them: "Mail.send(p0, p1);".
	 */
	private void insertCall() {
		String operation = (String) jComboBoxOperation.getSelectedItem();
		// Nothing is inserted while the action has no operation listed.
		if (operation != null) {
			String params = join(BonitaEngine.getActionOpParams((String) jComboBoxActionType.getSelectedItem(),
					(String) jComboBoxAction.getSelectedItem(), operation), true);
			// An action "Mail: mailbox", operation "send: sends" and parameters "to: String",
			// "body: String" give "Mail.send(to, body);" and a line break.
			textAreaScript.insert(removeDescription((String) jComboBoxAction.getSelectedItem()) + "."
					+ removeDescription(operation) + "(" + params + ");\n", textAreaScript.getCaretPosition());
		}
	}

	/**
	 * @param names true to keep only the names of the parameters
	 * @return the parameters separated by ", ", "" for none
	 */
	private String join(Collection params, boolean names) {
		StringBuffer result = new StringBuffer();
		if (params != null) {
			for (Iterator it = params.iterator(); it.hasNext();) {
				String param = (String) it.next();
				// Without names, the full "name: type" text of each parameter is kept for the
				// label.
				result.append(names ? removeDescription(param) : param);
				if (it.hasNext()) {
					result.append(", ");
				}
			}
		}
		return result.toString();
	}

	/**
	 * "mail: sends a message" gives "mail", as the engine reads the names.
	 */
	private static String removeDescription(String name) {
		if (name == null) {
			return "";
		}
		// Only the first ": " counts: "a: b: c" gives "a". "a:b" has no space after the colon and
		// is kept whole.
		int index = name.indexOf(": ");
		return (index < 0) ? name : name.substring(0, index);
	}

	/**
	 * Once in its dialog, the panel listens to the dialog's validate button.
	 */
	public void addNotify() {
		super.addNotify();
		// addNotify runs again each time the panel is re-added, so the listener is attached only
		// once. If no DialogDyn is found, the next addNotify tries again.
		if (dialog == null) {
			dialog = (DialogDyn) SwingUtilities.getAncestorOfClass(DialogDyn.class, this);
			if (dialog != null) {
				dialog.getButtonValidate().addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						actionOK();
					}
				});
			}
		}
	}

	public void setTable(ProEdJTable table) {
		this.table = table;
	}

	/**
	 * Closes the editor and opens the dialog of the new Interhook, named after the action, with the
	 * script written; ValidateHook adds the hook to the object and to its table.
	 */
	private void actionOK() {
		try {
			// The hook is named after the action without its description. The event is chosen
			// later in HookDialog.
			Hook hook = new Hook(Hook.INTERHOOK, removeDescription((String) jComboBoxAction.getSelectedItem()), null,
					textAreaScript.getText());
			// dialog is set here, since actionOK is only reachable through its validate button. It
			// is closed first so that only the hook dialog stays shown.
			dialog.dispose();
			HookDialog hookDialog = new HookDialog(isNew, owner, hook, objectConcerned, startMode, callPoints);
			// The listener is attached before setVisible, so validating the hook dialog adds the
			// hook to the object and to the table.
			hookDialog.getButtonValidate().addActionListener(new ValidateHook(owner, hookDialog, table, objectConcerned));
			hookDialog.setVisible(true);
		} catch (Exception e) {
			Trace.error(HookActionPanelVE.class, "actionOK()", e.getMessage());
		}
	}
}
