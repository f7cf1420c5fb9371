/*
 * Swing dialog for choosing or defining a process participant. With no participant it offers two
 * sections, of which only one can be active at a time: a table of existing users, roles or the
 * system participant fetched from the engine, and fields for a new name, type and description.
 * With a participant it shows only the second section, and the constructors taking the modal flag
 * first pre-fill it through setData. A mapper section offers a mapper type and a custom class
 * name, and enableMapperSelection rebuilds its choices whenever the chosen row, the type radio or
 * the typed name changes. Engine users and roles are cached in static fields shared by every
 * dialog, and the public getters and check methods expose and validate the result.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.BonitaEngine;
import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.ParticipantSearchAction;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.ProEdCursor;
import com.norrinor.proed.chi.components.ProEdJCheckBox;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJLabel;
import com.norrinor.proed.chi.components.ProEdJRadioButton;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdJTableRenderer;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdTextArea;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.chi.components.ProEdToggleButton;
import com.norrinor.proed.chi.components.ProEdUtils;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Mapper;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.exception.ParticipantTypeException;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jiap.manager.User;

/**
 * Every label is read from a property key built from getAction(), General and a field token, so
 * the layout follows the properties file.
 */
public class ParticipantDialog extends DialogDyn {
	/**
	 * actionCancel reaches the graph and the toolbar through this frame, so cancelling needs a
	 * non-null owner.
	 */
	private MainFrame owner;
	
	// Panel création participant
	
	private final static String CSTE_GENERAL = "General";
    /**
     * Filter combo entry: toString gives the label the combo shows, and value is the code that
     * filterSelected compares with HUMAN, ROLE or SYSTEM.
     */
    public class ParticipantFilterData {
		private final String text;
		private final String value;
		public ParticipantFilterData( String text , String value) {
			super();
			this.text = text;
			this.value = value;
		}
		public String toString() { return text; };
		public String getValue() { return value;}
	}

	// Panel en construction
	private ProEdJComboBox jComboBoxFilter;
	/**
	 * Runs a ParticipantSearchAction on this dialog. enablePanelExisting enables it only while
	 * connected and isLdapDB is true.
	 */
	private ProEdToggleButton btnSearch;
	private ProEdJTable tableFieldsParticipant;	
	private ProEdTableModel participantModel;
	private ProEdTextField textFieldName;
	private ProEdTextArea textAreaDescription;
	private ProEdJRadioButton radioButtonRole;
	private ProEdJRadioButton radioButtonHuman;
	private ProEdJRadioButton radioButtonOU;
	private ProEdJRadioButton radioButtonSystem;
		
	/**
	 * This box and jCheckBoxNew share one ButtonGroup, so at most one of the two sections is
	 * chosen at a time.
	 */
	public ProEdJCheckBox jCheckBoxExisting;
	public ProEdJCheckBox jCheckBoxNew;	
	private ProEdPanel panelExisting;
	private ProEdPanel panelNew;
	
	/**
	 * Its items are rebuilt by enableMapperSelection, and each change of selection runs
	 * MapperPerformed.
	 */
	private ProEdJComboBox jComboxTypeMapper;
	private ProEdPanel panelMapper;
    /**
     * Editable; its first entry is empty, and otherMapperIsSelected returns to that entry.
     */
    private ProEdJComboBox jComboBoxClassName;
	
	/**
	 * Null when adding. When set, the existing section is left out and getName always reads the
	 * text field.
	 */
	private Participant participant;
	private ProEdPanel general;
	
	/***
	 * Participant Dialog fetching existing data
	 * @param modal
	 * @param owner
	 * @param participant
	 */
	public ParticipantDialog(boolean modal, MainFrame owner, Participant participant) 
	{
		// Pre-fills the fields from the participant, which must not be null here.
		this(owner, modal, participant);		
		setData(participant);		
	}

	public ParticipantDialog(boolean modal, MainFrame owner, Participant participant, boolean activate) 
	{
		this(owner, modal, participant);
		
		setData(participant);
		
		// The disabling runs after setData because setData's enablePanelNew or enablePanelExisting
		// would otherwise turn sections back on; the filled values stay visible but locked.
		if (!activate)
		{
			
			UtilComponent.recursiveEnabled(general, activate);	
		}
	}
	
	/**
	 * Participant Dialog for adding and editing
	 * 
	 * @param owner
	 * @param modal
	 */
	public ParticipantDialog( MainFrame owner,boolean modal ) {
		this(owner, modal, null);		
	}

	/**
	 * Static caches shared by every dialog instance. Each is filled on its first use while
	 * connected and never reset in this class, so later dialogs reuse the first lists fetched.
	 */
	private static Collection bonitaRolesCol = null;
	private static Collection bonitaUsers = null;
	/**
	 * Participant Dialog for adding and editing
	 * 
	 * @param owner
	 * @param modal
	 * @param participant
	 * @throws HeadlessException
	 */
	public ParticipantDialog( MainFrame owner , boolean modal, Participant participant) throws HeadlessException {
		super("AddParticipant", owner, modal);		
		
		this.owner = owner;
		// createPanelGeneral sizes the panel and picks the sections from this field, so it has to
		// be set before the panel is built.
		this.participant = participant;

		// Any failure while building is logged through Trace and swallowed, so the constructor
		// still returns, possibly with a partly built dialog.
		try 
		{
			addComponent("",createPanelGeneral());	
			pack();
			
			setLocation(getLocationCenter());
			
			textFieldName.requestFocus();

		} 
		catch (Exception e) {
			Trace.error(ParticipantDialog.class,"ParticipantDialog()", e.getMessage());
		}	
	}	
	
	/**
	 * Panel General
	 */
	public JComponent createPanelGeneral() 
	{
		// Space-separated field tokens. Indexes 0 to 12 and 14 are read below, so the list needs
		// at least 15 tokens.
		String attributes = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".Field");
		final String[] fields = Utils.tokenize(attributes, " ");	
		general = new ProEdPanel();
		try {									
			
			general.setLayout(new GridBagLayout());						
						
			// Adding needs room for both sections. Editing shows only the new-participant section
			// and the mapper.
			if (participant == null)
				general.setPreferredSize(new Dimension(400, 555));
			else
				general.setPreferredSize(new Dimension(400, 355));

			//Main buttongroup
			final ButtonGroup buttonGroup = new ButtonGroup();
			
			jCheckBoxExisting = new ProEdJCheckBox(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[0] + ".Text"));
			jCheckBoxExisting.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			buttonGroup.add(jCheckBoxExisting);
			// An ItemListener runs on deselection as well as on selection, so choosing the new box
			// also runs this as the existing box is cleared.
			jCheckBoxExisting.addItemListener(new ItemListener() {									  
										  public void itemStateChanged(final ItemEvent e) {
											 enablePanelExisting();
										  }
								});									   						
			
			//Panel du haut
			panelExisting = new ProEdPanel();			
			panelExisting.setBorder(BorderFactory.createTitledBorder(""));	
			panelExisting.setLayout(new GridBagLayout());
			
			GridBagConstraints gridBagConstraints = UtilComponent.componentAlignment(0,0,GridBagConstraints.NORTHEAST,0,0,0,0,GridBagConstraints.NONE,0);							 						
			panelExisting.add(jCheckBoxExisting,gridBagConstraints);
			
			//Label + combo Filter
			btnSearch = new ProEdToggleButton();
			btnSearch.setEnabled(false);
			btnSearch.setText(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[14] + ".Text"));
			btnSearch.addActionListener(new ParticipantSearchAction(this));
			gridBagConstraints = UtilComponent.componentAlignment(1,0,GridBagConstraints.NORTHEAST,5,5,0,0,GridBagConstraints.BOTH,0);
			panelExisting.add(btnSearch,gridBagConstraints);				
			final ProEdJLabel labelJComboFilter = new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[1] + ".Text") + " :");			
			// The filter reuses field tokens 6 to 9, which are also the labels of the four type
			// radios.
			jComboBoxFilter = initFilter(fields);
			gridBagConstraints = UtilComponent.componentAlignment(0,1,GridBagConstraints.NORTHEAST,5,5,0,5,GridBagConstraints.NONE,0);							 						
			panelExisting.add(labelJComboFilter,gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1,1,GridBagConstraints.NORTHEAST,5,5,0,0,GridBagConstraints.BOTH,0);							 												
			panelExisting.add(jComboBoxFilter,gridBagConstraints);						
			//Tableau			
			ProEdPanel panelVisualization = new ProEdPanel();
			
			// Each token of field 2's own list becomes one table column, titled from its .Text
			// property.
			final String attributes2 = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." +  fields[2] + ".Field");			
			final String[] fields2 = Utils.tokenize(attributes2, " ");			
			final String[] colNames = new String[fields2.length];
			for (int i = 0; i < fields2.length; i++)
				colNames[i] = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[2] + "." + fields2[i] + ".Text");						
			
			// The table has one column per token of field 2. Column 0 must hold the Participant
			// object, because participantSelected and getName cast it back.
			participantModel  = new ProEdTableModel(colNames, (Object[][]) null);
			tableFieldsParticipant = new ProEdJTable(participantModel);
			tableFieldsParticipant.getColumnModel().getColumn(0).setCellRenderer(new ProEdJTableRenderer());
			// Each change of selection re-derives the mapper options from the chosen row,
			// including the change caused by emptying the table.
			tableFieldsParticipant.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
										   public void valueChanged(final ListSelectionEvent e) {
											   participantSelected();
										   }
									   }); 												

			panelVisualization = ProEdUtils.createPanelVisualization(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." +  fields[2] + ".Text"),tableFieldsParticipant);					
			gridBagConstraints = UtilComponent.componentAlignment(0,2,GridBagConstraints.NORTHEAST,5,5,0,5,GridBagConstraints.NONE,1);
			gridBagConstraints.gridwidth = 2;
			panelExisting.add(panelVisualization,gridBagConstraints);
						
			//Panel du bas 
			jCheckBoxNew = new ProEdJCheckBox(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[3] + ".Text"));
			jCheckBoxNew.setFont(new Font("MS Sans Serif", Font.BOLD, 11));
			// Acts only on selection, since enablePanelExisting handles this box's deselection
			// through the other box.
			jCheckBoxNew.addItemListener(new ItemListener() {
						  public void itemStateChanged(final ItemEvent e) {
							  if (jCheckBoxNew.isSelected())
							  	enablePanelNew();				  
						  }
				});									   						
			buttonGroup.add(jCheckBoxNew);
			
			panelNew = new ProEdPanel();			
			panelNew.setBorder(BorderFactory.createTitledBorder(""));	
			panelNew.setLayout(new GridBagLayout());
			
			gridBagConstraints = UtilComponent.componentAlignment(0,0,GridBagConstraints.NORTHEAST,0,0,0,0,GridBagConstraints.NONE,0);							 								
			// When editing, neither check box is shown and the existing section is never added.
			if (participant == null) 
				panelNew.add(jCheckBoxNew,gridBagConstraints);			
				
			final ProEdJLabel labelTextName = new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[4] + ".Text") + " :");														
			textFieldName = new ProEdTextField(false, PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[4] + ".Text"));
			textFieldName.addKeyListener(new KeyListener() {
										public void keyTyped(KeyEvent e) {	
										}
										public void keyPressed(KeyEvent e) {
										}
										// checkAndEnableForNewRole looks the name up among the
										// engine roles, so each released key re-derives the mapper
										// options for the current type.
										public void keyReleased(KeyEvent e) {
											if (radioButtonRole.isSelected()) 
												typeRoleSelected();
											else if (radioButtonOU.isSelected())
												typeOUSelected();
											else 
												typeOtherSelected();
										}
				});
			gridBagConstraints = UtilComponent.componentAlignment(0,1,GridBagConstraints.NORTHEAST,0,5,0,5,GridBagConstraints.NONE,0);							 						
			panelNew.add(labelTextName,gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1,1,GridBagConstraints.NORTHWEST,0,25,0,0,GridBagConstraints.BOTH,0);							 												
			panelNew.add(textFieldName,gridBagConstraints);
			
			final ProEdJLabel labelRadioType = new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[5] + ".Text") + " :");			
			final ButtonGroup buttonGroupRadioType = new ButtonGroup();
			radioButtonRole = new ProEdJRadioButton(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[6] + ".Text"));
			radioButtonHuman = new ProEdJRadioButton(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[7] + ".Text"));
			radioButtonOU = new ProEdJRadioButton(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[8] + ".Text"));
			radioButtonSystem = new ProEdJRadioButton(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[9] + ".Text"));
			buttonGroupRadioType.add(radioButtonRole);
			buttonGroupRadioType.add(radioButtonHuman);
			buttonGroupRadioType.add(radioButtonOU);
			buttonGroupRadioType.add(radioButtonSystem);
			
			// Seuls les types rôle et unité organisationnelle mettent à jour le mapper
			radioButtonRole.addItemListener(new TypeItemListener());
			radioButtonOU.addItemListener(new TypeItemListener());
			
			// Human is the default. Neither the role button nor the OU button changes state here,
			// so no mapper update runs before the mapper combos exist.
			radioButtonHuman.setSelected(true);			
			gridBagConstraints = UtilComponent.componentAlignment(0,2,GridBagConstraints.NORTHEAST,5,5,0,5,GridBagConstraints.NONE,0);							 						
			panelNew.add(labelRadioType,gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1,2,GridBagConstraints.NORTHWEST,5,25,0,0,GridBagConstraints.BOTH,0);							 												
			panelNew.add(radioButtonRole,gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1,3,GridBagConstraints.NORTHWEST,5,25,0,0,GridBagConstraints.BOTH,0);							 												
			panelNew.add(radioButtonHuman,gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1,4,GridBagConstraints.NORTHWEST,5,25,0,0,GridBagConstraints.BOTH,0);							 												
			panelNew.add(radioButtonOU,gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1,5,GridBagConstraints.NORTHWEST,5,25,0,0,GridBagConstraints.BOTH,0);							 												
			panelNew.add(radioButtonSystem,gridBagConstraints);

			
			final ProEdJLabel labelTextAreaDescription = new ProEdJLabel(PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[10] + ".Text") + " :");							
			textAreaDescription = new ProEdTextArea();
			gridBagConstraints = UtilComponent.componentAlignment(0,6,GridBagConstraints.NORTHEAST,5,5,0,5,GridBagConstraints.NONE,0);							 						
			panelNew.add(labelTextAreaDescription,gridBagConstraints);
			gridBagConstraints = UtilComponent.componentAlignment(1,6,GridBagConstraints.NORTHWEST,5,25,0,0,GridBagConstraints.BOTH,0);					
			
			panelNew.add(textAreaDescription,gridBagConstraints);

			// The existing section is added only when adding a participant.
			if (participant == null) {
				gridBagConstraints = UtilComponent.componentAlignment(0,0,GridBagConstraints.NORTHWEST,5,0,0,0,GridBagConstraints.BOTH,0);							 												
				general.add(panelExisting,gridBagConstraints);
			}
			gridBagConstraints = UtilComponent.componentAlignment(0,1,GridBagConstraints.NORTHWEST,0,0,0,0,GridBagConstraints.BOTH,0);							 												
			general.add(panelNew,gridBagConstraints);
			
			// Starts with the existing section active. jComboxTypeMapper is not built yet, but no
			// row is selected, so enablePanelExisting does not reach the mapper.
			jCheckBoxExisting.setSelected(true);
			enablePanelExisting();
			
			// Built last, so the mapper combos exist before any later call to
			// enableMapperSelection.
			panelMapper = createPanelMapper(fields);
			gridBagConstraints = UtilComponent.componentAlignment(0,2,GridBagConstraints.NORTHWEST,0,0,2,0,GridBagConstraints.BOTH,0);
			general.add(panelMapper,gridBagConstraints);

			}
			catch (final Exception e) {
				// Logged and swallowed; the steps below still run and rely on fields such as
				// jComboBoxFilter and jCheckBoxNew having been created.
				Trace.error(ParticipantDialog.class, "createPanelGeneral()", e.getMessage());
			}												
			
			final ProEdJScrollPane scrollPane = new ProEdJScrollPane(general);
			scrollPane.setBorder(BorderFactory.createEmptyBorder());
			
			// Leaves the filter with no selection and the table empty, so nothing is listed until
			// a filter is chosen.
			this.clearSearchResults();
			
	    // Sans connexion au moteur, seule la création d'un nouveau participant est possible
	    jCheckBoxNew.setSelected(!BonitaEngine.isConnected());
	    // When connected, setSelected(false) on the new box does not change the group, so the
	    // existing box stays chosen.
	    jCheckBoxExisting.setEnabled(BonitaEngine.isConnected());
			
		return scrollPane;					
	}
	

	/**
	 * Modes for enableMapperSelection when connected with isLdapDB true: NONE empties and disables
	 * both mapper combos, LDAP offers Ldap, LDAP_OR_CUSTOM offers Ldap and Custom, and SELECT
	 * offers Ldap, Properties and Custom.
	 */
	private static int CINT_ENABLEMAPPER_NONE = 0;
	private static int CINT_ENABLEMAPPER_LDAP = 1;
	private static int CINT_ENABLEMAPPER_LDAP_OR_CUSTOM = 2;
	private static int CINT_ENABLEMAPPER_SELECT = 3;
	
    /**
     * Builds the mapper section from field tokens 11 and 12 and a fixed ClassName key. initType
     * has to run before jComboxTypeMapper is added.
     */
    private ProEdPanel createPanelMapper(final String[] fields) 
    {
		final ProEdPanel panel = new ProEdPanel();
		
		panel.setLayout(new GridBagLayout());
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[11] + ".Text")));
		
		final String matchingText = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + "." + fields[12] + ".Text");
		final ProEdJLabel jLabelMatchingType = new ProEdJLabel(matchingText + " :");			
		initType();

		panel.add(jLabelMatchingType,UtilComponent.componentAlignment(0,0,GridBagConstraints.NORTHEAST,5,5,0,5,GridBagConstraints.NONE,0));
		panel.add(jComboxTypeMapper,UtilComponent.componentAlignment(1,0,GridBagConstraints.NORTHWEST,5,15,0,0,GridBagConstraints.BOTH,0));		

		final String matchingClassNameText = PropertiesManager.getProperty(getAction() + "." + CSTE_GENERAL + ".ClassName"+ ".Text");
		final ProEdJLabel jLabelClassName = new ProEdJLabel(matchingClassNameText + " :");					
		jComboBoxClassName = initClassNameCombo();
		
		panel.add(jLabelClassName,UtilComponent.componentAlignment(0,1,GridBagConstraints.NORTHEAST,5,5,2,5,GridBagConstraints.NONE,0));
		panel.add(jComboBoxClassName,UtilComponent.componentAlignment(1,1,GridBagConstraints.NORTHWEST,5,15,2,0,GridBagConstraints.BOTH,0));		
		
		return panel;
	}
    
    /**
     * Runs on every table selection change. It returns on -1, which occurs when the selection is
     * cleared, for example when setRowCount(0) empties the table.
     */
    private void participantSelected() 
    {
		int i = tableFieldsParticipant.getSelectedRow();
		if (i < 0) return;

		Participant p = (Participant)((ProEdTableModel)tableFieldsParticipant.getModel()).getValueAt(i,0);
		
		String type = p.getType();
		// A role row allows only Ldap, an organizational unit allows Ldap or Custom, and any other
		// type clears the mapper.
		if ( type.equals("ROLE") )
		{
			enableMapperSelection(CINT_ENABLEMAPPER_LDAP);
		}
		else if ( type.equals("ORGANIZATIONAL_UNIT") )
		{
			enableMapperSelection(CINT_ENABLEMAPPER_LDAP_OR_CUSTOM);
		}
		else
		{
			enableMapperSelection(CINT_ENABLEMAPPER_NONE);			
		}

    }
    
    private void typeRoleSelected()
    {
		checkAndEnableForNewRole( true );
    }
    
    private void typeOUSelected()
    {
		checkAndEnableForNewRole( false );
    }
    
    private void typeOtherSelected()
    {
		enableMapperSelection( CINT_ENABLEMAPPER_NONE );
    }
    
    /**
     * A name found among the engine roles gets LDAP for a role or LDAP_OR_CUSTOM for an OU, and an
     * unknown name gets SELECT. Example: with isLdapDB true and type Role, a name present in the
     * role list leaves only Ldap, while an unlisted name offers all three types with Custom
     * chosen.
     */
    private void checkAndEnableForNewRole(boolean isRole) 
    {
		if ( isExistingRole( textFieldName.getText() ) )
		{
	    	if (isRole)
	    		enableMapperSelection(CINT_ENABLEMAPPER_LDAP);
	    	else
	    		enableMapperSelection(CINT_ENABLEMAPPER_LDAP_OR_CUSTOM);	    			
		}
		else
			enableMapperSelection(CINT_ENABLEMAPPER_SELECT);		
	}
    

    
    /**
     * Remplit la liste des types de mapper selon le mode demandé ;
     * hors connexion, tous les types sont proposés
     */
    private void enableMapperSelection(int mode) 
    {
		// Every call resets both combos first. Removing the items can fire MapperPerformed with
		// nothing selected, which its index check ignores.
		jComboxTypeMapper.removeAllItems();		
		jComboxTypeMapper.setEnabled(false);
		
		jComboBoxClassName.setEnabled(false);
		
		if (mode == CINT_ENABLEMAPPER_NONE)
			return;
		
		// Connected with isLdapDB false, every mode except NONE ends with Properties and Custom
		// listed, Custom selected and the class-name combo enabled.
		if (BonitaEngine.isConnected())
		{
			if (!BonitaEngine.isLdapDB())
			{
				jComboxTypeMapper.setEnabled(true);
				jComboBoxClassName.setEnabled(true);
				
				jComboxTypeMapper.addItem("Properties");

				jComboxTypeMapper.addItem("Custom");
				jComboxTypeMapper.setSelectedIndex(1);
				
				return;
			}
		}
		else
			mode = CINT_ENABLEMAPPER_SELECT;
		
    	// Selecting Ldap runs MapperPerformed, which resets and disables the class-name combo.
    	if (mode == CINT_ENABLEMAPPER_LDAP)
    	{
    		jComboxTypeMapper.setEnabled(true);
			jComboxTypeMapper.addItem("Ldap");
			
			jComboxTypeMapper.setSelectedIndex(0);
			
    	}
    	else if (mode == CINT_ENABLEMAPPER_LDAP_OR_CUSTOM)
    	{
    		// Ldap is preselected. Picking Custom later enables the class-name combo through
    		// MapperPerformed.
    		jComboxTypeMapper.setEnabled(true);
    		jComboxTypeMapper.addItem("Ldap");
			jComboxTypeMapper.addItem("Custom");
			
			jComboxTypeMapper.setSelectedIndex(0);
			
    	}
    	else if (mode == CINT_ENABLEMAPPER_SELECT)
    	{
			jComboxTypeMapper.setEnabled(true);
			jComboBoxClassName.setEnabled(true);
			
			jComboxTypeMapper.addItem("Ldap");
			jComboxTypeMapper.addItem("Properties");
			jComboxTypeMapper.addItem("Custom");
			
			// Index 2 is Custom, so the class-name combo stays enabled.
			jComboxTypeMapper.setSelectedIndex(2);
    	}
    }
    
	/**
	 * Initialisation du type
	 *
	 */
	public void initType() {
		jComboxTypeMapper = new ProEdJComboBox();				
		jComboxTypeMapper.addActionListener(new MapperPerformed());
    }
    
    public class MapperPerformed implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Also runs on selections made in code by enableMapperSelection and setTypeMapper.
			// Custom enables the class-name combo, and any other item, including the empty
			// placeholder, resets it and disables it.
			if (jComboxTypeMapper.getSelectedIndex() >= 0) 
			{
				if (jComboxTypeMapper.getSelectedItem().toString().equals("Custom"))
					customMapperIsSelected();
				else
					otherMapperIsSelected();
			}						
		}			
	}
	    
	/**
	 * Initialisation du ClassName
	 *
	 */
	private ProEdJComboBox initClassNameCombo() 
					  				{
		// Editable, so a class name the engine does not list can be typed in. The empty first
		// entry is the default.
		ProEdJComboBox comboBoxClassName = new ProEdJComboBox(); 
		
		Collection customMappers = null;
		
		comboBoxClassName.setEditable(true);
		
		comboBoxClassName.addItem("");
		
		if (BonitaEngine.isConnected())
		{
			customMappers = BonitaEngine.getCustomMappers();
			
			if (customMappers != null)
			{
				Iterator mit = customMappers.iterator();
				// One Mapper is reused: each name is set on it and read back through
				// getCustomValue before it is listed.
				Mapper m = new Mapper("Custom");
				while (mit.hasNext())
				{
					m.setCustomValue((String)mit.next());
					comboBoxClassName.addItem(m.getCustomValue());
				}
			}
		}
		
		
		comboBoxClassName.setSelectedIndex(0);

		return comboBoxClassName;
    }
    
    private void customMapperIsSelected() {
		jComboBoxClassName.setEnabled(true);
    }
    
    private void otherMapperIsSelected() {
		jComboBoxClassName.setSelectedIndex(0);
		jComboBoxClassName.setEnabled(false);
    }    
    
    /***
     * 
     * @param fields
     */
	private ProEdJComboBox initFilter(final String[] fields) 
	{
		final ProEdJComboBox filter = new ProEdJComboBox();						
		for (int i=6; i <= 9; ++i)		
		{
			String filterText = PropertiesManager.getProperty(getAction()+ "." + CSTE_GENERAL + "." + fields[i] + ".Text");
			// The filter code comes from the matching .Value property, and the label comes from
			// .Text.
			String filterValue = PropertiesManager.getProperty(getAction()+ "." + CSTE_GENERAL + "." + fields[i] + ".Value");
			filter.addItem(new ParticipantFilterData(filterText, filterValue));
		}		
		filter.addActionListener(new java.awt.event.ActionListener() {
        	     		   public void actionPerformed(java.awt.event.ActionEvent e) {       	     			   	 
        	     			   	 ProEdJComboBox comboSrc = (ProEdJComboBox)e.getSource();
        	     			   	 ParticipantFilterData sel = (ParticipantFilterData)comboSrc.getSelectedItem();
        	     			   	 // A null selection comes from clearSearchResults and is ignored.
        	     			   	 if ( sel != null )
        	     				       filterSelected(sel.value);        	     			   	 }
        	     	 	});
       	
    	return filter;
	}		
	
	public void clearSearchResults()
	{
		jComboBoxFilter.setSelectedItem(null);
		participantModel.setRowCount(0);
	}
	/**
	 * Remplissage du tableau des participants existants en fonction du filtre
	 * @param filter
	 */
	private void filterSelected(final String filter) 
	    {
		Object[][] data = null;

		//Vider tout le tableau au préalable
		participantModel.setRowCount(0);
		
		// Only HUMAN, ROLE and SYSTEM produce rows. Any other code leaves the table empty, and so
		// does a missing engine connection for users and roles.
		if (filter.equals("HUMAN"))
			data = getBonitaUsers();
		else if (filter.equals("ROLE"))
			data = getBonitaRoles();
		else if (filter.equals("SYSTEM"))
			data = getSystem();

		if (data != null)
		{
			for (int i=0; i < data.length; i++)
				participantModel.addRow(data[i]);

		}
	}

	/**
	 * Replaces the table with the users from an engine search, given the attribute searched (uid,
	 * givenName or sn), the text and a match mode.
	 */
	public void searchOK( final String ldapEntity, final String key, final String match) 
	{
	    Object[][] data = null;
	    
	    //Vider tout le tableau au préalable
		participantModel.setRowCount(0);				

		// The engine takes the text as the login, the first name or the last name, and answers
		// the users whose value contains it; the operation then keeps those it matches, ignoring case
		Collection users = BonitaEngine.searchUsers("uid".equals(ldapEntity) ? key : null,
				"givenName".equals(ldapEntity) ? key : null, "sn".equals(ldapEntity) ? key : null);
		Collection found = new ArrayList();
		// A null answer iterates the empty list, and null is then passed to convertUsers, so the
		// table stays empty.
		for (Iterator it = (users == null) ? found.iterator() : users.iterator(); it.hasNext();)
		{
			User user = (User) it.next();
			// Any other attribute is compared as an empty string.
			String value = ("uid".equals(ldapEntity) ? user.getName() : "givenName".equals(ldapEntity) ? user.getFirstName()
					: "sn".equals(ldapEntity) ? user.getLastName() : "").toLowerCase();
			String text = key.toLowerCase();
			// The match mode chooses the test, and an unrecognized mode means contains. Example:
			// attribute sn, key Dup and mode startsWith turn a last name of Dupont into dupont,
			// which starts with dup, so that user is kept.
			if (match.equals("equals") ? value.equals(text) : match.equals("startsWith") ? value.startsWith(text)
					: match.equals("endsWith") ? value.endsWith(text) : value.contains(text))
				found.add(user);
		}
   		data = convertUsers( (users == null) ? null : found );
	    if (data != null) {
			for (int i=0; i < data.length; i++)
				participantModel.addRow(data[i]);
		}	   				
	}
	
	/**
	 * Returns null when disconnected. A null answer from the engine leaves the cache empty, so the
	 * next call fetches again.
	 */
	private Object[][] getBonitaUsers()
    {
		if (BonitaEngine.isConnected())
		{
			if (bonitaUsers == null)
				bonitaUsers = BonitaEngine.getUsers();
			
			return convertUsers(bonitaUsers);
		}
		return null;
    }	
	
	/**
	 * Row layout shared by every source: the Participant itself, its type and its description.
	 * Null input gives null, and an empty collection gives zero rows.
	 */
	private static Object[][] convertUsers(final Collection col)
    {
		if (col != null)
		{
			Object[] u = col.toArray();
			int s = col.size();
			
			Object[][] data = new Object[s][3];
			for(int i=0;i<s;i++)
			{
				Participant tp = new Participant((User)u[i]);			
				data[i][0] = tp;
				data[i][1] = tp.getType();
				data[i][2] = tp.getDescription();	
			}
			return data;
		}		
		return null;	
    }
	
    /**
     * On the first connected call the role names are fetched, stripped once by adjustRoles and
     * cached. Each call then builds rows from the cache through Participant's String constructor.
     */
    private Object[][] getBonitaRoles() 
    {
		if (BonitaEngine.isConnected())
		{
			if (bonitaRolesCol == null)
			{
				bonitaRolesCol = BonitaEngine.getProfileRoles();
				if (bonitaRolesCol == null)
					return null;
				else
					bonitaRolesCol = adjustRoles(bonitaRolesCol);
			}
			
			Object[] u = bonitaRolesCol.toArray();
			int s = bonitaRolesCol.size();
			
			Object[][] data = new Object[s][3];
			for(int i=0;i<s;i++)
			{
				Participant tp = new Participant((String)u[i]);			
				data[i][0] = tp;
				data[i][1] = tp.getType();
				data[i][2] = tp.getDescription();	
			}
			return data;
		}
		
		return null;
	    	
    }
    
    /**
     * Always returns one row. If the Participant cannot be built, the trace is printed and the
     * row's cells stay null.
     */
    private Object[][] getSystem() 
    {
		Object[][] data = new Object[1][3];
		try {
			Participant p = new Participant("SYSTEM", "SYSTEM", "");
			
    		data[0][0] = p;
    		data[0][1] = p.getType();
    		data[0][2] = p.getDescription();	
		}
		catch (ParticipantTypeException e) {
			e.printStackTrace();
		}
		return data;

	}
    /***    
     * Adjust roles removing "JIAPAdministrator" etc
     * @param bonitaRoles
     */
    public static Collection adjustRoles( final Collection bonitaRoles )
    {
    	// Keeps the engine's order and drops each name that skipRole rejects. The comparison is
    	// exact and case-sensitive, so only the upper-case names listed there are removed.
    	Iterator it = bonitaRoles.iterator();
		ArrayList finalList = new ArrayList( bonitaRoles.size() );

		while (it.hasNext())
		{
			String role = (String)it.next();
			if (skipRole( role ) == false) 
				finalList.add(role);
		}    	
    	return finalList;
    }

    private static boolean skipRole(final String role)
    {
    	final String[] RESERVEDROLES = new String[] {"JIAPADMINISTRATOR","JIAPCONCEPTOR","JIAPOPERATOR", "JIAPUSER","BONITAUSER"};
    	
		for (int i=0; i < RESERVEDROLES.length; i++)
		{
			if ( RESERVEDROLES[i].equals(role) ) return true;
		}			
		return false;
    }
    
    /**
     * When disconnected, no name counts as existing. Otherwise the role cache is filled if needed
     * and membership is exact, so a reserved name removed by adjustRoles is treated as new.
     */
    private boolean isExistingRole(final String roleName)
    {
    	if (BonitaEngine.isConnected() == false)
    		return false;
    	
		if (bonitaRolesCol == null)
    		this.getBonitaRoles();
		
		return bonitaRolesCol != null && bonitaRolesCol.contains(roleName);
    }

	private void enablePanelExisting() 
	{		
		// With a row already chosen, the mapper options are re-derived from it; with none, the
		// mapper combos keep their last state.
		if ( tableFieldsParticipant.getSelectedRowCount() != 0)
			participantSelected();
		UtilComponent.recursiveEnabled(panelNew,false);
		
		// When disconnected, the existing section is not re-enabled. The search button is enabled
		// only when isLdapDB is true.
		if (BonitaEngine.isConnected())
		{
			UtilComponent.recursiveEnabled(panelExisting,true);		
			btnSearch.setEnabled( BonitaEngine.isLdapDB() );
		}
	    
	}
	
	/**
	 * Attached only to the role and OU buttons, but it also runs when either is deselected.
	 * Switching from Role to Human therefore reaches typeOtherSelected and clears the mapper.
	 */
	public class TypeItemListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e) 
		{
			if (radioButtonRole.isSelected()) 
				typeRoleSelected();
			else if (radioButtonOU.isSelected())
				typeOUSelected();
			else 
				typeOtherSelected();
		}	
	}	
	
	private void enablePanelNew() 
	{
		// Re-derives the mapper options for the current type before swapping which section is
		// enabled.
		if (radioButtonRole.isSelected()) 
			typeRoleSelected();
		else if (radioButtonOU.isSelected())
			typeOUSelected();
		else 
			typeOtherSelected();
	    	
		UtilComponent.recursiveEnabled(panelNew,true);
		UtilComponent.recursiveEnabled(panelExisting,false);		
	}
	
	/**
	 * Returns the label shown, not the filter code, and needs a selected entry.
	 */
	public String getFilter() 
	{
		return  jComboBoxFilter.getSelectedItem().toString();	
	}

	public Participant getParticipant()
	{
		// Reads column 0 of the selected row, so a row must be selected.
		return (Participant) ((ProEdTableModel) tableFieldsParticipant.getModel()).getValueAt(tableFieldsParticipant.getSelectedRow(), 0);
	}

	/**
	 * Overrides Component.getName, just as setName overrides Component.setName. When adding with
	 * the existing box chosen, it returns the chosen row's name, or null with no row; otherwise it
	 * returns the text field.
	 */
	public String getName() 
	{
		if (participant == null) {
			if (jCheckBoxExisting.isSelected()) {
				if (tableFieldsParticipant.getSelectedRows().length > 0)
					return((Participant) tableFieldsParticipant.getValueAt(tableFieldsParticipant.getSelectedRow(),0)).getName();
				else
					return null;
			}
			else
				return  textFieldName.getText();
			}
		else
			{
				return textFieldName.getText();
		}
	}
		
	/**
	 * Maps the selected radio to the type code used by setType and participantSelected. It returns
	 * null only when no radio is selected.
	 */
	public String getElementType() 
	{
		if (radioButtonRole.isSelected()) 
			return "ROLE";
		else if (radioButtonHuman.isSelected())
			return "HUMAN";
		else if (radioButtonOU.isSelected())
			return "ORGANIZATIONAL_UNIT";
		else if (radioButtonSystem.isSelected())
			return "SYSTEM";
		else
			return null;
				
	}
	
	public String getDescription() 
	{
		return  textAreaDescription.getText();	
	}
	
	/**
	 * Selecting an entry runs the filter listener, which refills the table. A label that matches
	 * no entry changes nothing.
	 */
	public void setFilter(final String filter) 
	{
		// The combo holds ParticipantFilterData, so the entry whose text is the filter is chosen.
		for (int i = 0; i < jComboBoxFilter.getItemCount(); i++)
			if (jComboBoxFilter.getItemAt(i).toString().equals(filter))
				jComboBoxFilter.setSelectedIndex(i);
	}
	
	
	public void setParticipant(final Object ser)
	{
	}

	/**
	 * Null when the combo is disabled or shows the empty placeholder that setData adds for a role
	 * or OU without a mapper.
	 */
	public String getTypeMapper() 
	{
		if (jComboxTypeMapper.isEnabled())
		{
			if (jComboxTypeMapper.getSelectedItem().toString().equals(""))
				return null;
			else
				return jComboxTypeMapper.getSelectedItem().toString();
		}
		else
			return null;
	}
	
	/**
	 * Depends only on the type combo showing Custom, not on whether the combo is enabled, and
	 * needs a selected type item.
	 */
	public String getClassName() {
		if (jComboxTypeMapper.getSelectedItem().toString().equals("Custom"))
			return  jComboBoxClassName.getSelectedItem().toString();	
		else
			return null;
	}

	public  ProEdJTable getTableParticipants() {
		return this.tableFieldsParticipant;
	}
	
	public void setName(final String name) 
	{
		textFieldName.setText(name);	
	}
	
	/**
	 * Selecting Role or OU runs TypeItemListener, so the mapper options follow the new type. An
	 * unknown code leaves the radios as they are.
	 */
	public void setType(final String type) 
	{
		if (type.equals("ROLE"))
			radioButtonRole.setSelected(true);
		else if (type.equals("HUMAN"))
			radioButtonHuman.setSelected(true);
		else if (type.equals("ORGANIZATIONAL_UNIT"))
			radioButtonOU.setSelected(true);
		else if (type.equals("SYSTEM"))
			radioButtonSystem.setSelected(true);				
	}
	
	public void setDescription(final String description) 
	{
		textAreaDescription.setText(description);	
	}

	public void setTypeMapper(final String typeMapper) 
	{
		// A change of selection runs MapperPerformed, which sets the class-name combo's state
		// again.
		jComboxTypeMapper.setSelectedItem(typeMapper);	
	}

	public void setClassName(final String className) 
	{
		jComboBoxClassName.setSelectedItem(className);	
	}
	
	/**
	 * Check des champs
	 */
	public boolean checkFields() 
	{
		// A selected row is enough while the existing participant is chosen. Otherwise a
		// non-empty name and a type are both required.
		boolean rowChosen = jCheckBoxExisting.isSelected() && (tableFieldsParticipant.getSelectedRows().length != 0);
		// Example: when adding with the existing box chosen but no row selected, getName returns
		// null, so the check fails even if the name field holds text.
		if (!rowChosen && ((this.getName() == null) || (this.getName().equals("")) || (this.getElementType() == null)))
			return false;
		else if (rowChosen)
			return true;
		else if ((this.getName() == null) || (this.getName().equals("")) || (this.getElementType() == null))
			return false;
		return true;
	}
	
	/**
	 * Vérifie les champs particulier du mapper
	 */
	public boolean checkMapper() {						
		// A disabled type combo needs nothing further. Custom requires a class name that is not
		// blank after trimming.
		if (!jComboxTypeMapper.isEnabled())
			return true;
		if (jComboxTypeMapper.getSelectedItem().toString().equals("Custom")) {
			//verifier qu'un ClassName a correctement été saisi
			if ((this.getClassName() == null) || (this.getClassName().trim().equals("")))
			return false;
		}		
			return true;
	}
	
	/***
	 * Cancel and reset the cursor + the button
	 */
	public void actionCancel() {
		// Restores the graph's default cursor and selects the Cursor toolbar button before the
		// inherited cancel runs.
		owner.getGraph().setCursor(ProEdCursor.getDefaultCursor());
		ProEdToggleButton cursorButton = (ProEdToggleButton)owner.getbarFactory().getButton("Cursor");
		cursorButton.setSelected(true);
		super.actionCancel();
	}
	
	
	
    //Exemple d'utilisation
    public static void main(String[] arg)
    {
    	// PropertiesManager is constructed before the dialog, whose construction reads every label
    	// through it; the owner here is null.
    	new PropertiesManager();
    	new ParticipantDialog(null,true).setVisible(true);
    }	

	private void setData(Participant participant)
	{
		try
		{
			// A participant that is not new opens the new-participant section, and a new one opens
			// the existing section. The participant must not be null.
			if (participant.isNewParticipant() == false) {
				enablePanelNew();
			}
			else
			{
				enablePanelExisting();
			}

			// The name is set before the type because setType can start the role lookup in
			// checkAndEnableForNewRole, which reads the name field.
			this.setName(participant.getName());
			this.setType(participant.getType());			
			this.setDescription(participant.getDescription());
			
  		// With a saved mapper, the class-name combo is enabled for an OU and reset otherwise
  		// before the saved type is selected. A Custom mapper then gets its class name back.
  		if (participant.getMapper() != null)
  		{
  			if (participant.getType().equals("ORGANIZATIONAL_UNIT")) {
  				customMapperIsSelected();					
				}
  			else {
  				otherMapperIsSelected();  				
  			}
  			setTypeMapper(participant.getMapper().getType());
  			
  			if (participant.getMapper().getType().equals("Custom"))
  			{
  				this.setClassName( participant.getMapper().getCustomValue() );
  			}
  		} 
  		else
  		{
  			if (participant.getType().equals("ORGANIZATIONAL_UNIT"))
  			{
    				customMapperIsSelected();
    				    			
    				// The empty item is added and selected, so no mapper is reported.
    				this.jComboxTypeMapper.addItem("");
    				this.jComboxTypeMapper.setSelectedItem("");
  			}
  			else if (participant.getType().equals("ROLE"))
  			{
  				otherMapperIsSelected();
  				// Same placeholder as for an OU, but here the class-name combo is first reset and
  				// disabled.
  				this.jComboxTypeMapper.addItem("");
  				this.jComboxTypeMapper.setSelectedItem("");
  			}			
  		}
  		
  		// isNew is inherited. When it is false, the title becomes the Title property, a dash and
  		// the participant name.
  		if (isNew == false )
  		{
  			setTitle( PropertiesManager.getProperty("Title") + " - " + participant.getName());
  		}
		}
		catch (Exception e) {
			// Any failure while filling is printed and swallowed, leaving the fields filled only
			// up to that point.
			e.printStackTrace();
		}		
	}
	
}
