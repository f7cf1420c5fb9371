/*
 * Builds the dialog of a subflow on ProcessActivityDialog. Every constructor ends in the
 * frame-first one, which adds a file row to the General tab and then four more tabs, each titled
 * from the properties. When an existing subflow is given, its data and the path of its file are
 * filled in. The path lives only in the read-only text field, and getSelectedFile turns it back
 * into a File.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdFileChooser;
import com.norrinor.proed.chi.components.ProEdJLabel;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Dialog for a subflow: a process activity running the main workflow of another XPDL file. The
 * General tab adds the file, chosen at creation only; the Deadlines tab of ProcessActivityDialog
 * is followed by the Activities, Transitions, Hook and Datafields tabs of the subprocess.
 */
public class SubflowDialog extends ProcessActivityDialog {

	/**
	 * Middle parts of the property keys of the tab titles: each key is getAction(), a dot, the
	 * constant, then ".Text".
	 */
	private final static String CSTE_ACTIVITIES = "Activities";
	private final static String CSTE_TRANSITIONS = "Transitions";
	private final static String CSTE_HOOK = "Hook";
	private final static String CSTE_DATAFIELDS = "Datafields";

	/**
	 * Read-only: only the file chooser behind the "..." button writes a path here.
	 */
	private ProEdTextField jTextFieldFileSelected;

	public SubflowDialog(boolean isNew, MainFrame frame) throws HeadlessException {
		this(frame, isNew, null);
	}

	public SubflowDialog(boolean isNew, MainFrame frame, Subflow subflow) throws HeadlessException {
		this(frame, isNew, subflow);
	}

	public SubflowDialog(boolean isNew, MainFrame frame, JDialog launcher, Subflow subflow) throws HeadlessException {
		this(frame, isNew, subflow);
		this.launcher = launcher;
	}

	public SubflowDialog(MainFrame frame, boolean isNew, Subflow subflow) throws HeadlessException {
		super("Subflow", frame, isNew, false, false, subflow);
		setType(PropertiesManager.getProperty("SUBFLOW"));
		try {
			createFileField();

			// The tabs are added in this order after the ones the super constructor builds, so the
			// Activities tab comes first among them.
			String title = PropertiesManager.getProperty(getAction() + "." + CSTE_ACTIVITIES + ".Text");
			addComponent(title, ActivitiesPanel.getActivitiesPanel(title, subflow));

			title = PropertiesManager.getProperty(getAction() + "." + CSTE_TRANSITIONS + ".Text");
			addComponent(title, TransitionsPanel.getTransitionsPanel(title, subflow));

			title = PropertiesManager.getProperty(getAction() + "." + CSTE_HOOK + ".Text");
			addComponent(title, new ActionsPanel(owner).getActionsPanel(title, subflow));

			title = PropertiesManager.getProperty(getAction() + "." + CSTE_DATAFIELDS + ".Text");
			addComponent(title, DatafieldsPanel.getDatafieldsPanel(title, owner, subflow));

			// The path is shown only when the subflow has a file; setData alone does not fill this
			// field.
			if (subflow != null) {
				setData(subflow);
				if (subflow.getFile() != null) {
					jTextFieldFileSelected.setText(subflow.getFile().getPath());
				}
			}
			positionFrame();
			jTextFieldName.requestFocus();
			// For a new subflow only the General tab is enabled.
			if (isNew) {
				enableOnlyGeneralTab();
			}
		} catch (Exception e) {
			Trace.error(SubflowDialog.class, "SubflowDialog()", e.getMessage());
		}
	}

	/**
	 * Adds the file of the subprocess (token 5 of the General fields) to the General tab. The file
	 * can only be chosen for a new subflow.
	 */
	private void createFileField() {
		// The General field names are split on spaces, and the file uses the sixth one. With fewer
		// than six names the array access throws, the constructor's catch traces it, and the later
		// tabs are not added.
		String[] tabName = Utils.tokenize(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Field"), " ");
		String text = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[5] + ".Text");

		jTextFieldFileSelected = new ProEdTextField(false, text);
		jTextFieldFileSelected.setEditable(false);

		JButton buttonFile = new JButton("...");
		// Enabled only when isNew, so the file of an existing subflow cannot be changed here.
		buttonFile.setEnabled(isNew);
		buttonFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ProEdFileChooser chooser = new ProEdFileChooser();
				// The chooser opens on the path already shown.
				if (getSelectedFile() != null) {
					chooser.setSelectedFile(getSelectedFile());
				}
				// Only an approved choice replaces the path; cancelling keeps the previous one.
				if (chooser.showOpenDialog(SubflowDialog.this) == JFileChooser.APPROVE_OPTION) {
					jTextFieldFileSelected.setText(chooser.getSelectedFile().getPath());
				}
			}
		});

		ProEdPanel panel = new ProEdPanel();
		panel.setLayout(new BorderLayout(5, 0));
		panel.add(jTextFieldFileSelected, BorderLayout.CENTER);
		panel.add(buttonFile, BorderLayout.EAST);
		addGeneralField(new ProEdJLabel(text + " :"), panel);
	}

	/**
	 * @return the file of the subprocess, whose path is the one shown
	 */
	public File getSelectedFile() {
		// A new File is built from the text on each call; nothing checks that it exists.
		return new File(jTextFieldFileSelected.getText());
	}

	public ProEdTextField getJTextFieldFileSelected() {
		return jTextFieldFileSelected;
	}
}
