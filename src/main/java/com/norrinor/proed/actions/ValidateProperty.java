package com.norrinor.proed.actions;

import bsoa.xform.XformManager;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.DatafieldDialog;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.resources.PropertiesManager;
import com.norrinor.proed.xform.XFormProcess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.output.DOMOutputter;

/**
 * Action validating the creation or the modification of a property.
 */
public class ValidateProperty implements ActionListener {

	private DatafieldDialog datafieldDialog;
	private MainFrame owner;
	private Property property;
	private com.norrinor.proed.graphModel.ProcessActivity activity;
	private ProEdJTable table;
	
	/**
	 * Instantiates a new validate property.
	 *
	 * @param owner the owner
	 * @param datafieldDialog the datafield dialog
	 */
	public ValidateProperty(MainFrame owner, DatafieldDialog datafieldDialog) {
		super();
		this.owner = owner;
		this.datafieldDialog = datafieldDialog;
	}
	
	/**
	 * Instantiates a new validate property.
	 *
	 * @param owner the owner
	 * @param datafieldDialog the datafield dialog
	 * @param activity the activity
	 */
	public ValidateProperty(
		MainFrame owner,
		DatafieldDialog datafieldDialog,
		ProcessActivity activity) {
		super();
		this.owner = owner;
		this.datafieldDialog = datafieldDialog;
		this.activity = activity;
	}
	
	/**
	 * Instantiates a new validate property.
	 *
	 * @param owner the owner
	 * @param datafieldDialog the datafield dialog
	 * @param activity the activity
	 * @param table the table
	 */
	public ValidateProperty(
		MainFrame owner,
		DatafieldDialog datafieldDialog,
		ProcessActivity activity,
		ProEdJTable table) {
		super();
		this.owner = owner;
		this.datafieldDialog = datafieldDialog;
		this.activity = activity;
		this.table = table;
	}
	
	/**
	 * Instantiates a new validate property.
	 *
	 * @param owner the owner
	 * @param datafieldDialog the datafield dialog
	 * @param property the property
	 */
	public ValidateProperty(
		MainFrame owner,
		DatafieldDialog datafieldDialog,
		Property property) {
		super();
		this.owner = owner;
		this.datafieldDialog = datafieldDialog;
		this.property = property;
	}
	
	/**
	 * Instantiates a new validate property.
	 *
	 * @param owner the owner
	 * @param datafieldDialog the datafield dialog
	 * @param property the property
	 * @param table the table
	 */
	public ValidateProperty(
		MainFrame owner,
		DatafieldDialog datafieldDialog,
		Property property,
		ProEdJTable table) {
		super();
		this.owner = owner;
		this.datafieldDialog = datafieldDialog;
		this.property = property;
		this.table = table;
	}
	
	/**
	 * Instantiates a new validate property.
	 *
	 * @param owner the owner
	 * @param datafieldDialog the datafield dialog
	 * @param property the property
	 * @param table the table
	 * @param activity the activity
	 */
	public ValidateProperty(
		MainFrame owner,
		DatafieldDialog datafieldDialog,
		Property property,
		ProEdJTable table,
		ProcessActivity activity) {
		super();
		this.owner = owner;
		this.datafieldDialog = datafieldDialog;
		this.property = property;
		this.table = table;
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			// checkSpace is tested before anything else; if it fails, only an error dialog is
			// shown.
			if (!datafieldDialog.checkSpace()) {
				String msg =
					PropertiesManager.getProperty("Attribute.Error");
				ProEdDialogPane.showDialog(
					owner,
					msg,
					JOptionPane.ERROR_MESSAGE);

			} else {
				// With no property given, the action only creates a datafield, using
				// ValidateDatafield with the activity and the table.
				if( property == null) {
						new ValidateDatafield(
								owner,
								datafieldDialog,
								activity,
								table).actionPerformed(e);
				} else {
					if (datafieldDialog.checkFields()) {
						new ValidateDatafield(
								owner,
								datafieldDialog,
								property.getDatafield(), table).actionPerformed(e);
						// The old propagation flag is saved before the change so the transition
						// can be detected afterwards.
						boolean oldValueProp = property.isPropaged();
						property.setPropaged(
							datafieldDialog.isPropagated());

						XformManager localComponent = 
									UtilXFormManager.initXFormManagerBean();
						// The form document is rebuilt and sent only in remote mode and only when
						// the form manager bean could be created. A failed update is just logged.
						if (PropertiesManager.isRemote()) {
							if (localComponent != null) {
								try {                                  
									int version = 0;
									Document doc = new Document();            
									XFormProcess xfm = new XFormProcess(activity, owner.getWorkflowConcerned());
									xfm.toXML(doc);                           
									
									DOMOutputter outputter = new DOMOutputter();                       
									if(!localComponent.updateXformDocument( 
											Utils.toXMLString((outputter.output(doc))), 
												owner.getWorkflowConcerned().getName(), 
													activity.getName(), owner.getWorkflowConcerned().getName(), activity.getOldName()))
											System.err.println("XFormManager -> UPDATE NOT OK");
								} catch (NullPointerException npe) {
									npe.printStackTrace();	
								}

							}
						}

						// Turning propagation off removes the copies already propagated through
						// the workflow; turning it on pushes the property to the other activities.
						// If the flag is unchanged, neither happens.
						if (oldValueProp && !property.isPropaged()) {
							owner.getWorkflowConcerned().deletePropertiesPropagated(property);
						} else if (!oldValueProp && property.isPropaged() && owner != null) {
							ProcessActivity.propagateProperty(owner.getCollectionElementConcerned(), activity, property);
						}
						if (table != null) {
							refreshTableProperties(property);
						}
					}
				}
			}
		}catch (Exception e1) {
			// Every exception is reduced to a trace entry tagged "actionPerformed()", and no dialog
			// is shown.
			Trace.error(ValidateProperty.class,"actionPerformed()",e1.getMessage());
		}
	}
	
	/**
	 * Refresh table properties.
	 *
	 * @param prop the prop
	 */
	public void refreshTableProperties(Property prop) {
		table.setValueAt(prop, table.getSelectedRow(), 0);
		table.setValueAt(prop.getDatafield().getType(), table.getSelectedRow(), 1);
		table.setValueAt(new Boolean(prop.isPropaged()), table.getSelectedRow(), 2);
		table.updateUI();
	}
}
