package com.norrinor.proed.chi.graph;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicLabelUI;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;
import org.jgraph.graph.CellViewRenderer;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.VertexView;

/**
 * Vertex view for a participant swimlane: a rotated name label of LABEL_SIZE pixels on the left,
 * with the lane body to its right.
 */
public class ParticipantView extends VertexView {

	/**
	 * the stroke to show the group boundary when collapsed
	 */
	public static final Stroke DEPARTMENT_STROKE = new BasicStroke(2f);

	/**
	 * Component used by all cells.
	 */
	public static transient JSwimlaneRenderer renderer = new JSwimlaneRenderer();

	/**
	 * Width in pixels of the rotated name strip; it is used as the cell inset, as the label's
	 * preferred width and as the hit area in intersects.
	 */
	public static final transient int LABEL_SIZE = 25;

	private transient Rectangle2D rect;

	public ParticipantView(Object cell) {
		super(cell);

		// Inset the cell by the label width so that the group bounds leave room for the name
		// strip.
		GraphConstants.setInset(attributes, LABEL_SIZE);
	}

	/**
	 * The group bounds are widened to cover the lane's own rectangle, so an empty lane still keeps
	 * its size.
	 */
	protected void updateGroupBounds() {

		// The parent computes the union of the child views first, and the lane's bounds are added
		// to that result afterwards.
		super.updateGroupBounds();
		// the group bounds needs to include the cells own bounds
		groupBounds = groupBounds.createUnion(bounds);

		if (cell instanceof ParticipantCell) {
			// A ParticipantCell is reset to its fixed width and a height of 150 after the union,
			// so groupBounds keeps the earlier size of the lane.
			bounds.setFrame(bounds.getX(), bounds.getY(), ParticipantCell.WIDTH, ParticipantCell.HEIGHT);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgraph.graph.CellView#getRenderer()
	 */
	public CellViewRenderer getRenderer() {

		return renderer;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgraph.graph.CellView#addChildView(org.jgraph.graph.CellView)
	 */
	public void addChildView(CellView view) {

		// Null views are dropped so that childViews never holds a null entry.
		if (view != null)
			childViews.add(view);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgraph.graph.VertexView#intersects(java.awt.geom.Rectangle2D)
	 */
	public boolean intersects(JGraph graph, Rectangle2D rect) {
		// Only the left name strip (LABEL_SIZE wide, full height) counts as a hit, so clicks
		// inside the lane body reach the activities placed on it.
		Rectangle2D viewBounds = this.getBounds();

		if (viewBounds != null) {
			return new Rectangle((int) viewBounds.getX(), (int) viewBounds.getY(), LABEL_SIZE, (int) viewBounds.getHeight()).intersects(rect);
		}
		// A view with no bounds never intersects.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.jgraph.graph.VertexView#translate(double, double)
	 */
	public void translate(double dx, double dy) {
		// The attributes are moved directly rather than through the default group handling, so
		// child views are not translated as well.
		getAttributes().translate(dx, dy);
	}

	public void scale(double sx, double sy, Point2D origin) {

		// Scaling also changes only this view's attributes.
		getAttributes().scale(sx, sy, origin);
	}

	/**
	 * A single shared renderer paints every lane, so its state is reset on each
	 * getRendererComponent call before painting.
	 */
	public static class JSwimlaneRenderer extends JPanel implements CellViewRenderer {

		/**
		 * Holds a reference to the graph for marqueeColor etc.
		 */
		protected transient JGraph graph = null;

		/**
		 * rotated label showing the participant name
		 */
		private static transient JLabel label = new JLabel();

		/**
		 * container
		 */
		private static transient JLabel container = new JLabel();

		/**
		 * Holds the rectangle to be painted.
		 */
		private transient Rectangle2D rect;

		/**
		 * Holds the gradient color.
		 */
		protected transient Color gradientColor = null;

		/**
		 * Indicates whether the current renderer cell has the focus.
		 */
		protected transient boolean hasFocus;
		/**
		 * Indicates whether the current renderer is selected.
		 */
		protected transient boolean selected;

		/**
		 * Indicates whether the current renderer is a preview.
		 */
		protected transient boolean preview;

		/**
		 * Constructs a new renderer instance.
		 */
		public JSwimlaneRenderer() {
			// BorderLayout puts the rotated label on the leading edge and the container in the
			// rest of the lane.
			super(new BorderLayout());

			/* set the label */
			label.setUI(new SwimlaneLabelUI(false));
			// The label and container are static, so each new renderer reparents the same two
			// components.
			label.setPreferredSize(new Dimension(LABEL_SIZE, 100));
			label.setHorizontalAlignment(SwingConstants.CENTER);
			add(label, BorderLayout.BEFORE_LINE_BEGINS);

			/* set the container */
			add(container, BorderLayout.CENTER);
		}

		/**
		 * Configures the renderer based on the passed in components. The label text is the string value of the view's cell.
		 */
		public Component getRendererComponent(JGraph graph, CellView view, boolean sel, boolean focus, boolean preview) {
			// The view must have a non-null cell, because its toString becomes the lane name.
			label.setText(view.getCell().toString());
			this.graph = graph;
			this.selected = sel;
			this.preview = preview;
			this.hasFocus = focus;
			// Attributes are installed last, after the selection, focus and preview flags are set.
			installAttributes(graph, view.getAllAttributes());
			return this;
		}

		/**
		 * Paints the optional gradient background, then the component and its selection border.
		 */
		public void paint(Graphics g) {
			try {
				// Previews skip the gradient, and setOpaque(false) keeps super.paint from painting
				// over the filled gradient.
				if (gradientColor != null && !preview) {
					setOpaque(false);
					Graphics2D g2d = (Graphics2D) g;
					g2d.setPaint(new GradientPaint(0, 0, getBackground(), getWidth(), getHeight(), gradientColor, true));
					g2d.fillRect(0, 0, getWidth(), getHeight());
				}
				// Paint errors raised as IllegalArgumentException are swallowed, so a bad cell
				// does not abort painting of the whole graph.
				super.paint(g);
				paintSelectionBorder(g);
			} catch (IllegalArgumentException e) {
			}
		}

		protected void paintSelectionBorder(Graphics g) {
			((Graphics2D) g).setStroke(GraphConstants.SELECTION_STROKE);
			if (selected)
				g.setColor(graph.getHighlightColor());
			// The border is inset by one pixel so that its right and bottom edges stay inside the
			// component.
			if (selected) {
				Dimension d = getSize();
				g.drawRect(0, 0, d.width - 1, d.height - 1);
			}
		}

		protected void installAttributes(JGraph graph, Map attributes) {
			setOpaque(GraphConstants.isOpaque(attributes));
			Color foreground = GraphConstants.getForeground(attributes);
			setForeground((foreground != null) ? foreground : graph.getForeground());
			Color background = GraphConstants.getBackground(attributes);
			// The lane body is always white; the background attribute only tints the name label.
			setBackground(Color.WHITE);
			label.setBackground((background != null) ? background : graph.getBackground());
			Font font = GraphConstants.getFont(attributes);
			label.setFont((font != null) ? font : graph.getFont());

			// The bounds attribute is required here; a cell without bounds fails on the next line.
			rect = GraphConstants.getBounds(attributes);

			setBounds((int) rect.getX(), (int) rect.getY(), (int) rect.getWidth(), (int) rect.getHeight());

			Border border = GraphConstants.getBorder(attributes);
			Color borderColor = GraphConstants.getBorderColor(attributes);
			if (border != null) {
				label.setBorder(border);
				container.setBorder(border);

			} else if (borderColor != null) {
				// The line width is rounded and kept at least 1, so for example 0.4 still gives a
				// 1-pixel border.
				int width = Math.max(1, Math.round(GraphConstants.getLineWidth(attributes)));
				label.setBorder(BorderFactory.createLineBorder(borderColor, width));
				container.setBorder(BorderFactory.createLineBorder(borderColor, width));
			}

			// A null gradient color turns off the gradient fill in paint.
			gradientColor = GraphConstants.getGradientColor(attributes);
		}

		/**
		 * Returns the intersection of the bounding rectangle and the straight line between the source and the specified point p. The specified point is expected not to intersect the bounds.
		 */
		public Point2D getPerimeterPoint(VertexView view, Point2D source, Point2D p) {
			Rectangle2D bounds = view.getBounds();
			double minX = bounds.getX();
			double minY = bounds.getY();
			double width = bounds.getWidth();
			double height = bounds.getHeight();
			double x;
			double y;

			// The edge is chosen from the angle between the center and p, compared with t, the
			// angle of the corner diagonal.
			double centerX = minX + width / 2d;
			double centerY = minY + height / 2d;

			double dx = p.getX() - centerX;
			double dy = p.getY() - centerY;
			double alpha = Math.atan2(dy, dx);
			x = 0;
			y = 0;
			double pi = Math.PI;
			double pi2 = Math.PI / 2d;
			double beta = pi2 - alpha;
			// For a 100x50 box, t = atan2(50,100) ≈ 0.46 rad, so angles within ±0.46 rad hit the
			// right edge.
			double t = Math.atan2(height, width);

			if (alpha < -pi + t || alpha > pi - t) {
				// Left edge
				x = minX;
				// On the left edge alpha is near ±π, so tan(alpha) has the opposite sign to dy and
				// the minus sign restores the right direction.
				y = centerY - width * Math.tan(alpha) / 2;
			} else if (alpha < -t) {
				// Top Edge
				y = minY;
				x = centerX - height * Math.tan(beta) / 2;
			} else if (alpha < t) {
				// Right Edge
				x = minX + width;
				y = centerY + width * Math.tan(alpha) / 2;
			} else {
				// Bottom
				y = minY + height;
				x = centerX + height * Math.tan(beta) / 2;
			}
			return new Point2D.Double(x, y);
		}

	}

	/**
	 * Label UI painting its text and icon rotated by 90 degrees.
	 */
	static class SwimlaneLabelUI extends BasicLabelUI {
		/*
		 * if true, rotate text 90 degrees clockwise, otherwise counterclockwise.
		 */
		protected boolean clockwise;

		/**
		 * These rectangles are static scratch space shared by all label UIs, so painting is only
		 * correct on a single thread.
		 */
		private static Rectangle paintIconR = new Rectangle();

		private static Rectangle paintTextR = new Rectangle();

		private static Rectangle paintViewR = new Rectangle();

		private static Insets paintViewInsets = new Insets(0, 0, 0, 0);

		SwimlaneLabelUI(boolean clockwise) {
			super();
			this.clockwise = clockwise;
		}

		public Dimension getPreferredSize(JComponent c) {
			Dimension dim = super.getPreferredSize(c);
			// Width and height are swapped because the text is drawn rotated by 90 degrees.
			return new Dimension(dim.height, dim.width);
		}

		public void paint(Graphics g, JComponent c) {
			JLabel label = (JLabel) c;
			label.setOpaque(true);
			String text = label.getText();

			Icon icon = (label.isEnabled()) ? label.getIcon() : label.getDisabledIcon();

			if ((icon == null) && (text == null)) {
				return;
			}

			FontMetrics fm = g.getFontMetrics();
			paintViewInsets = c.getInsets(paintViewInsets);

			paintViewR.x = paintViewInsets.left;
			paintViewR.y = paintViewInsets.top;
			// The view rectangle is laid out in rotated space, so component width becomes height
			// and height becomes width.
			paintViewR.height = c.getWidth() - (paintViewInsets.left + paintViewInsets.right);
			paintViewR.width = c.getHeight() - (paintViewInsets.top + paintViewInsets.bottom);

			paintIconR.x = paintIconR.y = paintIconR.width = paintIconR.height = 0;
			// The scratch rectangles are reset because layoutCL reads them as in/out parameters.
			paintTextR.x = paintTextR.y = paintTextR.width = paintTextR.height = 0;

			String clippedText = layoutCL(label, fm, text, icon, paintViewR, paintIconR, paintTextR);
			Graphics2D tgr = (Graphics2D) g;

			final AffineTransform tr = tgr.getTransform();
			if (clockwise) {
				tgr.rotate(Math.PI / 2);
				tgr.translate(0, -c.getWidth());

			} else {
				tgr.rotate(-Math.PI / 2);
				// The translate moves the rotated origin back into the visible area: -height for a
				// counterclockwise turn, -width for a clockwise one.
				tgr.translate(-c.getHeight(), 0);

			}

			/* Paint icon */
			if (icon != null) {
				icon.paintIcon(c, g, paintIconR.x, paintIconR.y);
			}

			/* Paint text */
			if (text != null) {

				int textX = paintTextR.x;
				int textY = paintTextR.y + fm.getAscent();

				if (label.isEnabled()) {
					paintEnabledText(label, g, clippedText, textX, textY);
				} else {

					paintDisabledText(label, g, clippedText, textX, textY);
				}
			}

			// The original transform is restored so the rotation does not leak into later painting
			// on the shared Graphics.
			tgr.setTransform(tr);

		}
	}
}
