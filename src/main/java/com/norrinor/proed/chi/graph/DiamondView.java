package com.norrinor.proed.chi.graph;

import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

import javax.swing.ImageIcon;

import org.jgraph.cellview.JGraphDiamondView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexRenderer;

public class DiamondView extends JGraphDiamondView {

	public transient DiamondRenderer renderer;
	

	public DiamondView(Object cell) {
		super(cell);
		// The cast to ActivityCell assumes RouteActivityCell is a subclass of it; any other cell
		// starts with no deadline flag.
		if (cell instanceof RouteActivityCell) {
			renderer = new DiamondRenderer(this,((ActivityCell) cell).hasDeadLine);
		} else {
			renderer = new DiamondRenderer(this);
		}
	}

	public CellViewRenderer getRenderer() {
		return renderer;
	}
	
	public static class DiamondRenderer extends VertexRenderer {
		/** The view this renderer paints. */
		private final DiamondView diamondView;

		public boolean hasDeadLine = false;
	
		//if exists dead line we load the icon
		public ImageIcon imageDeadLineMode = null;


		public DiamondRenderer(DiamondView dv) {
			diamondView = dv;
			imageDeadLineMode = new ImageIcon(
					PropertiesManager.getResource("Timer"));
		}

		public DiamondRenderer(DiamondView dv, boolean hasDeadLine) {
			diamondView = dv;
			this.hasDeadLine = hasDeadLine;
			imageDeadLineMode = new ImageIcon(
					PropertiesManager.getResource("Timer"));
		}

		public void paint(Graphics g) {
			int b = borderWidth;
			Graphics2D g2 = (Graphics2D) g;

			Dimension d = getSize();
			boolean wasSelected = selected;

			int right = d.width - b;
			int bottom = d.height - b;
			int halfwidth = (d.width - b) / 2;
			int halfheight = (d.height - b) / 2;

			// Draw Diamond
			int[] xs = { halfwidth, right, halfwidth, 0 };
			int[] ys = { 0, halfheight, bottom, halfheight };
			Polygon diamond;
			diamond = new Polygon(xs, ys, 4);

			// Fill (with possible Gradient)
			if (super.isOpaque()) {
				g.setColor(super.getBackground());
				if (gradientColor != null && !preview) {
					// The renderer is left non-opaque here, so the fill is done by fillPolygon
					// with the gradient paint set just above.
					setOpaque(false);
					g2.setPaint(new GradientPaint(0, 0, getBackground(),
							getWidth(), getHeight(), gradientColor, true));
				}
				g.fillPolygon(diamond);
			} // if opaque

			// Use Superclass to Paint Foreground and Draw border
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
				g.drawPolygon(diamond);
			}
			
			//we updtate the value of hasDeadLien
			if(diamondView.cell instanceof ActivityCell){
				this.hasDeadLine = ((ActivityCell)diamondView.cell).hasDeadLine;
			}
			//if the activity has a dead line then we print upper the activity
			//a clock icon
			if(hasDeadLine){
				// The timer icon is drawn at the top-left corner over the shape and border, under
				// the selection outline.
				g.drawImage(imageDeadLineMode.getImage(),0,0,this);
			}
			
			if (selected) { // Paint Selection Border
				g2.setStroke(GraphConstants.SELECTION_STROKE);
				g.setColor(highlightColor);
				g.drawPolygon(diamond);
			} // Paint Selection Border

		} // end of paint

	   /**
	    * Paint the renderer's border.
	    */
	   protected void paintBorder( Graphics g ) {
		   super.paintBorder(g);
	   }

	}// end of DiamondRenderer
	
}
