/*
 * Removes the property in the selected table row after a yes/no confirmation. It is taken out of
 * the activity's own properties and out of the propagated properties of every activity that
 * follows it in the current workflow. Its datafield is dropped from that workflow, and then the
 * row is removed from the table model. Each of these steps reads the property, so all of them must
 * run before the property is set to null. Any exception is logged through Trace rather than
 * thrown.
 */
package com.norrinor.proed.actions;

import bsoa.xform.XformManager;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import org.jdom.Document;

/**
 * This class removes a property in the table and in an activity object and remove
 * it in the workflow process.
 */
public class DeletePropertyAction implements ActionListener {

  private MainFrame owner;

  private ProEdJTable table;

  private ProcessActivity activity;

  public DeletePropertyAction(MainFrame owner, ProEdJTable table, ProcessActivity activity) {

    this.owner = owner;
    this.table = table;
    this.activity = activity;
  }

  public void actionPerformed(ActionEvent e) {

    try {

      if (table.getSelectedRows().length != 0) {
        // Column 0 of the selected row holds the Property object, and its toString supplies the
        // name shown in the dialog.
        Property property = (Property) table.getModel().getValueAt(table.getSelectedRow(), 0);
        String titlePane = PropertiesManager.getProperty("Delete.Title");
        String textPane = PropertiesManager.getProperty("Delete.Text");
        if (property != null) {
          String elementName = property.toString();
          titlePane = titlePane.replaceAll("%ELEMENT", elementName);
          textPane = textPane.replaceAll("%ELEMENT", elementName);
        }

        // Nothing is removed unless the dialog returns YES.
        if (ProEdDialogPane.showDialog(owner, textPane, titlePane, ProEdDialogPane.QUESTION) == ProEdDialogPane.YES) {
          if (activity != null) {
            activity.getProperties().remove(property);
          }

          if (owner != null) {
            // Each activity returned by getNextActivities for the edited activity is asked to drop
            // its propagated copy of this property. If the list is null, this step is skipped.
            List activities = owner.getWorkflowConcerned().getNextActivities(activity);
            if (activities != null) {
              for (int i = 0; i < activities.size(); i++) {
                ProcessActivity activitySelected = (ProcessActivity) activities.get(i);
                activitySelected.deletePropagatedPropertie(property);
              }
            }
          }

          if (owner.getWorkflowConcerned() != null) {
            // The datafield is reached through the property, so this removal has to happen before
            // the property reference is cleared below.
            owner.getWorkflowConcerned().getDatafields().remove(property.getDatafield());
          }

          property = null;
          //We get an XFormManager bean
          XformManager xformManagerBeanProxy = UtilXFormManager.initXFormManagerBean();
          if ((PropertiesManager.isRemote()) && (xformManagerBeanProxy != null)) {
            try {
              int idDatafield = 0;
              Document docJDom = new Document();
            } catch (NullPointerException npe) {
              npe.printStackTrace();
            }
          }

          ((ProEdTableModel) table.getModel()).removeRow(table.getSelectedRow());
          // Forces the table to repaint after the model has lost the row.
          table.updateUI();

        }
      }
    } catch (Exception ex) {
      Trace.error(ex.getClass(), "actionPerformed()", ex.getMessage());
    } 
  }
}
