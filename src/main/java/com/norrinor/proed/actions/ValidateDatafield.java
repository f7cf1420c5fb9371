/*
 * Handles the OK button of the datafield dialog, creating a new datafield or updating an existing
 * one after checking its name against the target workflow. The target is the workflow of a
 * selected subflow cell, or else the frame's current workflow. A new datafield may also become a
 * property of an activity, which is then propagated, and the matching table row is added. Edits
 * rewrite the datafield's fields and rebuild the table. Which fields a constructor sets decides
 * these side effects, so the same class serves activity, process and project tables. Errors are
 * shown in dialog panes or logged, never thrown.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdCursor;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJListModel;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdJTableRenderer;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdToggleButton;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.DatafieldDialog;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListModel;

public class ValidateDatafield implements ActionListener {
  
   private DatafieldDialog datafieldDialog;
   private MainFrame owner;
   /**
    * Existing datafield being edited in edit mode; in new mode it is replaced by the freshly built
    * one.
    */
   private Datafield datafield;
   /**
    * When set, a new datafield is also wrapped in a Property of this activity.
    */
   private ProcessActivity activity;
   private ProEdJTable table;
   /**
    * Project or subflow whose table lists process datafields; it decides where a new datafield is
    * stored.
    */
   private Object elementConcerned;

   /**
    * Constructor for the ValidateDatafield object
    */
   public ValidateDatafield(MainFrame ow, DatafieldDialog d) {
      
   	this.owner = ow;
      this.datafieldDialog = d;
   }

   /**
    * Constructor for the ValidateDatafield object
    */
   public ValidateDatafield(MainFrame ow, DatafieldDialog d, ProcessActivity a) {
      
   	this.owner = ow;
      this.datafieldDialog = d;
      this.activity = a;
   }

   /**
    * Constructor for the ValidateDatafield object
    */
   public ValidateDatafield(MainFrame ow, DatafieldDialog d,ProEdJTable table, Object elementConcerned ) {
      
   	this.owner = ow;
      this.datafieldDialog = d;
      this.elementConcerned = elementConcerned;
      this.table = table;
 
   }

   /**
    * Constructor for the ValidateDatafield object
    */
   public ValidateDatafield(MainFrame ow, DatafieldDialog d, ProcessActivity a, ProEdJTable table ) {
      
   	this.owner = ow;
      this.datafieldDialog = d;
      this.activity = a;
      this.table = table;
   
   }

   /**
    * Constructor for the ValidateDatafield object
    */
   public ValidateDatafield(MainFrame ow, DatafieldDialog d, Datafield f) {
      
   	this.owner = ow;
      this.datafieldDialog = d;
      this.datafield = f;
      
   }

   /**
    * Constructor for the ValidateDatafield object
    */
   public ValidateDatafield(MainFrame ow, DatafieldDialog d, Datafield f, ProEdJTable tab) {
      
   	this.owner = ow;
      this.datafieldDialog = d;
      this.datafield = f;
      this.table = tab;
   }

   public void  actionPerformed(ActionEvent evt) {
      
   	try {
         
   		// The space check runs before the field check, so a name failing both reports only the
   		// attribute error, and over the main frame rather than the dialog.
   		if (!this.datafieldDialog.checkSpace()) {
            
   			String message = PropertiesManager.getProperty("Attribute.Error");
            ProEdDialogPane.showDialog(this.owner,
                                      message,
                                      JOptionPane.ERROR_MESSAGE);
         
   		} else if (this.datafieldDialog.checkFields()) {
            
   			// The selection is read at validation time, so selecting a subflow cell retargets both
   			// the name check and where the datafield goes.
   			Object cell = this.owner.getGraph().getSelectionCell();
            WorkflowProcess dest = null;
            
   			if ((cell!=null)&&(cell instanceof SubflowCell))
               dest = ((SubflowCell)cell).getSubflow().getWorkflow();
            else 
               dest = this.owner.getWorkflowConcerned();
            
   			if (this.datafieldDialog.isNewMode()) {
               // Names must be unique in the target workflow; a clash leaves the dialog open with
               // an information pane.
               if (dest.getDatafield(this.datafieldDialog.getName()) == null) {
                  // No enumeration list means a plain typed datafield; a list makes an enumerated
                  // one built from the list's strings.
                  if (this.datafieldDialog.getListEnumValues() == null) {
                     this.datafield = new Datafield(this.datafieldDialog.getName(),
                                              this.datafieldDialog.getInitValue(),
                                              this.datafieldDialog.getElementType());
                     
   						if (this.datafieldDialog.getDescription() != null)
                        this.datafield.setDescription(this.datafieldDialog.getDescription());
                     
   						if (this.activity != null) {
                        
   							// The property is wrapped, stored on the activity and flagged as an
   							// activity property; the flag later makes edit mode skip the
   							// process-table rebuild.
   							Property property = new Property(this.datafield,datafieldDialog.isPropagated());
                        this.activity.getProperties().add(property);
                        this.datafield.setPropertyActivity(true);
                        
   							if (this.table != null)
                           refreshTableProperty(property);
                        
   							// Propagation needs the frame's collection of concerned elements,
   							// hence the owner check.
   							if (owner != null)
                           ProcessActivity.propagateProperty(this.owner.getCollectionElementConcerned(),this.activity,property);
                     
                     }
                  
   					} else {
                     ListModel listModel = this.datafieldDialog.getListEnumValues().getModel();
                     // The list model's data is copied into a String array sized to its entries,
                     // e.g. values low, mid, high give a three-element array.
                     String[] data = (String[]) ((ProEdJListModel) listModel).getData().toArray(new String[0]);
                     this.datafield = new Datafield(this.datafieldDialog.getName(),
                                              this.datafieldDialog.getInitValue(), data);
                     
   						if (this.datafieldDialog.getDescription() != null)
                        this.datafield.setDescription(this.datafieldDialog.getDescription());
                     
   						if (this.activity != null) {
                        
                        Property property = new Property(this.datafield,datafieldDialog.isPropagated());
                        this.activity.getProperties().add(property);
                        this.datafield.setPropertyActivity(true);
                        
   							if (this.table != null)
                           refreshTableProperty(property);
                        
   							if (owner != null)
                           ProcessActivity.propagateProperty(this.owner.getCollectionElementConcerned(),this.activity,property);
                     
                     }
                  
   					}
                  // After a successful creation the editor returns to selection mode: default
                  // cursor and the Cursor tool button pressed.
                  this.owner.getGraph().setCursor(ProEdCursor.getDefaultCursor());
                  
   					((ProEdToggleButton) this.owner.getbarFactory().getButton("Cursor"))
                           .setSelected(true);
                  
   					// If an element is concerned, the new row is added to its table and the
   					// datafield is stored in the project's main workflow or in the subflow's
   					// process. Otherwise it is added to the current workflow, unless a subflow
   					// cell is selected, in which case it is not added to any workflow here.
   					if (this.elementConcerned != null) {
                     refreshTableDatafieldsProcess(this.datafield);
                     
   						if (this.elementConcerned instanceof ProEdProject)
                        ((ProEdProject)this.elementConcerned).getMyProcesses().getMainWorkflow().addDatafield(this.datafield);
   						else if (this.elementConcerned instanceof Subflow)
                        ((Subflow)this.elementConcerned).getWorkflow().addDatafield(this.datafield);
                  
   					} else if (!((cell != null) && (cell instanceof SubflowCell)))
                     this.owner.getWorkflowConcerned().addDatafield(this.datafield);
                  
                  // The dialog is closed only on success, so any error path above leaves it open.
                  this.datafieldDialog.dispose();
               } else {
                  String message = PropertiesManager.getProperty("ExistingNameERROR");
                  new ProEdDialogPane(this.datafieldDialog, message, JOptionPane.INFORMATION_MESSAGE).setVisible(true);
               }
            } else {
               boolean error = false;
               
   					// Only a changed name is checked, so saving a datafield under its own name
   					// never clashes with itself; renaming a to b fails if b already exists in the
   					// target workflow.
   					if (!datafield.getName().equals(datafieldDialog.getName()))
                  if (dest.getDatafield(datafieldDialog.getName()) != null)
                     error = true;
               
   					if (!error) {
                  this.datafield.setName(this.datafieldDialog.getName());
                  // The type is set from getElementType even when enumeration values are set just
                  // after, so both are applied in that order.
                  this.datafield.setType(this.datafieldDialog.getElementType());
                  this.datafield.setInitialValue(this.datafieldDialog.getInitValue());
                  
   						if (this.datafieldDialog.getDescription() != null)
                     this.datafield.setDescription(this.datafieldDialog.getDescription());
                  
   						// Enumeration values are replaced only when the dialog has a list;
   						// otherwise the previous values are left as they were.
   						if (this.datafieldDialog.getListEnumValues() != null) {
                     ListModel listModel = this.datafieldDialog.getListEnumValues().getModel();
                     Vector data = ((ProEdJListModel) listModel).getData();
                     String[] tab = (String[]) data.toArray(new String[0]);
                     this.datafield.setEnumerationValues(tab);
                  }
                  
   						this.datafieldDialog.dispose();
                  
   						// Activity properties are not rebuilt here; only process datafield tables
   						// are refreshed after an edit.
   						if (this.table != null)
                     
   							if (!this.datafield.isPropertyActivity())
                        refreshTableDatafields();
                  
   					} else {
                  String message = PropertiesManager.getProperty("ExistingNameERROR");
                  new ProEdDialogPane(this.datafieldDialog, message, JOptionPane.INFORMATION_MESSAGE).setVisible(true);
               }
            }
         } else {
            // The message names the first field the dialog reports missing, appended to the
            // generic prefix.
            String message = PropertiesManager.getProperty("MissingFieldERROR")
                             + this.datafieldDialog.firstMissingField();
            new ProEdDialogPane(this.datafieldDialog, message, JOptionPane.ERROR_MESSAGE).setVisible(true);
         }
      } catch (Exception e) {
         // The exception is both printed and traced; it stops the action midway, so changes made
         // before it remain.
         e.printStackTrace();
         Trace.error(ValidateDatafield.class, "actionPerformed()", e.getMessage());
      }
   }

	   /** Refresh the datafields table of the Activity *
	    * @param propertyLine */
	private void refreshTableProperty(Property propertyLine) {
	   	// Row layout for the activity property table: the property, its datafield's type and
	   	// whether it is propagated.
	   	Object[] line = new Object[3];
	   	
	   	line[0] = propertyLine;
	   	line[1] = propertyLine.getDatafield().getType();
	   	line[2] = new Boolean(propertyLine.isPropaged());
	   	
	   	((ProEdTableModel)this.table.getModel()).addRow(line);
	      
	   	table.updateUI();
	   }
  
   /** Refresh the datafields table of the process *
    * @param f */
   private void refreshTableDatafieldsProcess(Datafield f) {
      
   	Object[] line;
      
   	// Tables with three columns get an origin label as third cell, so a row reads datafield, type,
   	// then the OriginSubProcess text; two-column tables get just datafield and type.
   	if (this.table.getColumnCount()==3)
         line = new Object[3];
      else 
         line = new Object[2];
      
   	line[0] = f;
      line[1] = f.getType();
      
   	if (this.table.getColumnCount()==3)
         line[2] = PropertiesManager.getProperty("OriginSubProcess");
      
   	((ProEdTableModel)this.table.getModel()).addRow(line);
      this.table.updateUI();
   
   }

   /** Refresh the datafields table *
    */
   public void  refreshTableDatafields() {
      
   	// Rebuilds the model, every column kept, with the type of the Datafield of column 0 again.
   	Object[][] data = new Object[((ProEdTableModel)this.table.getModel()).getRowCount()][((ProEdTableModel)this.table.getModel()).getColumnCount()];
      // Column names are copied so the new model keeps the same headers.
      String[] columns = new String [((ProEdTableModel)this.table.getModel()).getColumnCount()];
      
   	for (int i=0;i<((ProEdTableModel)this.table.getModel()).getColumnCount();i++)
         columns[i] = ((ProEdTableModel)this.table.getModel()).getColumnName(i);
      
   	for (int i=0;i<((ProEdTableModel)this.table.getModel()).getRowCount();i++) {
         for (int j=0;j<columns.length;j++)
            data[i][j] = ((ProEdTableModel)this.table.getModel()).getValueAt(i,j);
         // Column 1 is refreshed from the datafield in column 0, so an edited type shows even
         // though the old model held the previous type; column 0 must hold a Datafield.
         data[i][1] = ((Datafield)data[i][0]).getType();
      }
      
   	
   	// A new model is installed rather than firing a change on the old one.
   	this.table.setModel(new ProEdTableModel(columns,data));
         
      // Replacing the model can recreate the table's columns, so the renderer for column 0 is set
      // again.
      this.table.getColumnModel().getColumn(0).setCellRenderer(new ProEdJTableRenderer());
      
      this.table.repaint();
   }
}
