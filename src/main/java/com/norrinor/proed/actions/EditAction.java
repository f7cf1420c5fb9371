/*
 * Opens the editing window for the cell selected in the graph: a block activity gets its own
 * internal frame, and a subflow gets its workflow loaded into a frame. A frame that is already
 * open is reused rather than duplicated, and the frame is brought to the front, selected and
 * placed 10 pixels right and down from the frame that was selected when the action started. For a
 * block activity, the graph's grid and zoom are then taken from that block, and the property
 * panel's enabled state is put back as it was. Any exception is printed and ends the action.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.graph.BlockActivityCell;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.mainFrame.BlockActivityInternalFrame;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.mainFrame.SubflowInternalFrame;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyVetoException;

import javax.swing.JOptionPane;

public class EditAction extends ActionDefault {

  public EditAction(MainFrame mainframe) {
    super(mainframe);
  }

  public void actionPerformed(ActionEvent e) {
    try {
      editAction();
    }
    catch(Exception e2) {
      Trace.error(getClass(), "actionPerformed()", e2.getMessage());
    }
  }

  public void editAction() {
    try {
      if (owner.getGraph() != null) {
        //On garde en mémoire l'état du panel de propriétés
        boolean activityState = owner.getGraph().isEnabledProperty();

        // Anchor for placing the edited frame: if the current frame is at (100, 50), the edited
        // frame goes to (110, 60).
        Point p = owner.getDesktopPane().getSelectedFrame().getLocation();
        Object cell = owner.getGraph().getSelectionCell();

        //EDITION DE BLOCK ACTIVITY
        if (cell instanceof BlockActivityCell) {
          BlockActivity bk = ((BlockActivityCell) cell).getBlockActivity();
          BlockActivityInternalFrame in = null;
          //on regarde si la frame est déjà ouverte
          in = owner.getDesktopPane().getBlockActivityInternalFrame(bk);
          //on la créé si elle n'existe pas déjà
          if (in == null && bk != null) {
            in = new BlockActivityInternalFrame(owner, bk, (ProEdProject) owner.getProjectSelected());
            owner.getDesktopPane().add(in);
            in.setLocation(p.x + 10, p.y + 10);
          }
          //puis on la met au premier plan
          if (in != null) {
            owner.getDesktopPane().moveToFront(in);
            try {
              in.setSelected(true);
              // Setting the location again here also moves a frame that was already open, not only
              // a newly created one.
              in.setLocation(p.x + 10, p.y + 10);
            }
            catch (PropertyVetoException pve) {
              Trace.error(EditAction.class, "editAction()", pve.getMessage());
            }
          }
          //Maj du panel graphique
          owner.getGraph().setGridVisible(bk.isGridVisible());
          if (bk.getZoom() != null) {
            owner.setZoom(bk.getZoom());
          }
          //on remet le panel de propriétés dans l'état que l'on avait
          owner.getGraph().setEnabledProperty(activityState);
        }
        else {
          //EDITION DE SUBFLOW
          if ( (cell instanceof SubflowCell)) {
            Subflow sf = ( (SubflowCell) cell).getSubflow();
            //Si le fichier n'est pas déjà ouvert, on l'ouvre
            if (!owner.existProject(sf.getFile())) {
              SubflowInternalFrame sif = null;
              boolean ok = true;
              sif = owner.getDesktopPane().getSubflowInternalFrame(sf);
              if (sif == null && sf != null) {
                // The workflow is built from the subflow before any frame exists; if that fails,
                // no frame is created, no lock is taken and nothing is brought forward.
                ok = sf.createWorkflow(owner);
                if (ok) {
                  // The lock taken on the subflow's file is stored on the subflow itself.
                  sf.setLockForFileSaved(Utils.lockFile(sf.getFile()));
                  sif = new SubflowInternalFrame(owner, sf, (ProEdProject) owner.getProjectSelected());
                  owner.getDesktopPane().add(sif);
                  sif.setLocation(p.x + 10, p.y + 10);
                }
              }
              //puis on la met au premier plan
              if (sif != null) {
                owner.getDesktopPane().moveToFront(sif);
                try {
                  sif.setSelected(true);
                  sif.setLocation(p.x + 10, p.y + 10);
                }
                catch (PropertyVetoException pve) {
                  Trace.error(EditAction.class, "editAction()", pve.getMessage());
                }
              }
            }
            //Sinon message d'erreur
            else {
              ProEdDialogPane.showDialog(owner, PropertiesManager.getProperty("SubprocessFileOpenERROR"), JOptionPane.INFORMATION_MESSAGE);
            }
          }
        }
      }
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
}
