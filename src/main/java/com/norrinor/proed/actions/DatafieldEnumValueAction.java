/*
 * One listener class serves three buttons handling the enumeration values of a datafield dialog,
 * and the action code given at construction picks the behaviour. Add and update first check the
 * enumeration value dialog's field. They then pass its value to the DatafieldDialog and close the
 * enumeration dialog. Delete asks for confirmation with a title and text in which %ELEMENT is
 * replaced by the selected value, and deletes only on YES.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJList;
import com.norrinor.proed.chi.panels.DatafieldDialog;
import com.norrinor.proed.chi.panels.DatafieldEnumValueDialog;
import com.norrinor.proed.chi.panels.DialogDyn;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;

/**
 * Action effectuées par les boutons sur les enumeration values du dialog DatafieldEnumValueDialog.
 * 
 */

public class DatafieldEnumValueAction implements ActionListener {

	/**
	 * Set only by the four-argument constructor. With the three-argument constructor it stays
	 * null, so only DELETE_ACTION avoids using it.
	 */
	private DatafieldEnumValueDialog parentEnum;
	/**
	 * Cast to DatafieldDialog in every branch, so the dialog passed must be a DatafieldDialog or a
	 * ClassCastException is logged.
	 */
	private DialogDyn parentDatafieldDialog;
	private ProEdJList list;
	/**
	 * Action codes. Any other value makes actionPerformed do nothing.
	 */
	public static final int DELETE_ACTION=0;
	public static final int UPDATE_ACTION=1;
	public static final int ADD_ACTION=2; 
	private int action;
	
	public DatafieldEnumValueAction(DatafieldDialog datafieldDialog,DatafieldEnumValueDialog datafieldEnumerationValueDialog,ProEdJList list,int action) {
		this.parentEnum = datafieldEnumerationValueDialog;
		this.parentDatafieldDialog=datafieldDialog;
		this.list=list;
		this.action=action;
	}
	
	public DatafieldEnumValueAction(DialogDyn dialogDyn,ProEdJList list,int action) {
		this.parentDatafieldDialog=dialogDyn;
		this.list=list;
		this.action=action;
	}
	

	/**
	 * ajoute, supprime ou modifie une enumeration value dans le dialog DatafieldDialog selon l'action du bouton
	 */
	public void actionPerformed(ActionEvent evt) {
		try{
			//bouton ADD
			if(action==ADD_ACTION){
				// If the field check fails, the enumeration dialog stays open so the value can be
				// corrected.
				if(parentEnum.checkField()){
					
					String enumValue=parentEnum.getValue();
					((DatafieldDialog)parentDatafieldDialog).addNewEnumerationValue(enumValue);
					parentEnum.dispose();
				}
			//bouton DELETE
			}else if(action==DELETE_ACTION){
				String selectedEnumValue=((DatafieldDialog)parentDatafieldDialog).getSelectedEnumValue();
				// Matcher.quoteReplacement makes replaceAll insert the value literally. Example: a
				// value "a$1" appears as "a$1" rather than being read as a group reference.
				String title=PropertiesManager.getProperty("Delete.Title").replaceAll("%ELEMENT",Matcher.quoteReplacement(selectedEnumValue));
				String text=PropertiesManager.getProperty("Delete.Text").replaceAll("%ELEMENT",Matcher.quoteReplacement(selectedEnumValue));
				// The question dialog is owned by the owner of the datafield dialog.
				int answer=ProEdDialogPane.showDialog(parentDatafieldDialog.owner,text, title,ProEdDialogPane.QUESTION);
				
				//suppression uniquement si l'utilisateur confirme
				if(answer==ProEdDialogPane.YES){
					((DatafieldDialog)parentDatafieldDialog).deleteEnumerationValueValue();
				}
			//bouton UPDATE
			}else if(action==UPDATE_ACTION){
				// Same check as ADD; on failure nothing is edited and the dialog stays open.
				if(parentEnum.checkField()){
					String enumValue=parentEnum.getValue();
					((DatafieldDialog)parentDatafieldDialog).editEnumerationValue(enumValue);
					parentEnum.dispose();
				}
			}
			
		}catch (RuntimeException re) {
			// Only runtime exceptions are caught and logged; they are not rethrown.
			Trace.error(getClass(), "actionPerformed(evt)",re.getMessage());
		}
	}

				

}
