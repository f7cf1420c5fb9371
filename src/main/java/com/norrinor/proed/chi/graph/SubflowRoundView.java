/*
 * Draws a workflow vertex as a rounded rectangle with a small plus-in-a-square marker below the
 * centre, marking it as a subflow. When the cell is an ActivityCell with a deadline, it also draws
 * a timer icon at the top-left corner. The view makes one renderer at construction, and JGraph
 * fetches it through getRenderer. Each paint first fills the background, then lets VertexRenderer
 * draw the label, and then adds the border, icon, marker and selection outline on top.
 */
package com.norrinor.proed.chi.graph;

import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.ImageIcon;

import org.jgraph.cellview.JGraphRoundRectView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexRenderer;

/**
 * Renderer for SubflowCell<p>
 */
public class SubflowRoundView extends JGraphRoundRectView {

    /** renderer for the cell
     */	
    public transient SubflowRenderer renderer;
    
    //constructor

    public SubflowRoundView(Object cell) {
        // The renderer's deadline flag starts from the ActivityCell's value; any other cell type
        // gets false.
        super(cell);
        if (cell instanceof ActivityCell) 
			this.renderer = new SubflowRenderer(this,((ActivityCell)cell).hasDeadLine);    		
    	else 
			this.renderer = new SubflowRenderer(this);    		
    }

    // Override Superclass
    public CellViewRenderer getRenderer() {
        return renderer;
    }
    
    /**
     * Renderer for SubflowCell<p>
     */
    public static class SubflowRenderer extends VertexRenderer {
       
       //flag for indicate if activity has a deadline   
    	public boolean hasDeadLine;
    	
        // a reference to the label's vertex view
        private final SubflowRoundView subflowView; 
             
        // image which indicate mode (auto)
		public ImageIcon imageAutoMode;
		
		// image which indicate mode (deadline)
		public ImageIcon imageDeadLineMode;

        //constructor
        public SubflowRenderer(SubflowRoundView view) {
            super();
            this.subflowView = view;
			this.hasDeadLine=false;
			this.imageAutoMode = null;
			this.imageDeadLineMode = null;
			// Each renderer loads both icons once, from resource keys looked up through
			// PropertiesManager.
			imageAutoMode = new ImageIcon(PropertiesManager.getResource("Auto"));
			imageDeadLineMode = new ImageIcon(PropertiesManager.getResource("Timer"));
		}
        
		//constructor
		public SubflowRenderer(SubflowRoundView view, boolean theHasDeadLine) {
			super();
			this.subflowView = view;
			this.hasDeadLine=false;
			this.imageAutoMode = null;
			this.imageDeadLineMode = null;
			this.hasDeadLine=theHasDeadLine;
			imageAutoMode = new ImageIcon(PropertiesManager.getResource("Auto"));
			imageDeadLineMode = new ImageIcon(PropertiesManager.getResource("Timer"));
		}
		
        // Override Superclass
		// widens the size by a fifth of the height to leave place for the image for deadline mode
		public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
			// Extra width is a fifth of the height, in integer division: a height of 50 adds 10,
			// and a height under 5 adds nothing.
			d.width += d.height/5;        
		return d;
	}
	
    // Override Superclass
    public void paint(Graphics g) {
        int b = borderWidth;
        Graphics2D g2 = (Graphics2D) g;
        Dimension d = getSize();
        boolean wasSelected = selected;
        // The arc size is based on the size minus the border width, so the corners match the inset
        // shape drawn below.
        int arc = JGraphRoundRectView.getArcSize(d.width - b, d.height - b);
        
        if (super.isOpaque()) {
            g.setColor(super.getBackground());
            if (gradientColor != null && !preview) {
                setOpaque(false);
                g2.setPaint(new GradientPaint(0, 0, getBackground(),
                        getWidth(), getHeight(), gradientColor, true));
            } 
            // The shape is inset by half the border width on each side. With b=2 it starts at
            // (1,1) and is d.width-3 wide.
            g.fillRoundRect(b / 2, b / 2, d.width - (int) (b * 1.5), d.height - (int) (b * 1.5), arc, arc);
        }
        // Border, opacity and selection are cleared so the superclass draws only the label and
        // icon. The finally block restores selected even if painting throws, so the highlight
        // check below still sees the real state.
        try {
            setBorder(null);
            setOpaque(false);
            selected = false;
            super.paint(g);
        } finally {
            selected = wasSelected;
        }
        if (bordercolor != null) {
            g.setColor(bordercolor);
            g2.setStroke(new BasicStroke(b));
            g.drawRoundRect(b / 2, b / 2, d.width - (int) (b * 1.5), d.height - (int) (b * 1.5), arc, arc);
        }

		// The flag is read again from the cell on every paint, so later changes to the cell show
		// without building a new renderer.
		if (this.subflowView.cell instanceof ActivityCell)
			this.hasDeadLine = ((ActivityCell)this.subflowView.cell).hasDeadLine;

        //paint image for deadline mode if is in deadline mode
        if (this.hasDeadLine)g.drawImage(this.imageDeadLineMode.getImage(),0,0,this);        	
		
        //paint box for subflow
        int x = (b/2)+d.width/2+3;
        // With b=1, width 100 and height 60, the marker's corner is at x=0+50+3=53 and
        // y=0+40+2=42.
        int y = (b/2)+(2*(d.height/3))+2;

        g2.drawRect(x,y,10,10);
        g2.drawLine(x+5,y+2,x+5,y+8);
        g2.drawLine(x+2,y+5,x+8,y+5);
                    		
        // The selection outline is drawn last, so it sits above everything else.
        if (selected) {
            g2.setStroke(GraphConstants.SELECTION_STROKE);
            g.setColor(highlightColor);
            g.drawRoundRect(b / 2, b / 2, d.width - (int) (b * 1.5), d.height - (int) (b * 1.5), arc, arc);
        } 
    }
}
}
