package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.graph.TransitionCell;
import com.norrinor.proed.chi.graph.TransitionView;
import com.norrinor.proed.chi.mainFrame.MainFrame;

import java.awt.event.ActionEvent;

/**
 * <pre>
 * Specific <code>Action</code> for removing an existing point of a transition
 * </pre>
 */
public class RemovePoint extends ActionDefault {

  /**
   * Constructor.
   * Default Constructor calls Constructor of the Superclass ActionDefault.
   * @param  owner The <code>MainFrame</code> ProEd's Mainwindow.
   */
  public RemovePoint(MainFrame owner) {
    super(owner);
  }
  
  /**
   * ActionPerformed.
   * @param  event ActionEvent
   */
  public void actionPerformed(ActionEvent event) {
    try {
      // Needs an open graph and a selected TransitionCell. The bend point removed is the one at
      // the popup position, and the graph view must be a TransitionView.
      if (owner.getGraph() != null) {
        // only for a selected transition
        if (owner.getGraph().getSelectionCell() instanceof TransitionCell) {
          ((TransitionView)owner.getGraph().getView()).removePoint(
            owner.getGraph().getPopupPoint(), 
            owner.getGraph(), 
            ((TransitionCell)owner.getGraph().getSelectionCell()).getTransition());
        }
      }
    } catch (Exception e) {
      Trace.error(getClass(), "actionPerformed()", e.getMessage());
    }
  }
}
