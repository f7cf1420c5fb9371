/*
 * Builds a small search form with three rows: an attribute-name combo, an operation combo and a
 * free-text value field, laid out in a grid bag panel. Every label and combo entry is read from
 * properties whose keys join the dialog's action name, "General" and a token from a
 * space-separated field list. Callers read the user's choice through getAttrName, getOperation and
 * getValue. The two combo getters return the Value property of the selected ParticipantSearchData,
 * not the text shown in the list.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.ProEdDutyLabel;
import com.norrinor.proed.chi.components.ProEdJComboBox;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTextField;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

public class ParticipantSearchDialog extends DialogDyn {
	  /**
	   * Middle segment of every property key built here, as in action + ".General.Field" or action
	   * + ".General." + token + ".Text".
	   */
	  private static final String CSTE_GENERAL = "General";
	  private ProEdJComboBox cbAttrName;
	  private ProEdJComboBox cbOperation;
	  private ProEdTextField txtValue;
	  private ProEdJScrollPane jScrollPaneGeneral;
	  private ProEdPanel general;
	  
	  
	/*-----------------------------------------------------------*
	  | Create a new instance of the participant search dialog
	  *-----------------------------------------------------------*/
	
	static Class participantSearchDialogClass;
	
	/**
	 * Builds the form, adds it, packs, centres the dialog and focuses the name combo; any failure
	 * is logged, not thrown, so the dialog can still exist half built.
	 */
	public ParticipantSearchDialog(MainFrame owner)
	{
	    super("ParticipantSearch",owner,false);
		
	    try
	    {
	      try
	        {
	          // The panel must be added before pack so the size is computed from its rows;
	          // createPanelGeneral also assigns cbAttrName, which the focus call below needs.
	          addComponent("",createPanelGeneral());
	          pack();
	          setLocation(getLocationCenter());
	          cbAttrName.requestFocus();
	       }
	      catch (HeadlessException exp)
	        {
	        	  // The Class object is looked up once and cached in the static field, then reused
	        	  // by later errors.
	        	  Trace.error((participantSearchDialogClass == null
	                     ? participantSearchDialogClass = classForName("com.norrinor.proed.chi.panels.ParticipantSearchDialog")
	                     : participantSearchDialogClass),
	                    "ParticipantSearchDialog()",
	                    exp.getClass()+"=>"+exp.getMessage());
	        }
	    }
	    catch (Exception exp)
	    {
	    	 Trace.error(getClass(),"ParticipantSearchDialog()",exp.getMessage());
	    }
	  }

	
	/*-----------------------------------------------------------*
	  | Create a new panel for Participant Dialog
	  *-----------------------------------------------------------*/
	 public JComponent createPanelGeneral()
	  {
		  try
		  {
			    // Get prperties
			    String[] listProperties=Utils.tokenize(PropertiesManager.getProperty(getAction()+"."+CSTE_GENERAL+".Field")," ");
			    
			    // Declare the layout
			    general=new ProEdPanel();
			    // The scroll pane wraps the same panel that receives all three rows.
			    jScrollPaneGeneral = new ProEdJScrollPane(general);
			    jScrollPaneGeneral.setBorder(BorderFactory.createEmptyBorder());
			    general.setLayout(new GridBagLayout());
			    general.setPreferredSize(new Dimension(250,100));
			    
			    // initialization of form component
			    cbAttrName=initNameCombo(listProperties);
			    // Row order on screen comes from the grid y values (0, 1, 2) passed in each init
			    // method, not from the order of these calls.
			    cbOperation=initOperationCombo(listProperties);
			    txtValue=initValueText(listProperties);
		  } catch (Exception e) {Trace.error(this.getClass(), "createPanelGeneral()", e.getMessage());}
	    // If reading the properties fails before the panel is created, general is still unassigned
	    // here and is returned as such.
	    return general;
	  }
	  
	 /**
	  * Method initNameCombo
	  * @param listProperties
	  * @return cbNameCC
	  */
	 public ProEdJComboBox initNameCombo(String[] listProperties)
	  {
	    // Tokens 0, 1 and 2 of the field list are the three row labels, 3 to 6 the name entries
	    // and 7 to 10 the operation entries, so at least eleven tokens are needed; fewer throws an
	    // index error, which createPanelGeneral logs.
	    ProEdDutyLabel labelNameCC=new ProEdDutyLabel(PropertiesManager.getProperty(getAction()+"."+CSTE_GENERAL+"."+listProperties[0]+".Text")+" :");
	    // Label in the first column
	    GridBagConstraints constr=UtilComponent.componentAlignment(0,0,GridBagConstraints.NORTHEAST,5,5,0,5,GridBagConstraints.NONE,0);
	    general.add(labelNameCC,constr);

	    ProEdJComboBox cbNameCC=new ProEdJComboBox();
	    // Exactly four entries, from tokens 3 to 6; each pairs a display text with the value later
	    // returned by getAttrName.
	    for (int i=3;i<7;i++){
	    	String text=PropertiesManager.getProperty(getAction()+"."+CSTE_GENERAL+"."+listProperties[i]+".Text");
	    	String value=PropertiesManager.getProperty(getAction()+"."+CSTE_GENERAL+"."+listProperties[i]+".Value");
	    	cbNameCC.addItem(new ParticipantSearchData(text,value));
	    }
	    // Combo box in the second column
	    constr=UtilComponent.componentAlignment(1,0,GridBagConstraints.NORTHWEST,5,5,0,0,GridBagConstraints.BOTH,0);
	    general.add(cbNameCC,constr);
	    
	    return cbNameCC;
	  }
	 
	 /**
	  * Method initOperationCombo
	  * @param listProperties
	  * @return cbOperation
	  */
	 public ProEdJComboBox initOperationCombo(String[] listProperties)
	  {
	    ProEdDutyLabel labelOperation=new ProEdDutyLabel(PropertiesManager.getProperty(getAction()+"."+CSTE_GENERAL+"."+listProperties[1]+".Text")+" :");
	    // Label in the first column
	    GridBagConstraints constr=UtilComponent.componentAlignment(0,1,GridBagConstraints.NORTHEAST,5,5,0,5,GridBagConstraints.NONE,0);
	    general.add(labelOperation,constr);

	    ProEdJComboBox cbOperation=new ProEdJComboBox();
	    // Same pattern as the name combo, over tokens 7 to 10.
	    for (int i=7;i<11;i++){
	    	String text=PropertiesManager.getProperty(getAction()+"."+CSTE_GENERAL+"."+listProperties[i]+".Text");
	    	String value=PropertiesManager.getProperty(getAction()+"."+CSTE_GENERAL+"."+listProperties[i]+".Value");
	    	cbOperation.addItem(new ParticipantSearchData(text,value));
	    }
	    // Combo box in the second column
	    constr=UtilComponent.componentAlignment(1,1,GridBagConstraints.NORTHWEST,5,5,0,0,GridBagConstraints.BOTH,0);
	    general.add(cbOperation,constr);
	    
	    return cbOperation;
	  }
	 
	 /**
	  * Method initValueText
	  * @param listProperties
	  * @return txtValue
	  */
	 public ProEdTextField initValueText(String[] listProperties)
	  {
		ProEdDutyLabel labelValue=new ProEdDutyLabel(PropertiesManager.getProperty(getAction()+"."+CSTE_GENERAL+"."+listProperties[2]+".Text")+" :");
	    // Label in the first column
	    GridBagConstraints constr=UtilComponent.componentAlignment(0,2,GridBagConstraints.NORTHEAST,5,5,0,5,GridBagConstraints.NONE,0);
	    general.add(labelValue,constr);

	    ProEdTextField txtValue=new ProEdTextField();    
	    // Text field in the second column
	    constr=UtilComponent.componentAlignment(1,2,GridBagConstraints.NORTHWEST,5,5,0,0,GridBagConstraints.BOTH,0);
	    general.add(txtValue,constr);
	    
	    return txtValue;
	  }
	 
	/**
	 * Casts the selection back to ParticipantSearchData and returns its Value, not the shown text.
	 */
	public String getAttrName()
	{
		ParticipantSearchData data = (ParticipantSearchData)this.cbAttrName.getSelectedItem() ;
		return data.getValue() ;
	}
	
	public String getOperation()
	{
		ParticipantSearchData data = (ParticipantSearchData)this.cbOperation.getSelectedItem() ;
		return data.getValue() ;
	}

	public String getValue()
	{
		return txtValue.getText();
	}
	  
	/*-----------------------------------------------------------*
	  | cancel and close the dialog
	  *-----------------------------------------------------------*/

	  public void actionCancel()
	  {
		// Call the super class, this will close the dialog
		super.actionCancel();
	  }
	  
	  /**
	   * A combo entry: toString supplies the text the combo displays, and getValue supplies the
	   * key handed back to callers.
	   */
	  public class ParticipantSearchData{
	    private final String text;
	    private final String value;

	    public ParticipantSearchData(String text, String value) {
	      this.text = text;
	      this.value = value;
	    }

	    public String toString() {
	      return text;
	    }

	    public String getValue() {
	      return value;
	    }
	    
	  }
	  
	  
	  /*
		 * Utilities
		 */

		static Class classForName(String classToConvert){
			
			try 
			{
				// A missing class becomes NoClassDefFoundError, an unchecked error, so the lookup
				// can sit inside a conditional expression without a throws clause.
				return Class.forName(classToConvert) ; 
			}
			catch(ClassNotFoundException ex) 
			{ 
				throw new NoClassDefFoundError(ex.getMessage()) ; 
			}
		}
	  
}
