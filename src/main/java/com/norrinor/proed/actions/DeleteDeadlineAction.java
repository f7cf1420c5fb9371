/*
 * Removes the deadline in the selected table row from both the activity's deadline list and the
 * table model, after a yes/no confirmation. The deadline object is read from the selected row, and
 * its text replaces %ELEMENT in the localized dialog title and message. Only a YES answer changes
 * anything, and any exception is logged through Trace rather than thrown.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;

/**
 * This class removes a deadline in the table and in an activity object.
 */
public class DeleteDeadlineAction implements ActionListener {

  private MainFrame owner;

  private ProEdJTable table;

  private ProcessActivity activity;

  public DeleteDeadlineAction(MainFrame owner, ProEdJTable table, ProcessActivity activity) {

    this.owner = owner;
    this.table = table;
    this.activity = activity;
  }

  public void actionPerformed(ActionEvent e) {

    try {

      if (table.getSelectedRows().length != 0) {
        // Column 0 holds the DeadLine object itself, not a display string. Only the row given by
        // getSelectedRow is used, even when several rows are selected.
        DeadLine deadline = (DeadLine) table.getModel().getValueAt(table.getSelectedRow(), 0);
        String titlePane = PropertiesManager.getProperty("Delete.Title");
        String textPane = PropertiesManager.getProperty("Delete.Text");
        if (deadline != null) {
          String elementName = deadline.toString();
          // quoteReplacement makes replaceAll insert the name literally, so a name such as "cost
          // $1" keeps its dollar sign instead of being read as a group reference.
          titlePane = titlePane.replaceAll("%ELEMENT", Matcher.quoteReplacement(elementName));
          textPane = textPane.replaceAll("%ELEMENT", Matcher.quoteReplacement(elementName));
        }

        // Only a result of YES removes anything.
        if (ProEdDialogPane.showDialog(owner, textPane, titlePane, ProEdDialogPane.QUESTION) == ProEdDialogPane.YES) {
          // With a null activity, only the table row is removed. The model is still changed before
          // the row goes, while the selected row still points at this deadline.
          if (activity != null) {
            activity.getDeadLines().remove(deadline);
          }
          deadline = null;
          ((ProEdTableModel) table.getModel()).removeRow(table.getSelectedRow());
          // Forces the table to repaint after the model has lost a row.
          table.updateUI();

        }
      }
    } catch (Exception ex) {
      Trace.error(ex.getClass(), "actionPerformed()", ex.getMessage());
    } 
  }
}
