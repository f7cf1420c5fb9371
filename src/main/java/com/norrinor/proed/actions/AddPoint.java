/*
 * Popup action that adds a bend point to the selected transition, at the point where the graph's
 * popup was opened, by handing that point, the graph and the transition model to the graph's view.
 * Nothing happens when no graph is shown or the selection is not a transition, and any failure is
 * only logged.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.graph.TransitionCell;
import com.norrinor.proed.chi.graph.TransitionView;
import com.norrinor.proed.chi.mainFrame.MainFrame;

import java.awt.event.ActionEvent;

/**
 * <pre>
 * Specific <code>Action</code> for adding a bend point to a transition, where its popup was opened
 * </pre>
 */
public class AddPoint extends ActionDefault {

  public AddPoint(MainFrame owner) {
    super(owner);
  }

  public void actionPerformed(ActionEvent event) {
    try {
      if (owner.getGraph() != null && owner.getGraph().getSelectionCell() instanceof TransitionCell) {
        ((TransitionView)owner.getGraph().getView()).addPoint(
          owner.getGraph().getPopupPoint(),
          owner.getGraph(),
          ((TransitionCell)owner.getGraph().getSelectionCell()).getTransition());
      }
    } catch (Exception e) {
      Trace.error(getClass(), "actionPerformed()", e.getMessage());
    }
  }
}
