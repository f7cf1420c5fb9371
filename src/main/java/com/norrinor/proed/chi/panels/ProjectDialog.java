package com.norrinor.proed.chi.panels;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.ProEdDutyLabel;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJLabel;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.InitiatorRole;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * Dialog of a project: name, description, author, publication status and the initiator mapper of
 * its main workflow. In edit mode the Activities, Transitions, Hook and Datafields tabs of the project
 * follow.
 * PropertiesAction.ValidateProject reads the values back.
 */
public class ProjectDialog extends DialogDyn {

	private final static String CSTE_GENERAL = "General";
	private final static String CSTE_ACTIVITIES = "Activities";
	private final static String CSTE_TRANSITIONS = "Transitions";
	private final static String CSTE_HOOK = "Hook";
	private final static String CSTE_DATAFIELDS = "Datafields";

	/** Publication status of the XPDL RedefinableHeader */
	private final static String[] PUBLICATION_STATUS = {"UNDER_REVISION", "RELEASED", "UNDER_TEST"};

	private final static String CUSTOM = "Custom";

	private ProEdTextField jTextFieldName;
	private ProEdTextField jTextFieldDescription;
	private ProEdTextField jTextFieldAuthor;
	private ProEdJComboBox jComboBoxPublicationStatus;
	private ProEdJComboBox jComboBoxTypeMapper;
	private ProEdJComboBox jComboBoxClassName;

	/**
	 * Constructor for a new project.
	 */
	public ProjectDialog(boolean isNew, MainFrame owner) throws HeadlessException {
		// Without a project only the General tab is built.
		this(isNew, owner, null);
	}

	/**
	 * Constructor.
	 *
	 * @param isNew   true for a creation
	 * @param owner   the main frame
	 * @param project the ProEdProject edited, null for a new one
	 */
	public ProjectDialog(boolean isNew, MainFrame owner, Object project) throws HeadlessException {
		super("Project", owner, isNew);
		try {
			// The first panel becomes tab 0 under its component name once a second one is added.
			String title = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Text");
			JComponent panelGeneral = createPanelGeneral();
			panelGeneral.setName(title);
			addComponent(title, panelGeneral);

			// The other tabs exist only when a project is edited. A project that is not a
			// ProEdProject throws at the cast and is only logged, leaving the General tab alone.
			if (project != null) {
				// Filled before the other tabs are added, so the title is set even if one of them
				// fails.
				setData((ProEdProject) project);

				title = PropertiesManager.getProperty(getAction() + "." + CSTE_ACTIVITIES + ".Text");
				addComponent(title, ActivitiesPanel.getActivitiesPanel(title, project));

				title = PropertiesManager.getProperty(getAction() + "." + CSTE_TRANSITIONS + ".Text");
				addComponent(title, TransitionsPanel.getTransitionsPanel(title, project));

				title = PropertiesManager.getProperty(getAction() + "." + CSTE_HOOK + ".Text");
				addComponent(title, new ActionsPanel(owner).getActionsPanel(title, project));

				title = PropertiesManager.getProperty(getAction() + "." + CSTE_DATAFIELDS + ".Text");
				addComponent(title, DatafieldsPanel.getDatafieldsPanel(title, owner, project));
			}
			positionFrame();
			jTextFieldName.requestFocus();
		} catch (Exception e) {
			Trace.error(ProjectDialog.class, "ProjectDialog()", e.getMessage());
		}
	}

	/**
	 * Creation du panel general : Name, Description, Author, PublicationStatus, and the initiator
	 * mapper (type and class name).
	 *
	 * @return JComponent
	 */
	public JComponent createPanelGeneral() {
		// Tokens 0 to 6 are read by position.
		String[] tabName = Utils.tokenize(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Field"), " ");
		String prefix = getAction() + "." + CSTE_GENERAL + ".";
		ProEdPanel general = new ProEdPanel();
		try {
			general.setLayout(new GridBagLayout());
			general.setPreferredSize(new Dimension(400, 270));

			String text = PropertiesManager.getProperty(prefix + tabName[0] + ".Text");
			jTextFieldName = new ProEdTextField(true, text);
			// Rows 0 to 3 are fixed; the mapper panel takes row 4 below them.
			ProcessActivityDialog.addRow(general, 0, new ProEdDutyLabel(text + " :"), jTextFieldName);

			jTextFieldDescription = new ProEdTextField();
			ProcessActivityDialog.addRow(general, 1, new ProEdJLabel(PropertiesManager.getProperty(prefix + tabName[1] + ".Text") + " :"), jTextFieldDescription);

			jTextFieldAuthor = new ProEdTextField();
			ProcessActivityDialog.addRow(general, 2, new ProEdJLabel(PropertiesManager.getProperty(prefix + tabName[2] + ".Text") + " :"), jTextFieldAuthor);

			Vector status = new Vector();
			for (int i = 0; i < PUBLICATION_STATUS.length; i++) {
				status.add(new ProcessActivityDialog.ComboData(PropertiesManager.getProperty("PublicationStatus." + PUBLICATION_STATUS[i] + ".Text"), PUBLICATION_STATUS[i]));
			}
			jComboBoxPublicationStatus = new ProEdJComboBox(status);
			ProcessActivityDialog.addRow(general, 3, new ProEdJLabel(PropertiesManager.getProperty(prefix + tabName[3] + ".Text") + " :"), jComboBoxPublicationStatus);

			// The initiator mapper: none (""), Ldap, Properties, or a Custom class.
			ProEdPanel panelMapper = new ProEdPanel();
			panelMapper.setLayout(new GridBagLayout());
			panelMapper.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), PropertiesManager.getProperty(prefix + tabName[4] + ".Text")));

			Vector types = new Vector();
			// The empty entry means no mapper; getTypeMapper turns it into null.
			types.add("");
			types.add("Ldap");
			types.add("Properties");
			types.add(CUSTOM);
			jComboBoxTypeMapper = new ProEdJComboBox(types);
			ProcessActivityDialog.addRow(panelMapper, 0, new ProEdJLabel(PropertiesManager.getProperty(prefix + tabName[5] + ".Text") + " :"), jComboBoxTypeMapper);

			Vector classNames = new Vector();
			classNames.add("");
			// Known classes are listed only when the engine is connected; otherwise a class can
			// only be typed.
			if (BonitaEngine.isConnected() && BonitaEngine.getCustomInitiators() != null) {
				classNames.addAll(BonitaEngine.getCustomInitiators());
			}
			jComboBoxClassName = new ProEdJComboBox(classNames);
			// A class not known by the engine can be typed.
			jComboBoxClassName.setEditable(true);
			// Disabled until Custom is chosen, through the listener below.
			jComboBoxClassName.setEnabled(false);
			ProcessActivityDialog.addRow(panelMapper, 1, new ProEdJLabel(PropertiesManager.getProperty(prefix + tabName[6] + ".Text") + " :"), jComboBoxClassName);

			// Only a Custom mapper names a class.
			jComboBoxTypeMapper.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					boolean custom = CUSTOM.equals(jComboBoxTypeMapper.getSelectedItem());
					if (!custom) {
						// Leaving Custom clears the class back to the empty entry.
						jComboBoxClassName.setSelectedIndex(0);
					}
					jComboBoxClassName.setEnabled(custom);
				}
			});

			GridBagConstraints constraints = UtilComponent.componentAlignment(0, 4, GridBagConstraints.NORTHWEST, 10, 5, 0, 5, GridBagConstraints.BOTH, 1);
			// Spans both the label and the field columns.
			constraints.gridwidth = 2;
			general.add(panelMapper, constraints);
		} catch (Exception e) {
			Trace.error(ProjectDialog.class, "createPanelGeneral()", e.getMessage());
		}

		ProEdJScrollPane scrollPane = new ProEdJScrollPane(general);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return scrollPane;
	}

	/**
	 * Fills the fields with the project.
	 */
	private void setData(ProEdProject project) {
		try {
			jTextFieldName.setText(project.getName());
			jTextFieldDescription.setText(project.getDescription());
			jTextFieldAuthor.setText(project.getAuthor());
			for (int i = 0; i < PUBLICATION_STATUS.length; i++) {
				// A status matching no entry keeps index 0, UNDER_REVISION.
				if (PUBLICATION_STATUS[i].equals(project.getPublicationStatus())) {
					jComboBoxPublicationStatus.setSelectedIndex(i);
				}
			}
			// A null anywhere in this chain throws, and the catch skips the initiator and the
			// title.
			InitiatorRole initiator = project.getMyProcesses().getMainWorkflow().getInitiatorRole();
			if (initiator != null) {
				// Set before the class name, because selecting a type fires the listener, which
				// clears the class name for any type but Custom.
				jComboBoxTypeMapper.setSelectedItem(initiator.getType());
				if (initiator.getCustomValue() != null) {
					// The combo is editable, so a class missing from the list still shows.
					jComboBoxClassName.setSelectedItem(initiator.getCustomValue());
				}
			}
			if (!isNew) {
				setTitle(PropertiesManager.getProperty("Title") + " - " + project.getName());
			}
		} catch (RuntimeException e) {
			Trace.error(ProjectDialog.class, "setData()", e.getMessage());
		}
	}

	/**
	 * The name field must be filled, without leading or trailing spaces.
	 */
	public boolean checkFields() {
		return ProcessActivityDialog.isFilled(jTextFieldName);
	}

	/**
	 * A Custom mapper needs a class name.
	 */
	public boolean checkMapper() {
		if (CUSTOM.equals(getTypeMapper())) {
			// A class name that is null, empty or only spaces fails.
			return (getClassName() != null) && !getClassName().trim().equals("");
		}
		return true;
	}

	/**
	 * Name of the first field which does not hold the expected value, "" if none.
	 */
	public String firstMissingField() {
		if (!checkFields()) {
			return jTextFieldName.getName();
		}
		return "";
	}

	public String getName() {
		return jTextFieldName.getText();
	}

	/**
	 * @return the description, null when blank
	 */
	public String getDescription() {
		return ProcessActivityDialog.textOrNull(jTextFieldDescription);
	}

	/**
	 * @return the author, null when blank
	 */
	public String getAuthor() {
		return ProcessActivityDialog.textOrNull(jTextFieldAuthor);
	}

	/**
	 * @return UNDER_REVISION, RELEASED or UNDER_TEST
	 */
	public String getPublicationStatus() {
		return ((ProcessActivityDialog.ComboData) jComboBoxPublicationStatus.getSelectedItem()).getValue();
	}

	/**
	 * @return the mapper type of the initiator, null for none
	 */
	public String getTypeMapper() {
		Object type = jComboBoxTypeMapper.getSelectedItem();
		// The empty entry, or no selection, gives null.
		return (type == null || type.toString().equals("")) ? null : type.toString();
	}

	/**
	 * @return the class of a Custom mapper, null for the other types
	 */
	public String getClassName() {
		if (CUSTOM.equals(getTypeMapper()) && jComboBoxClassName.getSelectedItem() != null) {
			// In the editable combo the selected item may be typed text, so it is read through
			// toString.
			return jComboBoxClassName.getSelectedItem().toString();
		}
		return null;
	}
}
