/*
 * Builds a modal dialog for entering a deadline, which is either a relative delay in days and
 * hours or an absolute date and time, plus an optional exception hook chosen in an editable combo
 * box. Every constructor ends in the three-argument one: it keeps the table of already configured
 * deadlines, builds the single general panel with createPanelGeneral, then packs and centres the
 * dialog. The four-argument constructor then presets the fields through setData. Ecouteur switches
 * which group of fields is enabled when a radio button changes. getCondition encodes the chosen
 * mode into a string, and setCondition decodes the same string back into the fields.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.ProEdCalendarFrame;
import com.norrinor.proed.chi.components.ProEdDutyLabel;
import com.norrinor.proed.chi.components.ProEdFormattedTextField;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJLabel;
import com.norrinor.proed.chi.components.ProEdJRadioButton;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdListCellRenderer;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.table.TableModel;

/**
 * All input fields are created inside createPanelGeneral, so getCondition, setCondition,
 * getException and setData rely on it having completed; if it stops early, the fields built after
 * that point stay null.
 */
public class DeadlineDialog extends DialogDyn {

    final private static String CST_TYPE_DAYS             = "DAYS";
    final private static String CST_TYPE_HOURS            = "HOURS";
    /**
     * Only these two type keys are used here; each is handed to ProEdFormattedTextField to choose
     * the format of the absolute date field and the absolute time field.
     */
    final private static String CST_TYPE_ABSOLUTE         = "ABSOLUTE";
    final private static String CST_TYPE_ABSOLUTE_HOURS   = "ABSOLUTE_HOURS";

    /**
     * Column 0 of each row in this table's model must hold a DeadLine. It may be null, as in main,
     * and then hookFound treats no hook as already used.
     */
    final private ProEdJTable   existingDeadlines;

    /**
     * One listener instance is shared by both radio buttons, so it works from their current state
     * and not from the event source.
     */
    private Ecouteur        ecouteur = new Ecouteur();

    /** Constantes liees a la panel Onglet General */
    final static private String CSTE_GENERAL = "General";

    /**
     * Rebuilt by every call to setDataForHooks. It is editable, so its selection can be typed text
     * instead of a Hook, which getException handles.
     */
    private ProEdJComboBox jComboBoxException;

    private ProEdJRadioButton jRadioButtonRelative;

    private ProEdJRadioButton jRadioButtonAbsolute;

    private ProEdTextField textFieldHours;

    private ProEdTextField textFieldDays;

    private ProEdFormattedTextField textFieldAbsolute;

    private ProEdFormattedTextField textFieldAbsoluteHours;

    /**
     * Replaced by a new frame on each click of buttonDate.
     */
    private ProEdCalendarFrame calendarFrame;

    private JButton buttonDate;
    /** Fin des constantes liees a la panel General */

    /** Constructor :
     * 
     * @param isNew
     * @param frame
     * @param table
     * @throws java.awt.HeadlessException
     */
    public DeadlineDialog(boolean isNew, MainFrame frame, ProEdJTable table) throws HeadlessException {
        // Only reorders the arguments; no data is preset, so the dialog opens in relative mode
        // with empty days and hours and today's date in the absolute field.
        this(frame, isNew, table);
    }

    /** Constructor :
     * @param isNew
     * @param frame
     * @param deadline
     * @param table
     * @throws java.awt.HeadlessException
     */
    public DeadlineDialog(boolean isNew, MainFrame frame, DeadLine deadline, ProEdJTable table) throws HeadlessException {
        // setData has to run after this(...) because it writes into fields that exist only once
        // createPanelGeneral has built them.
        this(frame, isNew, table);
        // set the data
        setData(deadline);
    }

    /**
     * Constructor : builds the dialog for the "Deadline" action.
     *
     * @param frame
     * @param isNew
     * @param table : the already configured deadlines
     */
    public DeadlineDialog(MainFrame frame, boolean isNew, ProEdJTable table) throws HeadlessException {
        // "Deadline" becomes the action returned by getAction, which is the prefix of every
        // property key read here, such as "Deadline.General.Text" for the tab title.
        super("Deadline", frame, isNew);

        // Assigned before createPanelGeneral runs because setDataForHooks calls hookFound, which
        // reads this table.
        existingDeadlines = table;

        // Any exception is only traced, which leaves a dialog that may be partly built but can
        // still be shown.
        try {
            addComponent(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Text"),
                    createPanelGeneral());
            // pack must come before setLocation because getLocationCenter centres using the
            // dialog's current size.
            pack();
            setLocation(getLocationCenter());
            // Runs after pack and centring, so it is not part of the size used for positioning.
            textFieldDays.setSize(new Dimension(30, 20));
        } catch (Exception e) {
            Trace.error(DeadlineDialog.class, "DeadlineDialog()", e.getMessage());
        }
    }

    /** Creation et remplissage de la partie Generale
     *
     * @return JComponent
     */
    public JComponent createPanelGeneral() {

        // The property holds space-separated field names, and indexes 0 to 6 are read below: 0
        // general label, 1 relative button, 2 days label, 3 hours label, 4 absolute button, 5
        // exception label, 6 date button. With fewer than seven tokens an index error is caught at
        // the end and the panel is left partly filled.
        String[] tabName = Utils.tokenize(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Field"), " ");

        ProEdPanel panelIn = new ProEdPanel();
        try {
            panelIn.setLayout(new GridBagLayout());

            ProEdJLabel labelDays;

            ProEdPanel panelGeneration = new ProEdPanel();
            panelGeneration.setLayout(new GridBagLayout());

            ProEdJLabel jLabelGen = new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[0] + ".Text") + " :");

            // The group makes the two radio buttons mutually exclusive, and Ecouteur depends on
            // exactly one of them being selected.
            ButtonGroup conditionMode = new ButtonGroup();
            jRadioButtonRelative = new ProEdJRadioButton(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[1] + ".Text") + " :");
            conditionMode.add(jRadioButtonRelative);

            // le bouton relatif est selectionne par defaut
            jRadioButtonRelative.setSelected(true);

            // The listener is added after the default selection, so it does not fire for it; the
            // initial enabled states are set by hand below instead.
            jRadioButtonRelative.addItemListener(ecouteur);

            labelDays = new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[2] + ".Text"));
            textFieldDays = new ProEdTextField();
            ProEdJLabel labelHours = new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[3] + ".Text"));
            textFieldHours = new ProEdTextField();

            jRadioButtonAbsolute = new ProEdJRadioButton(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[4] + ".Text") + " :");
            conditionMode.add(jRadioButtonAbsolute);

            jRadioButtonAbsolute.addItemListener(ecouteur);

            // Never made editable, and Ecouteur only enables it, so its text changes through
            // setText here, in setCondition, or through the calendar frame it is given.
            textFieldAbsolute = new ProEdFormattedTextField(CST_TYPE_ABSOLUTE);
            textFieldAbsolute.setEditable(false);

            // fill the field 
            GregorianCalendar cal = new GregorianCalendar();

            // DAY_OF_MONTH and MONTH are padded to two digits, and MONTH is zero-based, so the
            // third month gives a raw 2 that becomes "03".
            String day = String.valueOf(cal.get(GregorianCalendar.DAY_OF_MONTH));
            if (day.length() == 1) {
                day = "0" + day;
            }
            String month = String.valueOf(cal.get(GregorianCalendar.MONTH) + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }

            // The dd/mm/yyyy shape built here is what getCondition splits on "/".
            textFieldAbsolute.setText(day + "/" + month + "/" + String.valueOf(cal.get(GregorianCalendar.YEAR)));
            textFieldAbsolute.setEnabled(false);

            buttonDate = new JButton("...");
            buttonDate.setText(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[6] + ".Text"));
            buttonDate.setPreferredSize(new Dimension(40, 20));
            buttonDate.setMargin(new Insets(2, 2, 2, 2));
            // Each click opens a new calendar frame tied to textFieldAbsolute. getLocationCenter
            // uses this dialog's size, so the frame is placed where the dialog itself would be
            // centred.
            buttonDate.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    calendarFrame = new ProEdCalendarFrame(textFieldAbsolute);
                    calendarFrame.setLocation(getLocationCenter());
                    calendarFrame.setVisible(true);
                }
            });
            // The date button and both absolute fields start disabled to match the default
            // relative mode; Ecouteur enables them later.
            buttonDate.setEnabled(false);
            textFieldAbsoluteHours = new ProEdFormattedTextField(CST_TYPE_ABSOLUTE_HOURS);
            textFieldAbsoluteHours.setEnabled(false);

            GridBagConstraints rightGridBagConstraints;

            // Row 0 holds the label, relative button, days field and label, and hours field and
            // label in columns 0 to 5. Row 1 holds the absolute button in column 1, the date field
            // over columns 2 and 3, the button in column 4 and the time field from column 5.
            rightGridBagConstraints = UtilComponent.componentAlignment(0, 0, GridBagConstraints.NORTHWEST, 5, 5, 0, 5, GridBagConstraints.NONE, 0);
            panelGeneration.add(jLabelGen, rightGridBagConstraints);

            rightGridBagConstraints = UtilComponent.componentAlignment(1, 0, GridBagConstraints.NORTH, 5, 15, 0, 5, GridBagConstraints.NONE, 0);
            panelGeneration.add(jRadioButtonRelative, rightGridBagConstraints);

            rightGridBagConstraints = UtilComponent.componentAlignment(2, 0, GridBagConstraints.NORTHEAST, 5, 5, 0, 0, GridBagConstraints.BOTH, 0);
            panelGeneration.add(textFieldDays, rightGridBagConstraints);

            rightGridBagConstraints = UtilComponent.componentAlignment(3, 0, GridBagConstraints.EAST, 10, 5, 0, 0, GridBagConstraints.NONE, 0);
            panelGeneration.add(labelDays, rightGridBagConstraints);

            rightGridBagConstraints = UtilComponent.componentAlignment(4, 0, GridBagConstraints.NORTHEAST, 5, 10, 0, 0, GridBagConstraints.BOTH, 0);
            panelGeneration.add(textFieldHours, rightGridBagConstraints);
            rightGridBagConstraints = UtilComponent.componentAlignment(5, 0, GridBagConstraints.EAST, 10, 5, 0, 0, GridBagConstraints.NONE, 0);
            panelGeneration.add(labelHours, rightGridBagConstraints);

            rightGridBagConstraints = UtilComponent.componentAlignment(1, 1, GridBagConstraints.NORTH, 5, 15, 0, 5, GridBagConstraints.NONE, 0);
            panelGeneration.add(jRadioButtonAbsolute, rightGridBagConstraints);

            rightGridBagConstraints = UtilComponent.componentAlignment(2, 1, GridBagConstraints.NORTHEAST, 5, 5, 0, 0, GridBagConstraints.BOTH, 0);
            rightGridBagConstraints.gridwidth = 2;
            panelGeneration.add(textFieldAbsolute, rightGridBagConstraints);

            rightGridBagConstraints = UtilComponent.componentAlignment(4, 1, GridBagConstraints.NORTHEAST, 5, 0, 0, 5, GridBagConstraints.BOTH, 0);
            panelGeneration.add(buttonDate, rightGridBagConstraints);

            rightGridBagConstraints = UtilComponent.componentAlignment(5, 1, GridBagConstraints.NORTHEAST, 5, 5, 0, 5, GridBagConstraints.BOTH, 0);
            rightGridBagConstraints.gridwidth = 2;
            panelGeneration.add(textFieldAbsoluteHours, rightGridBagConstraints);

            // Bloc gerant l'exception
            ProEdDutyLabel jLabelEx = new ProEdDutyLabel(
                    PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + tabName[5] + ".Text")
                    + " :");

            // Ajout des hooks si il est braché sur le serveur bonita
            setDataForHooks();

            // The inner panel spans six columns and two rows of panelIn, which is why the
            // exception row is placed at row 3. setDataForHooks must already have run so that
            // jComboBoxException exists when it is added below.
            rightGridBagConstraints = UtilComponent.componentAlignment(0, 1, GridBagConstraints.NORTHWEST, 5, 0, 0, 5, GridBagConstraints.NONE, 0);
            rightGridBagConstraints.gridwidth = 6;
            rightGridBagConstraints.gridheight = 2;

            panelIn.add(panelGeneration, rightGridBagConstraints);

            rightGridBagConstraints = UtilComponent.componentAlignment(0, 3, GridBagConstraints.NORTHEAST, 25, 5, 0, 5, GridBagConstraints.NONE, 0);
            panelIn.add(jLabelEx, rightGridBagConstraints);
            rightGridBagConstraints = UtilComponent.componentAlignment(1, 3, GridBagConstraints.NORTHWEST, 25, 25, 0, 0, GridBagConstraints.BOTH, 0);
            panelIn.add(jComboBoxException, rightGridBagConstraints);

        } catch (Exception e) {
            Trace.error(DeadlineDialog.class, "createPanelGeneral()", e.getMessage());
        }

        // The scroll pane is returned even when building failed partway, so the dialog still
        // receives whatever was added.
        ProEdJScrollPane scrollPane = new ProEdJScrollPane(panelIn);
        // Suppress the scrollPane border
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        return scrollPane;
    }

    /** Fill the JCombobox for the hooks.
     * 
     */
    private void setDataForHooks() {
        // A new combo is created on every call, so any earlier reference to the old one no longer
        // reflects the dialog.
        jComboBoxException = new ProEdJComboBox();
        jComboBoxException.setRenderer(new ProEdListCellRenderer());
        jComboBoxException.setEditable(true);

        // Only if it's not disconnected
        if (BonitaEngine.isConnected()) {
            // get all JavaHooks
            Collection col = BonitaEngine.getJavaHooks("onDeadline");
            if (col != null) {
                Iterator iterator = col.iterator();
                while (iterator.hasNext()) {
                    Hook hook = new Hook("Java hook", (String) iterator.next());
                    // test si le hook n'est pas deja affecte
                    if (!hookFound(hook.getName())) {
                        jComboBoxException.addItem(hook);
                    }
                }
            }
        }

        //force the component to be non selected on startup
        jComboBoxException.setSelectedItem(null);

    }

    /** Find in the existing and configured Hooks, if the hook name is found
     * 
     * @param name : hook name to find.
     * @return True if it is found. 
     */
    private boolean hookFound(String name) {
        // A null table means no hook counts as already used.
        if (null == existingDeadlines) {
            return false;
        }
        TableModel model = existingDeadlines.getModel();
        for (int i = 0; i < model.getRowCount(); i++) {
            // Rows with no exception are skipped, and names are compared with exact,
            // case-sensitive equals.
            Hook exception = ((DeadLine) model.getValueAt(i, 0)).getException();
            if (exception != null && exception.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A listed Hook is returned as it is. Typed text, which the editable combo holds as a non-Hook
     * item, is wrapped with the one-argument Hook constructor. Null means nothing is selected.
     */
    public Hook getException() {
        if (jComboBoxException.getSelectedItem() != null) {
            if (jComboBoxException.getSelectedItem() instanceof Hook) {
                return (Hook) jComboBoxException.getSelectedItem();
            } else {
                return new Hook(jComboBoxException.getSelectedItem().toString());
            }
        }
        return null;
    }

    /**
     * Passing null clears the selection, the same state setDataForHooks leaves at startup.
     */
    public void setException(Hook aException) {
        jComboBoxException.setSelectedItem(aException);
    }

    /** Relative mode : return the delay in milliseconds, or null if a field is not a number.
     *  Absolute mode : return yyyy/mm/dd/hh/mm/ss with
     *  yyyy/mm/dd corresponding to the date
     *  hh/mm/ss corresponding to the hours
     * @return the condition
     */
    public String getCondition() {
        // The relative mode result is a millisecond count; the absolute mode result is the
        // yyyy/mm/dd/hh/mm/ss string built below.
        if (jRadioButtonRelative.isSelected()) {

            long lDays = 0L;
            long lHours = 0L;

            // An empty or null field counts as zero, while any text that is not a long makes the
            // method return null instead of a condition.
            if ((textFieldDays.getText() != null) && !textFieldDays.getText().equals("")) {
                try {
                    lDays = Long.parseLong(textFieldDays.getText());
                } catch (Exception e) {
                    return null;
                }
            }
            if ((textFieldHours.getText() != null) && !textFieldHours.getText().equals("")) {
                try {
                    lHours = Long.parseLong(textFieldHours.getText());
                } catch (Exception e) {
                    return null;
                }
            }
            // For example, 2 days and 3 hours give 2 × 86400000 + 3 × 3600000 = 183600000.
            return String.valueOf((lDays * 86400000L) + (lHours * 3600000L));
        } else {
            // The date field is split on "/" into day, month and year, and the time field on ":"
            // into hours, minutes and seconds. These are then reordered, so tokens dd, mm, yyyy
            // and hh, mi, ss produce yyyy/mm/dd/hh/mi/ss; fewer than three tokens in either field
            // throws.
            String[] tabDay = Utils.tokenize(textFieldAbsolute.getText(), "/");
            String[] tabHours = Utils.tokenize(textFieldAbsoluteHours.getText(), ":");

            // Il est possible que la masque soit trop grand... on rectifie donc
            for (int i = 0; i < tabDay.length; i++) {
                // Positions the mask left blank are replaced: four spaces in the year become
                // "0000", and two spaces in any part become "00".
                if ((i == 2)) {
                    if (tabDay[i].equals("    ")) {
                        tabDay[i] = "0000";
                    }
                }
                if ((tabDay[i].equals("  "))) {
                    tabDay[i] = "00";
                }
            }
            for (int i = 0; i < tabHours.length; i++) {
                if ((tabHours[i].equals("  "))) {
                    tabHours[i] = "00";
                }
            }

            // format des dates : yyyy/mm/dd/hh/mm/ss
            return        (new StringBuffer()).append(tabDay[2]).append("/").append
	                    (tabDay[1]).append("/").append
	                    (tabDay[0]).append("/").append
	                    (tabHours[0]).append("/").append
	                    (tabHours[1]).append("/").append
	                    (tabHours[2]).toString();
        }
    }

    /**
     * Any condition that parses as a long is taken as a relative delay; everything else is handled
     * as the absolute format that getCondition produces.
     */
    public void setCondition(String cond) {
        try {
            long lTime = Long.parseLong(cond);

            // Selecting the button fires Ecouteur when the state changes, which enables the days
            // and hours fields.
            jRadioButtonRelative.setSelected(true);

            // The delay is split back into whole days and hours, so 183600000 gives 2 days and a
            // remainder of 10800000, which is 3 hours. Minutes and seconds are dropped.
            long lValue = lTime / 86400000L;
            textFieldDays.setText(String.valueOf(lValue));

            lValue = (lTime % 86400000L) / 3600000L;
            textFieldHours.setText(String.valueOf(lValue));
        } catch (Exception e) {
            // At least six "/" tokens in the order yyyy/mm/dd/hh/mm/ss are expected, as produced
            // by getCondition.
            String[] tabCond = Utils.tokenize(cond, "/");

            textFieldAbsolute.setText(tabCond[2] + "/" + tabCond[1] + "/" + tabCond[0]);
            textFieldAbsoluteHours.setText(tabCond[3] + ":" + tabCond[4] + ":" + tabCond[5]);

            // The texts are set before switching modes, and the selection then makes Ecouteur
            // enable the absolute fields.
            jRadioButtonAbsolute.setSelected(true);
        }
    }

    /** Preset the fields with the deadline record values
     *
     * @param deadline
     */
    private void setData(DeadLine deadline) {
        // set the condition
        setCondition(deadline.getCondition());

        // A hook that is in the list is selected by index. Otherwise it is set as the item, which
        // lets the editable combo show a hook that was not loaded from the engine.
        if (deadline.getException() != null) {
            // Si le hook n'a pas ete trouve, c'est que l'on doit afficher
            // un hook qui ne residait pas sur le serveur !
            if (findHook(deadline.getException().getName()) != -1) {
                jComboBoxException.setSelectedIndex(findHook(deadline.getException().getName()));
            } else {
                jComboBoxException.setSelectedItem(deadline.getException());
            }
        }
    }
    
    
    /** Just to test this one in a specific Frame (Not inside the Dyn stuff !)
     * 
     * @param args
     */
    public static void main(String[] args) {
    	//Initialize the properties
    	new PropertiesManager();
    	// A null owner makes getLocationCenter centre on the screen, and a null table means no
    	// hook is excluded.
    	new DeadlineDialog(true,null, (ProEdJTable)null).setVisible(true);
    }

    /**
     * Enables the fields of the selected mode (relative or absolute).
     */
    private class Ecouteur implements ItemListener {
        /**
         * This runs for both the deselect and select events of a switch; because it reads the
         * current selection, calling it repeatedly always leaves one group enabled and the other
         * disabled.
         */
        public void itemStateChanged(ItemEvent evt) {
            if (jRadioButtonRelative.isSelected()) {
                textFieldAbsolute.setEnabled(false);
                textFieldAbsoluteHours.setEnabled(false);
                buttonDate.setEnabled(false);
                textFieldDays.setEnabled(true);
                textFieldHours.setEnabled(true);
            } else if (jRadioButtonAbsolute.isSelected()) {
                textFieldAbsolute.setEnabled(true);
                textFieldAbsoluteHours.setEnabled(true);
                buttonDate.setEnabled(true);
                textFieldDays.setEnabled(false);
                textFieldHours.setEnabled(false);
            }
        }
    }

    /** Find the index of a hook in the JComboBox items
     * 
     * @param strHookText : Hook name wanted
     * @return the index in the comboBox
     */
    private int findHook(String strHookText) {
        // Every item is cast to Hook, which holds for the items setDataForHooks adds. The first
        // matching name wins, and -1 is returned when none matches.
        for (int i = 0; i < jComboBoxException.getItemCount(); i++) {
            if (((Hook) jComboBoxException.getItemAt(i)).getName().equals(strHookText)) {
                return i;
            }
        }
        return -1;
    }

}
