package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdDutyLabel;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Dialog entering one value of an enumeration datafield: a new value, or the new text of the
 * value selected in DatafieldDialog. DatafieldEnumValueAction, listening to the validate button,
 * reads the value back and puts it in the datafield dialog.
 */
public class DatafieldEnumValueDialog extends DialogDyn {

	private static final String CSTE_GENERAL = "General";

	private ProEdTextField jTextFieldValue;

	/**
	 * Dialog of a new value.
	 */
	public DatafieldEnumValueDialog(MainFrame owner, boolean isNew) throws HeadlessException {
		// A new value starts with an empty field.
		this(owner, isNew, null);
	}

	/**
	 * @param value the value edited, shown in the field; null for a new value
	 */
	public DatafieldEnumValueDialog(MainFrame owner, boolean isNew, Object value) throws HeadlessException {
		super("DatafieldEnumValue", owner, isNew);
		try {
			addComponent(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Text"), createPanelGeneral());
			if (value != null) {
				jTextFieldValue.setText(value.toString());
			}
			positionFrame();
			jTextFieldValue.requestFocus();
		} catch (Exception e) {
			// A failure is only traced; the dialog may then lack its field.
			Trace.error(DatafieldEnumValueDialog.class, "DatafieldEnumValueDialog()", e.getMessage());
		}
	}

	/**
	 * The panel holding the value, the only field (token 0 of the Field list).
	 */
	public JComponent createPanelGeneral() {
		ProEdPanel general = new ProEdPanel();
		try {
			// The Field list is separated by spaces, and only its first name is used, for the
			// label. An empty list throws here; the failure is traced and the panel is returned
			// empty.
			String[] fields = Utils.tokenize(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Field"), " ");
			String text = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[0] + ".Text");
			general.setLayout(new GridBagLayout());
			general.setPreferredSize(new Dimension(300, 40));
			jTextFieldValue = new ProEdTextField(true, text);
			general.add(new ProEdDutyLabel(text + " :"),
					UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, GridBagConstraints.NONE, 0));
			general.add(jTextFieldValue,
					UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 25, 0, 5, GridBagConstraints.HORIZONTAL, 1));
		} catch (Exception e) {
			Trace.error(DatafieldEnumValueDialog.class, "createPanelGeneral()", e.getMessage());
		}
		return general;
	}

	/**
	 * A blank value is refused with the missing field message, and the dialog stays open.
	 *
	 * @return true when the value can be used
	 */
	public boolean checkField() {
		// A value made only of spaces counts as blank. getValue still returns the text untrimmed.
		if ((getValue() == null) || getValue().trim().equals("")) {
			new ProEdDialogPane(this, PropertiesManager.getProperty("MissingFieldERROR") + jTextFieldValue.getName(), JOptionPane.ERROR_MESSAGE).setVisible(true);
			return false;
		}
		return true;
	}

	/**
	 * @return the value typed
	 */
	public String getValue() {
		return jTextFieldValue.getText();
	}
}
