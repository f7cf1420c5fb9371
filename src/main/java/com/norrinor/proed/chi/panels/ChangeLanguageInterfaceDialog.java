/*
 * Shows a one-panel dialog for choosing the interface language from a combo box. The field names
 * come from the property action + ".General.Field", split on spaces. The first name supplies the
 * label text, and the next three each supply a display Text and a stored Value for one entry. The
 * entry whose Value matches the configured "language" ignoring case is preselected, and
 * getLanguage returns the selected entry's Value. The panel is built before pack so that the
 * dialog sizes to it.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.ProEdDutyLabel;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.resources.ConfigManager;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class ChangeLanguageInterfaceDialog extends DialogDyn
{
    private static final String CSTE_GENERAL = "General";


    private ProEdJComboBox jComboboxLanguages;

    private ProEdJScrollPane jScrollPaneGeneral;
    private ProEdPanel general;

    public ChangeLanguageInterfaceDialog(MainFrame frame)
    {
        // "Language" is the action name that prefixes every property key read by this dialog.
        super("Language", frame, false);
        try
        {
            try
            {
                addComponent("", createPanelGeneral());
                pack();
                setLocation(getLocationCenter());
                jComboboxLanguages.requestFocus();
            }
            catch (HeadlessException e)
            {
                // Headless failures are logged with the exception class; other exceptions reach
                // the outer catch, which also stops construction.
                Trace.error(ParticipantDialog.class, "ChangeLanguageInterfaceDialog()", e.getClass() + "=>" + e.getMessage());
            }
        }
        catch (Exception e)
        {
            Trace.error(getClass(), "ChangeLanguageInterfaceDialog()", e.getMessage());
            return;
        }
    }

    public JComponent createPanelGeneral()
    {
        try
        {

            // At least four tokens are required. With the value "A B C D", the label comes from A
            // and the entries from B, C and D; fewer tokens throw an index error that the catch
            // below logs.
            String fields[] = Utils.tokenize(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Field"), " ");


            String generalLabel;

            general = new ProEdPanel();

            jScrollPaneGeneral = new ProEdJScrollPane(general);
            jScrollPaneGeneral.setBorder(BorderFactory.createEmptyBorder());

            general.setLayout(new GridBagLayout());
            // The preferred size of 200 by 40 bounds the panel inside its scroll pane.
            general.setPreferredSize(new Dimension(200, 40));



            generalLabel = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[0] + ".Text") + " :";
            ProEdDutyLabel jLabelLanguage = new ProEdDutyLabel(generalLabel);


            // initLanguages has to run before the combo box is added, because it is the method
            // that creates the combo box.
            initLanguages(fields);

            // The label sits in column 0, anchored north-east. The combo box sits in column 1,
            // filling BOTH directions, with a 25-pixel left gap.
            GridBagConstraints gbcLanguageLabel = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, GridBagConstraints.NONE, 0);
            general.add(jLabelLanguage, gbcLanguageLabel);

            GridBagConstraints gbcLanguageComp = UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 25, 0, 0, GridBagConstraints.BOTH, 0);
            general.add(jComboboxLanguages, gbcLanguageComp);

        }
        catch (Exception e)
        {
            Trace.error(getClass(), "createPanelGeneral()", e.getMessage());
        }
       
        // Returned even after a failure; if the error happened before the panel was created, this
        // is null.
        return general;
    }

    public void initLanguages(String[] fields)
    {
		String strInitLanguage = ConfigManager.getProperty("language");
    	jComboboxLanguages = new ProEdJComboBox();
        // Only indexes 1 to 3 are read, so extra tokens are ignored and the list always has
        // exactly three entries.
        for(int i = 1;i<4;i++)
        {
			String text = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[i] + ".Text");
			String value = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[i] + ".Value");
			ChangeLanguageComboData languageData = new ChangeLanguageComboData(text, value);
			jComboboxLanguages.addItem(languageData);
			// Case-insensitive match: a configured value differing only in letter case still
			// selects the entry.
			if(value.compareToIgnoreCase(strInitLanguage)==0)
				jComboboxLanguages.setSelectedItem(languageData);
        }
        
    }

    public String getLanguage()
    {
    	// The cast requires every item to be a ChangeLanguageComboData, which initLanguages
    	// guarantees.
    	return ((ChangeLanguageComboData)jComboboxLanguages.getSelectedItem()).getValue();
    }
    
   
	public void actionCancel() {
		super.actionCancel();
	}
}
