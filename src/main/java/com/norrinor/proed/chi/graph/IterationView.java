package com.norrinor.proed.chi.graph;

import java.awt.event.MouseEvent;

import org.jgraph.graph.CellHandle;
import org.jgraph.graph.EdgeView;
import org.jgraph.graph.GraphContext;

/**
 * View of an IterationCell in the graph.
 */
public class IterationView extends EdgeView {

    public IterationView(){}

    public IterationView(Object cell) {
        super(cell);
    }

    /**
     * Iteration edges get a handle whose mouse methods swallow any exception thrown by the edge
     * handle.
     */
    public CellHandle getHandle(GraphContext context) {
        return new TransitionHandle(this, this, context);
    }

    /**
     * Handle that passes the mouse events on to the edge handle,
     * ignoring any exception raised while doing so.
     */
    public static class TransitionHandle extends EdgeHandle {

  	  private final IterationView iterationView;
    
        public TransitionHandle(IterationView view, 
          EdgeView arg1,GraphContext context) {
            super(arg1,context);
            iterationView = view;
        }


        public void mousePressed(MouseEvent arg0) {
            try {
                // This check has an empty body; the press is passed on as a drag, not as a press.
                if (iterationView.getCell() instanceof IterationCell) {
                }
                super.mouseDragged(arg0);
            } catch (Exception e) {
                
            }
        }


        public void mouseDragged(MouseEvent event) {
            try {
                super.mouseDragged(event);                
            } catch (Exception e) {}
        }


        public void mouseMoved(MouseEvent event) {
            try {
             super.mouseMoved(event);  
            } catch (Exception e) {}
        }


        public void mouseReleased(MouseEvent event) {
            try {
              super.mouseReleased(event);
            } catch (Exception e) {

            }
        }
    }
}
