package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.DatafieldEnumValueAction;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdCursor;
import com.norrinor.proed.chi.components.ProEdDutyLabel;
import com.norrinor.proed.chi.components.ProEdJCheckBox;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJLabel;
import com.norrinor.proed.chi.components.ProEdJList;
import com.norrinor.proed.chi.components.ProEdJListModel;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.chi.components.ProEdToggleButton;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Cette classe permet de creer, modifier la fenetre de dialogue
 * permettant d'editer, d'afficher les proprietes d'un Datafield
 */
public class DatafieldDialog extends DialogDyn {

    private static final String EMPTY_VALUE = "";
    private static final String CSTE_GENERAL = "General";

    private ProEdTextField jTextFieldName;
    private JComponent jComponentInitValue;
    private ProEdJComboBox jComboBoxType;
    private ProEdPanel panelType;
    private ProEdPanel panelTypeChoice;
    private ProEdJList listEnumValues;

    private ProEdJScrollPane jScrollPane;
    private ProEdJLabel jLabelInitValue;
    private JButton buttonEdit;
    private JButton buttonDelete;
    private ProEdJLabel labelDescription;
    private ProEdTextField textFieldDescription;
    private ProEdJLabel jLabelPropagation;
    private ProEdJCheckBox jCheckboxPropagated;
    private ProEdJCheckBox jCheckboxNotPropagated;
    private ProEdPanel panelCheckPropagation;

    private boolean isProperty = false;
    private Datafield datafield;
    private ProEdPanel general;

    /**
     * Constructeur du panel si ce dernier n'est pas Modifiable
     * permet d'afficher tout les champs
     *
     * @param isNew
     * @param owner
     * @param valid
     */
    public DatafieldDialog(boolean isNew, MainFrame owner, boolean valid) throws HeadlessException {
        // The third argument is false, so dialogs built this way never edit a property; when valid
        // is false the whole general panel is disabled after construction.
        this(owner, isNew, false);
        if (!valid) {
            UtilComponent.recursiveEnabled(general, valid);
        }
    }

    public DatafieldDialog(boolean isNew, MainFrame owner) throws HeadlessException {
        this(owner, isNew, false);

    }

    public DatafieldDialog(MainFrame owner, boolean isNew, boolean isProperty) throws HeadlessException {
        super("Datafield", owner, isNew);
        this.isProperty = isProperty;

        try {
            // PRÉPARATION DE LA FENÊTRE

            // Creation et ajout des panels
            addComponent(
                    PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Text"),
                    createPanelGeneral());


            // dimensionne et positionne la fenetre
            pack();
            setLocation(getLocationCenter());

            // place le curseur dans le champ Name
            jTextFieldName.requestFocus();
        }
        catch (Exception e) {
            Trace.error(DatafieldDialog.class, "DatafieldDialog()", e.getMessage());
        }
    }

    /**
     * Creation du panel general contenant les champs :
     * Name
     * Type
     * Initial Value
     *
     * @return JComponent
     */
    public JComponent createPanelGeneral() {
        String keyGeneral = CSTE_GENERAL + EMPTY_VALUE;

        // The Field property must list at least five tokens: name, type, initial value,
        // description and propagation, read by index below.
        String[] strTabFields = Utils.tokenize(PropertiesManager.getProperty(getAction() + "." + keyGeneral + ".Field"), " ");
        general = new ProEdPanel();
        ProEdDutyLabel labelName;
        GridBagConstraints constraints;
        try {
            // Mise en place du layout du panel
            general.setLayout(new GridBagLayout());
            general.setPreferredSize(new Dimension(400, 300));

            /**
             * ADD NAME
             */

            String keyName = strTabFields[0];
            labelName = new ProEdDutyLabel(PropertiesManager.getProperty(getAction() + "." + keyGeneral + "." + keyName + ".Text") + " :");

            jTextFieldName = new ProEdTextField(true, PropertiesManager.getProperty(getAction() + "." + keyGeneral + "." + keyName + ".Text"));

            if (!isNew) {

            }

            /**
             * ADD INITIAL VALUE
             */

            String keyInitValue = strTabFields[2];
            jLabelInitValue = new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + keyGeneral + "." + keyInitValue + ".Text") + " :");

            jComponentInitValue = new ProEdTextField(false, PropertiesManager.getProperty(getAction() + "." + keyGeneral + "." + keyInitValue + ".Text"));

            /**
             * ADD DESCRIPTION
             */

            String keyDescription = strTabFields[3];
            labelDescription = new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + keyGeneral + "." + keyDescription + ".Text") + " :");
            textFieldDescription = new ProEdTextField();

            /**
             * ADD PROPAGATION
             */

            String keyPropagation = strTabFields[4];
            // On parse la liste des champs de la propagation
            String[] strTabField = Utils.tokenize(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + keyPropagation + ".Field"), " ");

            jLabelPropagation = new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + keyPropagation + ".Text") + " :");

            ButtonGroup buttonGroup = new ButtonGroup();
            panelCheckPropagation = new ProEdPanel(new GridLayout());

            jCheckboxPropagated = new ProEdJCheckBox(strTabField[0]);
            buttonGroup.add(jCheckboxPropagated);
            panelCheckPropagation.add(jCheckboxPropagated);

            jCheckboxNotPropagated = new ProEdJCheckBox(strTabField[1]);
            buttonGroup.add(jCheckboxNotPropagated);
            panelCheckPropagation.add(jCheckboxNotPropagated);

            // Propagated is the default choice until setData reads a property.
            jCheckboxPropagated.setSelected(true);

            // CREATION DES CONTRAINTES POUR LE PANEL GENERAL
            constraints = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, GridBagConstraints.NONE, 0);
            general.add(labelName, constraints);
            constraints = UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 25, 0, 0, GridBagConstraints.BOTH, 0);
            general.add(jTextFieldName, constraints);

            constraints = UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHWEST, 5, 5, 0, 0, GridBagConstraints.NONE, 0);
            general.add(labelDescription, constraints);
            constraints = UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTHWEST, 5, 25, 0, 0, GridBagConstraints.BOTH, 0);
            general.add(textFieldDescription, constraints);

            constraints = UtilComponent.componentAlignment(0, 2, GridBagConstraints.NORTHWEST, 5, 5, 0, 0, GridBagConstraints.NONE, 0);
            general.add(jLabelPropagation, constraints);
            constraints = UtilComponent.componentAlignment(1, 2, GridBagConstraints.NORTHWEST, 5, 25, 0, 0, GridBagConstraints.BOTH, 0);
            general.add(panelCheckPropagation, constraints);

            // The propagation choice is enabled only when the dialog edits a property.
            UtilComponent.recursiveEnabled(panelCheckPropagation, isProperty, true);

            /**
             * ADD Type
             */

            panelType = new ProEdPanel();
            panelType.setBorder(BorderFactory.createTitledBorder(PropertiesManager.getProperty(getAction() + "." + keyGeneral + "." + strTabFields[1] + ".Text")));

            panelTypeChoice = new ProEdPanel();
            panelTypeChoice.setLayout(new GridBagLayout());

            String keyType = strTabFields[1];

            // Liste type
            String listType = PropertiesManager.getProperty(getAction() + "." + keyGeneral + "." + keyType + ".Choice");
            String[] strType = Utils.tokenize(listType, " ");

            // On recupere les choix possible
            int nbType = strType.length - 1;
            String[] sType = new String[nbType];

            for (int i = 0; i < nbType; i++) {

                sType[i] = PropertiesManager.getProperty(strType[i] + ".Text");
            }

            jComboBoxType = new ProEdJComboBox(sType);
            jComboBoxType.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent e) {
                    // Item positions mirror getElementType: index 0 is String, 1 is Enumeration and 2
                    // is Document; the listener compares by reference against those items.
                    if (jComboBoxType.getSelectedItem() == jComboBoxType.getItemAt(1)) { // si Enumeration
                        panelType.removeAll();
                        panelType.revalidate();
                        panelType.add(panelTypeChoice, BorderLayout.NORTH);
                        // Every switch to Enumeration builds a fresh panel with an empty list,
                        // replacing listEnumValues and jComponentInitValue, so values entered
                        // earlier are not carried over.
                        panelType.add(createPanelEnum(null), BorderLayout.CENTER);
                        panelType.revalidate();
                    }
                    else if ((jComboBoxType.getSelectedItem() == jComboBoxType.getItemAt(0)) ||
                            (jComboBoxType.getSelectedItem() == jComboBoxType.getItemAt(2))) {
                        panelType.removeAll();
                        panelType.revalidate();
                        panelType.add(panelTypeChoice, BorderLayout.NORTH);
                        if (jComboBoxType.getSelectedItem() == jComboBoxType.getItemAt(2)) { // si Document
                            // A Document type still shows the initial-value field, but it is
                            // disabled; a String type leaves it editable.
                            panelType.add(createPanelString(false), BorderLayout.SOUTH);
                        }
                        else { // si la liste contient String
                            panelType.add(createPanelString(true), BorderLayout.SOUTH);
                        }
                        panelType.repaint();
                    }
                }
            });

            panelType.setLayout(new BorderLayout());
            // The initial String layout is added before the listener has ever fired, so a new
            // dialog starts with an editable text field.
            panelType.add(createPanelString(true), BorderLayout.SOUTH);

            constraints = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHWEST, 5, 5, 10, 0, GridBagConstraints.BOTH, 0);
            panelTypeChoice.add(jComboBoxType, constraints);

            // ajout du panel type
            panelType.add(panelTypeChoice, BorderLayout.NORTH);

            constraints = UtilComponent.componentAlignment(0, 3, GridBagConstraints.NORTHWEST, 10, 5, 5, 0, GridBagConstraints.BOTH, 1);
            constraints.gridwidth = 2;
            general.add(panelType, constraints);

        }
        catch (Exception e) {
            e.printStackTrace();
            Trace.error(DatafieldDialog.class, "createPanelGeneral()", e.getMessage());
        }// fin try...catch

        // Met le panel contenu dans un JscrollPane
        ProEdJScrollPane scrollPane = new ProEdJScrollPane(general);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        return scrollPane;
    }// fin createPanelGeneral


/**
 * Creation du panel enumerationTabInitialValue
 * contenant les champs :
 * EnumerationValues
 * InitialValue
 *
 * @return ProEdPanel
 */
private ProEdPanel createPanelEnum(String[] data) {
    ProEdPanel panel = new ProEdPanel();

    try {
        // Mise en place du layout du panel
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setHgap(5);
        borderLayout.setVgap(5);
        panel.setLayout(borderLayout);

        ProEdJListModel listModel;
        String[] initValues;

        if (data != null) {
            // The list model is built from the data array, and the combo from initValues, which
            // adds a trailing empty entry so that no initial value can be chosen.
            listModel = new ProEdJListModel(data);
            initValues = new String[data.length + 1];
            System.arraycopy(data, 0, initValues, 0, data.length);
            initValues[data.length] = "";
            jComponentInitValue = new ProEdJComboBox(initValues);
        }
        else {
            // The vector is given to the list model before the empty entry is added and is then
            // shared with the combo, so the list model may also see that entry.
            Vector value = new Vector();
            listModel = new ProEdJListModel(value);

            value.add("");
            jComponentInitValue = new ProEdJComboBox(value);
        }

        listEnumValues = new ProEdJList(listModel);

        jScrollPane = new ProEdJScrollPane(listEnumValues);

        // CREATION DES BOUTONS
        panel.add(jScrollPane, BorderLayout.CENTER);


        final ProEdPanel panelEnumButtons = new ProEdPanel();
        panelEnumButtons.setLayout(new BoxLayout(panelEnumButtons, BoxLayout.Y_AXIS));
        panelEnumButtons.setBackground(new Utils().getColor());
        Buttons buttons = new Buttons();
        /*
       * Ajoute les boutons "Add", "Delete", "Edit" des enumerationValues
       */

        /**
         * CREATION DU BOUTON ADD
         * et evenements lies
         */
        JButton buttonAdd = buttons.createButtonAdd();

        buttonAdd.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {

                DatafieldEnumValueDialog dialog = new DatafieldEnumValueDialog(owner, true);
                dialog.getButtonValidate().addActionListener(new DatafieldEnumValueAction(
                        DatafieldDialog.this,
                        dialog,
                        listEnumValues,
                        DatafieldEnumValueAction.ADD_ACTION));
                dialog.setVisible(true);
            }
        });

        /**
         * CREATION DU BOUTON EDIT
         * et evenements lies
         */
        buttonEdit = buttons.createButtonEdit();


        /**
         * CREATION DU BOUTON DELETE
         * et evenements lies
         */
        buttonDelete = buttons.createButtonDelete();


        panelEnumButtons.add(buttonAdd);
        panelEnumButtons.add(Box.createRigidArea(new Dimension(0, 5)));
        panelEnumButtons.add(buttonEdit);


        /**
         * CREATION DU BOUTON EDIT
         * et evenements lies
         */
        buttonEdit.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {

                // Edit needs a selected value; without one the click does nothing.
                if (listEnumValues.getSelectedValue() != null) {

                    DatafieldEnumValueDialog dialog = new DatafieldEnumValueDialog(owner, false, listEnumValues.getSelectedValue());
                    dialog.getButtonValidate().addActionListener(new DatafieldEnumValueAction(
                            DatafieldDialog.this,
                            dialog,
                            listEnumValues,
                            DatafieldEnumValueAction.UPDATE_ACTION));
                    dialog.setVisible(true);
                }
            }
        });
        panelEnumButtons.add(Box.createRigidArea(new Dimension(0, 5)));
        panelEnumButtons.add(buttonDelete);

        /**
         * CREATION DU BOUTON DELETE
         * et evenements lies
         */
        buttonDelete.addActionListener(new DatafieldEnumValueAction(this, listEnumValues, DatafieldEnumValueAction.DELETE_ACTION));

        panelEnumButtons.add(Box.createRigidArea(new Dimension(0, 5)));
        panel.add(panelEnumButtons, BorderLayout.EAST);

        /**
         * AJOUT DU PANNEAU CONTENANT INIT VALUE
         */

        panel.add(createInitValuePanel(), BorderLayout.SOUTH);

        // A new datafield starts with no values, so edit and delete stay off; for an existing one
        // they follow whether its stored enumeration has values, which needs datafield set
        // beforehand by setData.
        if (isNew) {
            buttonDelete.setEnabled(false);
            buttonEdit.setEnabled(false);
        }
        else {
            if ((datafield.getEnumerationValues() != null) && (datafield.getEnumerationValues().length != 0)) {
                buttonDelete.setEnabled(true);
                buttonEdit.setEnabled(true);
            }
            else {
                buttonDelete.setEnabled(false);
                buttonEdit.setEnabled(false);
            }
        }

        // On ajoute un listener sur le modele de la liste afin de rendre le bouton delete accessible,
        // si un enum a ete associe ou cache
        ((ProEdJListModel) listEnumValues.getModel()).addListDataListener(new ListDataListener() {

            public void contentsChanged(ListDataEvent e) {

            }

            // Any insertion into the model enables edit and delete; they are disabled again only
            // when removals empty the list.
            public void intervalAdded(ListDataEvent e) {
                buttonDelete.setEnabled(true);
                buttonEdit.setEnabled(true);
            }

            public void intervalRemoved(ListDataEvent e) {
                if (((ProEdJListModel) listEnumValues.getModel()).getSize() == 0) {
                    buttonDelete.setEnabled(false);
                    buttonEdit.setEnabled(false);
                }
            }
        });
    }
    catch (RuntimeException e) {
        e.printStackTrace();
        Trace.error(DatafieldDialog.class, "createPanelEnum(data)", e.getMessage());
    }// fin try...catch

    return panel;
}// fin createPanelEnum()


private ProEdPanel createInitValuePanel() {
    ProEdPanel panel = new ProEdPanel();
    GridBagConstraints constraints;

    try {
        // Mise en place du layout du panel
        panel.setLayout(new GridBagLayout());

        // CREATION DES CONTRAINTES POUR LE PANEL INIT VALUE
        constraints = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, GridBagConstraints.NONE, 0);
        panel.add(jLabelInitValue, constraints);
        constraints = UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTHWEST, 5, 25, 0, 0, GridBagConstraints.BOTH, 0);
        panel.add(jComponentInitValue, constraints);

    }
    catch (RuntimeException e) {
        Trace.error(DatafieldDialog.class, "createInitValuePanel()", e.getMessage());
    }// fin try...catch
    return panel;
}


/**
 * Creation du panel contenant le champ InitialValue
 * sous forme de zone de texte
 *
 * @return ProEdPanel
 */
private ProEdPanel createPanelString(boolean enabled) {
    // A new text field replaces jComponentInitValue, so any enumeration combo and its values are
    // dropped when switching to String or Document.
    jComponentInitValue = new ProEdTextField(false, jLabelInitValue.getText());

    ProEdPanel panel = createInitValuePanel();

    // When enabled is false the field is explicitly disabled after the recursive call, so the flag
    // decides the final state of the input.
    UtilComponent.recursiveEnabled(panel, isProperty, enabled);
    jComponentInitValue.setEnabled(enabled);
    return panel;
}// fin createPanelString

public String getName() {
    return jTextFieldName.getText();
}


public String getElementType() {
    if (jComboBoxType.getSelectedItem().equals(jComboBoxType.getItemAt(0))) {
        return "String";
    }
    else if (jComboBoxType.getSelectedItem().equals(jComboBoxType.getItemAt(1))) {
        return "Enumeration";
    }
    else if (jComboBoxType.getSelectedItem().equals(jComboBoxType.getItemAt(2))) {
        return "Document";
    }
    else {
        return null;
    }
}

public String getInitValue() {

    // A combo with nothing selected yields an empty string, which keeps the later equals call from
    // failing on a null item.
    if ((jComponentInitValue instanceof ProEdJComboBox) &&
            (((ProEdJComboBox) jComponentInitValue).getSelectedItem() == null)) {
        return "";
    }

    // A text field returns its text as is, even when empty; a combo returns null only when its
    // selected item is the empty string.
    return (jComponentInitValue instanceof ProEdTextField) ? ((ProEdTextField) jComponentInitValue).getText() :
            !((ProEdJComboBox) jComponentInitValue).getSelectedItem().equals("") ?
                    ((ProEdJComboBox) jComponentInitValue).getSelectedItem().toString() : null;
}

public void setName(String name) {
    jTextFieldName.setText(name);
}

public void setType(String type) {

    try {
        // The type string is first tried as an item, then the index is set explicitly, because the
        // combo shows localized labels that may differ from the stored type names.
        jComboBoxType.setSelectedItem(type);
    }
    catch (RuntimeException e) {
        Trace.error(DatafieldDialog.class, "setType()", e.getMessage());
    }
    if ("String".equals(type)) {
        jComboBoxType.setSelectedIndex(0);
    }
    else if ("Enumeration".equals(type)) {
        jComboBoxType.setSelectedIndex(1);
    }
    else if ("Document".equals(type)) {
        jComboBoxType.setSelectedIndex(2);
    }
}

public void setInitValue(String initValue) {
    try {
        if (jComponentInitValue instanceof ProEdJComboBox) {
            ((ProEdJComboBox) jComponentInitValue).setSelectedItem(initValue);
        }
        else if (jComponentInitValue instanceof ProEdTextField) {
            ((ProEdTextField) jComponentInitValue).setText(initValue);
        }
    }
    catch (RuntimeException e) {
        Trace.error(DatafieldDialog.class, "setInitValue()", e.getMessage());
    }

}

public JComponent getJComponentInitValue() {
    return jComponentInitValue;
}

public ProEdJList getListEnumValues() {
    // For the String type no enumeration list is exposed, so callers get null; for Enumeration and
    // Document the current list is returned.
    return jComboBoxType.getSelectedItem() == jComboBoxType.getItemAt(0) ? null : listEnumValues;
}

public String getSelectedEnumValue() {
    ProEdJList listSelected = getListEnumValues();
    return listSelected != null ? (String) listSelected.getSelectedValue() : null;
}

public void setListEnumValues(String[] items) {
    // The items replace the values of the list shown and of the initial value's combo, which
    // keeps its empty entry, so the list's listeners and buttons act on them.
    ((ProEdJListModel) listEnumValues.getModel()).removeAllElements();
    ((ProEdJComboBox) jComponentInitValue).removeAllItems();
    ((ProEdJComboBox) jComponentInitValue).addItem(EMPTY_VALUE);
    for (int i = 0; i < items.length; i++) {
        addNewEnumerationValue(items[i]);
    }
}

public String getDescription() {
    // Blank or whitespace-only descriptions are reported as null, so an empty field never reaches
    // the model as text.
    return textFieldDescription.getText() == null || textFieldDescription.getText().trim().equals("") ? null : textFieldDescription.getText();
}

public void setDescription(String description) {
    textFieldDescription.setText(description);
}

public boolean checkSpace() {
    boolean valid = true;

    try {
        // A name containing a space makes the check fail; a null name passes.
        if ((jTextFieldName.getText() != null) && (jTextFieldName.getText().indexOf(' ') != -1)) {
            valid = false;
        }

    }
    catch (RuntimeException e) {
        e.printStackTrace();
    }
    return valid;
}


/*
* Permet de verifier les champs suivants :
*	Name	 :
*/
public boolean checkFields() {

    boolean returnValue = true;

    try {
        // A name with leading or trailing whitespace is rejected here, whatever the type.
        if ((jTextFieldName.getText() != null) && (!jTextFieldName.getText().trim().equals(jTextFieldName.getText()))) {
            System.out.println();
            returnValue = false;
        }
        if ((!jTextFieldName.isDuty()) ||
                (jTextFieldName.getText() == null) || (jTextFieldName.getText().equals(EMPTY_VALUE))) {
            returnValue = false;
        }
        else {
            // The result of the whitespace check is kept, and the Enumeration type needs at
            // least one value (firstMissingField names them).
            if ((jComboBoxType.getSelectedItem() == jComboBoxType.getItemAt(1)) && (listEnumValues.getModel().getSize() == 0)) {
                returnValue = false;
            }
        }
    }
    catch (RuntimeException e) {
        Trace.error(this.getClass(), "checkFields()", e.getMessage());
    }

    return returnValue;
}


/**
 * Retourne le nom du premier champ qui ne contient
 * pas la valeur attendue
 *
 * @return String Le nom du premier champ ne contenant pas la valeur attendue
 */

public String firstMissingField() {

    // S'il manque une valeur au champs nom
    if ((jTextFieldName.isDuty()) && (jTextFieldName.getText().equals(EMPTY_VALUE))) {
        return jTextFieldName.getName();
    }
    else if (jComboBoxType.getSelectedItem() == jComboBoxType.getItemAt(1)) {
        if (listEnumValues.getModel().getSize() == 0) {
            return PropertiesManager.getProperty("EnumValueERROR");
        }
        else {
            return "";
        }

    }
    else {
        return "";
    }

}


public static void main(String args[]) {
    new PropertiesManager();

    DatafieldDialog datafieldDialog = new DatafieldDialog(true, null);

    datafieldDialog.setVisible(true);
}


public void actionCancel() {
    try {
        // Cancelling restores the default graph cursor and reselects the Cursor tool button before
        // closing.
        owner.getGraph().setCursor(ProEdCursor.getDefaultCursor());
        ((ProEdToggleButton) (owner.getbarFactory().getButton("Cursor"))).setSelected(true);
        super.actionCancel();
    }
    catch (RuntimeException e) {
        Trace.error(this.getClass(), "actionCancel()", e.getMessage());

    }
}


/**
 * initialise la fenetre avec les donnees du datafield
 * a edite
 *
 * @param data
 */
public void setData(Object data) {
    try {
        Datafield datafield = null;
        // A Property supplies both its datafield and its propagation flag; a Datafield only
        // supplies the field data and leaves the propagation choice as is.
        if (data instanceof Property && data != null) {
            Property property = (Property) data;
            datafield = property.getDatafield();
            if (property.isPropaged()) {
                jCheckboxNotPropagated.setSelected(false);
                jCheckboxPropagated.setSelected(true);
            }
            else {
                jCheckboxPropagated.setSelected(false);
                jCheckboxNotPropagated.setSelected(true);
            }
        }
        if (data instanceof Datafield && data != null) {
            datafield = (Datafield) data;
        }

        if (datafield != null) {
            this.datafield = datafield;
            setName(datafield.getName());
            setType(datafield.getType());
            // The type panel is rebuilt here because the item listener only reacts to selection
            // changes and may not fire if the same type was already selected.
            if (datafield.getType().equals("Enumeration")) {
                panelType.removeAll();
                panelType.add(panelTypeChoice, BorderLayout.NORTH);
                panelType.add(createPanelEnum(datafield.getEnumerationValues()), BorderLayout.CENTER);
            }
            else if (datafield.getType().equals("String")) {

                panelType.removeAll();
                panelType.add(panelTypeChoice, BorderLayout.NORTH);
                panelType.add(createPanelString(true), BorderLayout.SOUTH);
            }
            else if (datafield.getType().equals("Document")) {
                panelType.removeAll();
                panelType.add(panelTypeChoice, BorderLayout.NORTH);
                panelType.add(createPanelString(false), BorderLayout.SOUTH);
            }

            // The initial value is applied after the type panel is rebuilt, so it goes into the
            // component that matches the type.
            setInitValue(datafield.getInitialValue());
            if (datafield.getDescription() != null && !datafield.equals("")) {
                setDescription(datafield.getDescription());
            }
        }
    }
    catch (RuntimeException e) {
        e.printStackTrace();
        Trace.error(this.getClass(), "setData(datafield)", e.getMessage());
    }
}


/**
 * ajoute une nouvelle valeur a l'enumeration
 * <p/>
 * L'ajout s'effectue a la fois dans la liste contenant les enum
 * et dans la combobox contenant les init values
 *
 * @param newValue
 */

public void addNewEnumerationValue(String newValue) {
    try {
        ((ProEdJListModel) listEnumValues.getModel()).addElement(newValue);
        ((ProEdJComboBox) jComponentInitValue).addItem(newValue);
        listEnumValues.updateUI();
    }
    catch (RuntimeException e) {
        Trace.error(this.getClass(), "addNewEnumerationValue(newValue)", e.getMessage());
    }

}

/**
 * edite une valeur existante d'une enumeration
 * <p/>
 * l'edite s'effectue a la fois dans la liste contenant les enum
 * et dans la combobox contenant les init values
 *
 * @param newValue
 */

public void editEnumerationValue(String newValue) {
    try {
        // On recupere tout d'abord la valeur a modifier
        Object oldValue = listEnumValues.getSelectedValue();

        // On remplace la valeur dans la liste
        ((ProEdJListModel) listEnumValues.getModel()).setElementAt(newValue, listEnumValues.getSelectedIndex());

        // On supprime la valeur dans le combobox et on place la nouvelle
        ((ProEdJComboBox) jComponentInitValue).removeItem(oldValue);
        ((ProEdJComboBox) jComponentInitValue).addItem(newValue);

        listEnumValues.updateUI();
    }
    catch (RuntimeException e) {
        Trace.error(this.getClass(), "editEnumerationValue(newValue)", e.getMessage());
    }

}

/**
 * supprime la valeur selectionnee de la liste des enumeration
 */

public void deleteEnumerationValueValue() {
    try {
        ((ProEdJComboBox) jComponentInitValue).removeItem(listEnumValues.getSelectedValue());
        ((ProEdJListModel) listEnumValues.getModel()).removeElement(listEnumValues.getSelectedValue());
        listEnumValues.updateUI();
    }
    catch (RuntimeException e) {
        Trace.error(this.getClass(), "deleteEnumerationValueValue()", e.getMessage());
    }
}


public boolean isPropagated() {
    return this.jCheckboxPropagated.isSelected();
}
}
