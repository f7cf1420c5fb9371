package com.norrinor.proed.chi.panels;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.ProEdDutyLabel;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJLabel;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdListCellRenderer;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTextArea;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Dialog of a hook: the event calling it, its type, its name and, for an Interhook, its script.
 * The name is typed, or picked among the Java hooks the engine offers for the event; a picked one
 * is returned as the Hook itself by getHookName. ValidateHook, listening to the validate button,
 * applies the dialog.
 */
public class HookDialog extends DialogDyn {

	private static final String CSTE_GENERAL = "General";

	/** The hook shown, null for a new one */
	private Hook hook;

	/** The project, subflow or activity holding the hook */
	private Object objectConcerned;

	/** Start mode of the activity holding the hook, null for a project or a subflow */
	private String startMode;

	/** The events that have no hook yet */
	private Vector callPoints;

	/** False for a hook that cannot be changed here: the dialog only shows it */
	private boolean enabled = true;

	private ProEdPanel general;
	private ProEdJComboBox jComboBoxEvent;
	private ProEdJComboBox jComboBoxType;
	private ProEdJComboBox jComboBoxName;
	private ProEdTextArea textAreaScript;
	private String nameText;
	private String scriptText;

	/**
	 * Dialog of a hook of an activity.
	 *
	 * @param hook the hook shown, or null, or a new hook to fill the fields with
	 * @param startMode the start mode of the activity, which decides its events
	 * @param callPoints the events that have no hook yet
	 */
	public HookDialog(boolean isNew, MainFrame owner, Hook hook, Object objectConcerned, String startMode, Vector callPoints)
			throws HeadlessException {
		super("Hook", owner, isNew);
		this.hook = hook;
		this.objectConcerned = objectConcerned;
		this.startMode = startMode;
		this.callPoints = callPoints;
		try {
			addComponent(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Text"), createPanelGeneral());
			if (hook != null) {
				setData(hook);
			}
			positionFrame();
		} catch (Exception e) {
			Trace.error(HookDialog.class, "HookDialog()", e.getMessage());
		}
	}

	/**
	 * Dialog of a hook of a project or a subflow.
	 *
	 * @param enabled false to only show the hook, as for a subflow's hook inherited from its process
	 */
	public HookDialog(boolean isNew, MainFrame owner, Hook hook, Object objectConcerned, Vector callPoints, boolean enabled)
			throws HeadlessException {
		// With no start mode, getEvents offers the events of a project or a subflow.
		this(isNew, owner, hook, objectConcerned, (String) null, callPoints);
		// The fields are built and filled by the other constructor before they are disabled here.
		this.enabled = enabled;
		if (!enabled) {
			UtilComponent.recursiveEnabled(general, false);
		}
	}

	/**
	 * The fields, read by position from the Field list: Event, Type, Name, Script, then the two
	 * types, Java hook and Interhook.
	 */
	public JComponent createPanelGeneral() {
		general = new ProEdPanel();
		try {
			// The two type labels must stay in this order. Index 0 is read as JAVA_HOOK and index
			// 1 as INTERHOOK by getElementType and setData.
			String[] fields = Utils.tokenize(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Field"), " ");
			String prefix = getAction() + "." + CSTE_GENERAL + ".";
			general.setLayout(new GridBagLayout());
			general.setPreferredSize(new Dimension(400, 250));

			// The combo selects the first event. The listener is added afterwards, so building
			// fires no reload.
			jComboBoxEvent = new ProEdJComboBox(getEvents());
			jComboBoxEvent.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					loadJavaHooks();
				}
			});

			jComboBoxType = new ProEdJComboBox(new Object[] {
					PropertiesManager.getProperty(prefix + fields[4] + ".Text"),
					PropertiesManager.getProperty(prefix + fields[5] + ".Text")});
			// Only an Interhook carries a script
			jComboBoxType.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					textAreaScript.setEnabled(Hook.INTERHOOK.equals(getElementType()));
				}
			});

			nameText = PropertiesManager.getProperty(prefix + fields[2] + ".Text");
			jComboBoxName = new ProEdJComboBox();
			jComboBoxName.setRenderer(new ProEdListCellRenderer());
			// A name the engine does not offer can be typed.
			jComboBoxName.setEditable(true);
			// The Java hooks are loaded for the first event offered. The event listener reloads
			// them whenever the event changes.
			loadJavaHooks();

			scriptText = PropertiesManager.getProperty(prefix + fields[3] + ".Text");
			textAreaScript = new ProEdTextArea();
			// The script starts disabled to match type index 0. setData choosing index 1 fires the
			// type listener, which enables it.
			textAreaScript.setEnabled(false);

			addField(0, new ProEdDutyLabel(PropertiesManager.getProperty(prefix + fields[0] + ".Text") + " :"), jComboBoxEvent, 0);
			addField(1, new ProEdJLabel(PropertiesManager.getProperty(prefix + fields[1] + ".Text") + " :"), jComboBoxType, 0);
			addField(2, new ProEdDutyLabel(nameText + " :"), jComboBoxName, 0);
			addField(3, new ProEdJLabel(scriptText + " :"), new ProEdJScrollPane(textAreaScript), 1);
		} catch (Exception e) {
			Trace.error(HookDialog.class, "createPanelGeneral()", e.getMessage());
		}
		return general;
	}

	private void addField(int row, JComponent label, JComponent field, int weight) {
		general.add(label, UtilComponent.componentAlignment(0, row, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, GridBagConstraints.NONE, 0));
		general.add(field, UtilComponent.componentAlignment(1, row, GridBagConstraints.NORTHWEST, 5, 25, 0, 5,
				weight == 0 ? GridBagConstraints.HORIZONTAL : GridBagConstraints.BOTH, 1));
	}

	/**
	 * The events offered: those of the object's kind that have no hook yet, and the hook's own
	 * event, in the order of the model's lists.
	 */
	private Vector getEvents() {
		String[] all = Hook.callPointForProject;
		// A Subflow is also a ProcessActivity but takes the project events. An activity whose
		// start mode is not AUTOMATIC, including null, takes the manual list.
		if ((objectConcerned instanceof ProcessActivity) && !(objectConcerned instanceof Subflow)) {
			all = ProcessActivity.AUTOMATIC.equals(startMode) ? Hook.callPointForAutoActivity : Hook.callPointForManuActivity;
		}
		String current = (hook != null) ? hook.getEvent() : null;
		Vector events = new Vector();
		for (int i = 0; i < all.length; i++) {
			// The hook's own event is kept even though callPoints leaves it out, because the hook
			// itself holds it. Null callPoints offers only that event.
			if (all[i].equals(current) || ((callPoints != null) && callPoints.contains(all[i]))) {
				events.add(all[i]);
			}
		}
		// An event missing from the kind's list, for example after a start mode change, is
		// appended at the end so the hook still shows it.
		if ((current != null) && !events.contains(current)) {
			events.add(current);
		}
		return events;
	}

	/**
	 * Offers the Java hooks the engine knows for the event, keeping the name typed.
	 */
	private void loadJavaHooks() {
		// The text is read before removeAllItems, which clears the selection, so it can be
		// restored afterwards.
		Object typed = jComboBoxName.getEditor().getItem();
		jComboBoxName.removeAllItems();
		// Without the engine, or with no event offered, the list stays empty and the name is free
		// text.
		if (BonitaEngine.isConnected() && (getEvent() != null)) {
			Collection col = BonitaEngine.getJavaHooks(getEvent());
			if (col != null) {
				for (Iterator it = col.iterator(); it.hasNext();) {
					jComboBoxName.addItem(new Hook(Hook.JAVA_HOOK, (String) it.next()));
				}
			}
		}
		selectName((typed == null) ? null : typed.toString());
	}

	/**
	 * Selects the Java hook of this name when it is offered, else shows the name as typed.
	 */
	private void selectName(String name) {
		for (int i = 0; i < jComboBoxName.getItemCount(); i++) {
			// Only Hook items are ever added, so the cast holds. A null name matches no item.
			if (((Hook) jComboBoxName.getItemAt(i)).getName().equals(name)) {
				jComboBoxName.setSelectedIndex(i);
				return;
			}
		}
		// The combo is editable, so a name that is not offered is shown as text.
		jComboBoxName.setSelectedItem(name);
	}

	/**
	 * Fills the fields with the hook.
	 */
	private void setData(Hook hook) {
		if (hook.getEvent() != null) {
			jComboBoxEvent.setSelectedItem(hook.getEvent());
		}
		// This relies on the order of the type items: 1 is Interhook, 0 anything else.
		jComboBoxType.setSelectedIndex(Hook.INTERHOOK.equals(hook.getType()) ? 1 : 0);
		selectName(hook.getName());
		// The script is also set for a Java hook. The area is then disabled and getScript returns
		// null.
		textAreaScript.setText(hook.getInterHookScript());
		if (!isNew) {
			setTitle(PropertiesManager.getProperty("Title") + " - " + hook.getName());
		}
	}

	/**
	 * The name must be filled, without leading or trailing spaces, and an Interhook needs a script.
	 */
	public boolean checkFields() {
		return firstMissingField().equals("");
	}

	/**
	 * @return the name of the first field that is not filled as expected, "" if none
	 */
	public String firstMissingField() {
		Object name = getHookName();
		// A name with leading or trailing spaces is rejected: " a" is not equal to its trimmed
		// form.
		if ((name == null) || name.toString().trim().equals("") || !name.toString().trim().equals(name.toString())) {
			return nameText;
		}
		// A Java hook needs no script.
		if (Hook.INTERHOOK.equals(getElementType()) && ((getScript() == null) || getScript().trim().equals(""))) {
			return scriptText;
		}
		return "";
	}

	/**
	 * @return false when the hook is only shown
	 */
	public boolean getEnabled() {
		return enabled;
	}

	/**
	 * @return the event chosen, null if none is offered
	 */
	public String getEvent() {
		return (String) jComboBoxEvent.getSelectedItem();
	}

	/**
	 * @return the Java hook picked among those the engine offers, else the name typed (a String)
	 */
	public Object getHookName() {
		// The editor gives back the item picked while its text is unchanged.
		Object name = jComboBoxName.getEditor().getItem();
		// A picked Hook is returned only while the type is Java hook. Otherwise its text is
		// returned.
		if ((name instanceof Hook) && Hook.JAVA_HOOK.equals(getElementType())) {
			return name;
		}
		return (name == null) ? null : name.toString();
	}

	/**
	 * @return the script of an Interhook, null for a Java hook
	 */
	public String getScript() {
		return Hook.INTERHOOK.equals(getElementType()) ? textAreaScript.getText() : null;
	}

	/**
	 * @return Hook.JAVA_HOOK or Hook.INTERHOOK
	 */
	public String getElementType() {
		// No selection (index -1) counts as a Java hook.
		return (jComboBoxType.getSelectedIndex() == 1) ? Hook.INTERHOOK : Hook.JAVA_HOOK;
	}
}
