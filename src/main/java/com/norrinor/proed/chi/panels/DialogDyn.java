package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

/**
 * Modal base dialog. The title comes from properties, Validate and Cancel sit at the bottom, and
 * content panels are added through addComponent.
 */
public class DialogDyn extends JDialog {
    /** Action demandee */
    private String action;

    /** Premier panel contenant les elements saisissables de la boite de dialogue */
    private JComponent myFirst;

    /** L'onglet dans lequel figurent les elements saisissables */
    protected JTabbedPane myTabbedPane;

    /** Panels de la boite de dialogue */
    protected Hashtable allPanels;

    /** Boolean precisant si le traitement est une creation ou une modification */
    protected boolean isNew;

    /** Les boutons de validation */
    private JButton buttonValidate, buttonCancel;

    public MainFrame owner = null;

    /** Dimension du jScrollPane */
    static private final int CSTE_DIMX_JSCROLLPANE = 300;
    static private final int CSTE_DIMY_JSCROLLPANE = 100;
    /*
     * Constante pour le decalage par rapport aux bords gauche et droit du JPanel
     */
    static private final int CSTE_HGAP = 10;

    /**
     * Constructeur sans fenetre proprietaire.
     *
     * @param action
     * @param isNew
     * @throws HeadlessException
     */
    public DialogDyn(String action, boolean isNew) throws HeadlessException {
        this(action, null, isNew);
    }

    /**
     * Constructeur.
     *
     * @param action
     * @param owner
     * @param isNew
     * @throws HeadlessException
     */
    public DialogDyn(String action, MainFrame owner, boolean isNew) throws HeadlessException {
        // The owner is kept because getLocationCenter reads its bounds.
        super(owner);
        this.owner = owner;
        try {
            this.isNew = isNew;
            setResizable(false);
            // Set the title with the properties title + the action name
            setTitle(PropertiesManager.getProperty("Title") + " - " + PropertiesManager.getProperty(action + ".Text"));
            // Create the panel manager
            getContentPane().setLayout(new BorderLayout());
            // Keep the action
            this.action = action;

            // Must exist before any addComponent call, which branches on its size.
            allPanels = new Hashtable();

            // Ajout du JTabbedPane
            myTabbedPane = new JTabbedPane();

            // Add the button Valider Annuler
            getContentPane().add(addPanelButtons(), BorderLayout.SOUTH);

            // Set the dialog modal
            setModal(true);

        } catch (Exception e) {
            Trace.error(DialogDyn.class, "DialogDyn()", e.getMessage());
            Trace.debug(DialogDyn.class, "DialogDyn()", "action=" + action);
        }
    }

    public String getAction() {
        return action;
    }

    public Hashtable getTabbed() {
        return allPanels;
    }

    /** Creation du panel des boutons Valider / Annuler
     *
     * @return ProEdPanel
     */
    private ProEdPanel addPanelButtons() {
        ProEdPanel panel = new ProEdPanel();

        try {
            // Creation du panel des boutons
            panel.setLayout(new FlowLayout(FlowLayout.RIGHT));

            Buttons buttons = new Buttons();

            // Bouton valider
            buttonValidate = buttons.createButtonValidate();
            // Enter in the dialog triggers the Validate button.
            getRootPane().setDefaultButton(buttonValidate);

            // Bouton annuler
            buttonCancel = buttons.createButtonCancel();
            buttonCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                    actionCancel();
                }
            });

            // Ajout des boutons
            panel.add(buttonValidate);
            panel.add(buttonCancel);
        } catch (Exception exception) {
            Trace.error(DialogDyn.class, "addPanelButtons()", exception.getMessage());
        }

        return panel;
    }

    /** Ajoute le composant passe en parametre dans le JTabbedPane
     *
     * @param title
     * @param myPanel
     */
    public void addComponent(String title, JComponent myPanel) {
        // The first panel goes straight into the centre with no tabs. When a second one comes, the
        // first is moved into the tabbed pane at index 0, and the tabbed pane takes over the
        // centre.
        try {
            // ajout des panels en fonction du type de dialog mise en place
            // ajout de plusieurs panels dans la tabbedPane
            if (allPanels.size() == 0) {
                // le panel encastre
                myFirst = myPanel;
                // Ajout du panel
                getContentPane().add(myFirst, BorderLayout.CENTER);

                // Init de la hashtable contenant la liste des panels de la
                // dialogBox
                allPanels.put(action, myFirst);

            } else if (allPanels.size() == 1) {
                // ajout une premiere fois du tab
                myTabbedPane.add(myFirst, 0);

                // ajout du tab
                getContentPane().add(myTabbedPane, BorderLayout.CENTER);

                myTabbedPane.addTab(title, myPanel);

                // set the current selection
                allPanels.put(title, myPanel);
            } else {
                myTabbedPane.addTab(title, myPanel);

                // set the current selection
                allPanels.put(title, myPanel);
            }
        } catch (Exception e) {
            Trace.error(DialogDyn.class, "addComponent()", e.getMessage());
            Trace.debug(DialogDyn.class, "addComponent()", "title=" + title);
        }

    }

    /** Selectionne l'onglet dont le libelle est passe en parametre,
     *  si le tab n'existe pas rien ne se passe
     *
     * @param title
     */
    public void setSelectionTabbedPane(String title) {
        // With no matching title nothing changes. If several tabs share a title, the last one
        // stays selected.
        for (int i = 0; i < myTabbedPane.getTabCount(); i++) {
            if (myTabbedPane.getTitleAt(i).equals(title)) {
                // Tab found !
                myTabbedPane.setSelectedIndex(i);
            }
        }
    }

    /**
     * Active ou desactive les composants de la boite de dialogue
     */
    public void recursiveEnabled(boolean bEnable) {
        // With tabs, only the tab contents are switched and the buttons are left alone.
        if (myTabbedPane.getTabCount() != 0) {
            for (int i = 0; i < myTabbedPane.getTabCount(); i++) {
                UtilComponent.recursiveEnabled((JComponent) myTabbedPane.getComponentAt(i), bEnable);
            }
        } else {
            // disable the whole panel
            UtilComponent.recursiveEnabled(getContentPane(), bEnable);

            // avoid the disabled buttons
            getButtonCancel().setEnabled(true);
            // The whole content pane, buttons included, was switched above, so both buttons are
            // re-enabled to keep the dialog closable.
            getButtonValidate().setEnabled(true);
        }
    }

    /** Si l'ouverture de la boite de dialogue a ete causee par la creation
     * d'une nouvelle ressource / procedure etc.
     *
     * @return boolean
     */
    public boolean isNewMode() {
        return isNew;
    }

    /**
     * @return the validate button
     */
    public JButton getButtonValidate() {
        return buttonValidate;
    }

    /** Action to execute when the Validate Button is pressed.
     * 
     */
    public void actionOK() {

    }

    /** Compute the position centering the Frame in the Parent Frame
     *
     */
    public Point getLocationCenter() {
        // Get the bounds of the belonging frame, or of the screen when there is none
        Rectangle ownerBounds = owner != null ? owner.getBounds() : new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
        Dimension frameDim = getSize();

        // Centred at the dialog's size, so pack must run first. For example, an 800x600 owner at
        // (100, 50) and a 400x200 dialog give (300, 250).
        return new Point(ownerBounds.x + ownerBounds.width / 2 - frameDim.width / 2, ownerBounds.y + ownerBounds.height / 2 - frameDim.height / 2);
    }

    /** Action on the cancel button
     * 
     */
    public void actionCancel() {
        // Cancel only disposes the dialog. Nothing entered is applied.
        dispose();
    }

    /**
     * Positionne la boite de dialogue
     */
    public void positionFrame() {
        // Packing
        pack();

        // centrage dialog
        setLocation(getLocationCenter());
    }

    /** Return the Cancel button
     * 
     * @return cancel button
     */
    public JButton getButtonCancel() {
        return buttonCancel;
    }

}
