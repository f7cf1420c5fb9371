package com.norrinor.proed.chi.graph;

import com.norrinor.proed.Trace;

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
     * Iteration edges get a handle whose mouse methods log any exception thrown by the edge
     * handle.
     */
    public CellHandle getHandle(GraphContext context) {
        return new IterationHandle(this, this, context);
    }

    /**
     * Handle that passes the mouse events on to the edge handle,
     * logging any exception raised while doing so.
     */
    public static class IterationHandle extends EdgeHandle {

  	  private final IterationView iterationView;
    
        public IterationHandle(IterationView view, 
          EdgeView edge,GraphContext context) {
            super(edge,context);
            iterationView = view;
        }


        public void mousePressed(MouseEvent event) {
            try {
                // This check has an empty body.
                if (iterationView.getCell() instanceof IterationCell) {
                }
                super.mousePressed(event);
            } catch (Exception e) {
                Trace.error(getClass(), "mousePressed(MouseEvent event)", e.getMessage());
            }
        }


        public void mouseDragged(MouseEvent event) {
            try {
                super.mouseDragged(event);                
            } catch (Exception e) {
                Trace.error(getClass(), "mouseDragged(MouseEvent event)", e.getMessage());
            }
        }


        public void mouseMoved(MouseEvent event) {
            try {
             super.mouseMoved(event);  
            } catch (Exception e) {
                Trace.error(getClass(), "mouseMoved(MouseEvent event)", e.getMessage());
            }
        }


        public void mouseReleased(MouseEvent event) {
            try {
              super.mouseReleased(event);
            } catch (Exception e) {
                Trace.error(getClass(), "mouseReleased(MouseEvent event)", e.getMessage());
            }
        }
    }
}
