package com.norrinor.proed.chi.mainFrame;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIDefaults;
import javax.swing.UIManager;

/**
 * Panel holding the project list, either docked in a split pane (mode 1) or
 * floating as a palette in a desktop pane (mode 2).
 */
public class ListProjectsPanel extends JPanel {

	JSplitPane container1 = null;

	JInternalFrame containerLeft2 = null;

	private JPanel jContentPaneLeft2 = null;

	private JPanel containerLeft1 = null;

	private JPanel right = null;

	private JLabel textLeft1 = null;

	private JPanel left = null;

	private DragPanel dragPanel = null;

	private JDesktopPane container2 = null;

	private DragPanel buttonPanel = null;

	private JButton detachButton = null;

	/**
	 * true while the title label is being dragged
	 */
	boolean drag = false;

	private Properties properties = new Properties();

	/**
	 * true when docked in the split pane, false when shown as a palette
	 */
	boolean mode = true;

	/**
	 * side of the docked list in the split pane
	 */
	boolean side = true;

	private String title = "";

	/**
	 * This is the default constructor
	 */
	public ListProjectsPanel() {
		try {
			title = PropertiesManager.getProperty("listProjects");

			initialize();
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "ListProjectsPanel()", e
					.getMessage());
		}
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		try {
			load();
			if (mode)
				initialize1();
			else
				initialize2();
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "initialize()", e.getMessage());
		}
	}

	/**
	 * This method initializes in mode 1
	 */
	final void initialize1() {
		try {
			// Only container1 and containerLeft1 are cleared; right, left and dragPanel are
			// reused, so contents set through setFirstContent and setSecondContent survive a mode
			// change.
			removeAll();
			container1 = null;
			containerLeft1 = null;
			setLayout(new BorderLayout());
			add(getContainer1(), BorderLayout.CENTER);
			// getGraphics returns null while the panel is not displayed; the resulting exception
			// is caught and only logged.
			paintAll(getGraphics());
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "initialize1()", e
					.getMessage());
		}
	}

	/**
	 * This method initializes in mode 2
	 */
	final void initialize2() {
		try {
			// The desktop and palette frame are rebuilt so the frame picks up the position just
			// saved; right and left keep their current contents.
			removeAll();
			container2 = null;
			containerLeft2 = null;
			jContentPaneLeft2 = null;
			setLayout(new BorderLayout());
			add(getContainer2(), BorderLayout.CENTER);
			paintAll(getGraphics());
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "initialize2()", e
					.getMessage());
		}
	}

	/**
	 * This method initializes container1
	 * 
	 * @return javax.swing.JSplitPane
	 */
	private JSplitPane getContainer1() {
		try {
			if (container1 == null) {
				container1 = new JSplitPane();
				container1.setOneTouchExpandable(true);
				container1.setOrientation(Integer.parseInt(properties
						.getProperty("dividerOrientation")));
				if (!side)
					container1.setResizeWeight((double) 1);
				else
					container1.setResizeWeight((double) 0);
				// These are global look-and-feel defaults, shared by every split pane created
				// afterwards, not only this one.
				UIDefaults defaults = UIManager.getDefaults();
				defaults.put("SplitPaneDivider.border", BorderFactory
						.createMatteBorder(0, 0, 2, 2, Color.black));
				defaults.put("SplitPane.background", new Utils().getColor());
				defaults.put("SplitPane.dividerSize", new Integer(8));
				// dividerLocation and dividerOrientation must be present and numeric in the loaded
				// properties; otherwise parseInt throws, the error is logged, and the split pane
				// is returned only partly set up.
				container1.setDividerLocation(Integer.parseInt(properties
						.getProperty("dividerLocation")));
				// side true places the list first, top or left, and weight 0 above leaves extra
				// space to the other component; side false places it second with weight 1.
				if (container1.getOrientation() == JSplitPane.VERTICAL_SPLIT) {
					if (side) {
						container1.setLeftComponent(getContainerLeft1());
						container1.setRightComponent(getRight());
					} else {
						container1.setLeftComponent(getRight());
						container1.setRightComponent(getContainerLeft1());
					}
				} else {
					if (side) {
						container1.setTopComponent(getContainerLeft1());
						container1.setBottomComponent(getRight());
					} else {
						container1.setTopComponent(getRight());
						container1.setBottomComponent(getContainerLeft1());
					}
				}
				// Each divider move persists the current layout into properties.
				container1.addPropertyChangeListener(new java.beans.PropertyChangeListener() {

					public void propertyChange(java.beans.PropertyChangeEvent event) {
						if (event.getPropertyName().equals(
								"lastDividerLocation")) {
							save();
						}
					}
				});
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getContainer1()", e
					.getMessage());
		}
		return container1;
	}

	/**
	 * This method initializes containerLeft1
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getContainerLeft1() {
		try {
			if (containerLeft1 == null) {
				containerLeft1 = new JPanel();
				containerLeft1.setLayout(new BorderLayout());
				containerLeft1.add(getDragPanel(), BorderLayout.NORTH);
				containerLeft1.add(getLeft(), BorderLayout.CENTER);
				containerLeft1.setBorder(BorderFactory.createMatteBorder(0, 2,
						2, 0, Color.black));
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getContainerLeft1()", e
					.getMessage());
		}
		return containerLeft1;
	}

	/**
	 * This method initializes DragPanel
	 * 
	 * @return com.norrinor.proed.chi.mainFrame.ListProjectsPanel.DragPanel
	 */
	private DragPanel getDragPanel() {
		try {
			if (dragPanel == null) {
				dragPanel = new DragPanel(this);
				// A fixed 100 by 17 size for the title strip; the BorderLayout parent may still
				// resize it.
				dragPanel.setSize(100, 17);
				dragPanel.setLayout(new BorderLayout());
				textLeft1 = new JLabel();
				textLeft1.setText(getTitle());
				textLeft1.setIcon(new ImageIcon(PropertiesManager
						.getResource("handle")));
				textLeft1.setFont(new Font("Dialog", java.awt.Font.BOLD, 12));
				textLeft1.setForeground(Color.white);
				textLeft1.setCursor(new Cursor(Cursor.MOVE_CURSOR));
				dragPanel.add(textLeft1, BorderLayout.CENTER);
				dragPanel.add(getButtonPanel(), BorderLayout.EAST);

				textLeft1.addMouseListener(new java.awt.event.MouseAdapter() {

					public void mouseReleased(java.awt.event.MouseEvent event) {
						// A press and release without motion leaves drag false, so a plain click
						// on the title never switches the list to palette mode.
						if (drag) {
							// change the mode (from docked to palette)
							mode = false;
							// set the good position
							if (side) {
								// Event coordinates are relative to the title label; when the list
								// sits first in the split, its origin matches the panel origin, so
								// they are used as the palette position as they are.
								containerLeft2.setBounds(event.getX(), event
										.getY(), containerLeft2.getWidth(),
										containerLeft2.getHeight());
							} else {
								// When the list sits second, it starts after the first component
								// and the divider, so divider location plus divider size is added
								// on the axis the split runs along. With the divider at 200 and
								// size 8, a release at x 10 puts the palette at x 218.
								if (container1.getOrientation() == JSplitPane.VERTICAL_SPLIT)
									containerLeft2
											.setBounds(
													event.getX(),
													event.getY()
															+ container1
																	.getDividerLocation()
															+ container1
																	.getDividerSize(),
													containerLeft2.getWidth(),
													containerLeft2.getHeight());
								else
									containerLeft2
											.setBounds(
													event.getX()
															+ container1
																	.getDividerLocation()
															+ container1
																	.getDividerSize(),
													event.getY(),
													containerLeft2.getWidth(),
													containerLeft2.getHeight());
							}
							// save the properties
							save();
							// initialize in the second mode
							initialize2();
						}
						// Reset on every release so the next click starts from a clean state.
						drag = false;
					}
				});
				textLeft1.addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {

					public void mouseDragged(java.awt.event.MouseEvent event) {
						drag = true;
					}
				});
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getDragPanel()", e
					.getMessage());
		}
		return dragPanel;
	}

	/**
	 * This method initializes buttonPanel
	 * 
	 * @return com.norrinor.proed.chi.mainFrame.ListProjectsPanel.DragPanel
	 */
	private DragPanel getButtonPanel() {
		try {
			if (buttonPanel == null) {
				buttonPanel = new DragPanel(this);
				buttonPanel.setLayout(new BorderLayout());
				buttonPanel.add(getDetachButton(), BorderLayout.EAST);
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getButtonPanel()", e
					.getMessage());
		}
		return buttonPanel;
	}

	/**
	 * This method initializes detachButton
	 * 
	 * @return javax.swing.JButton
	 */
	private JButton getDetachButton() {
		try {
			if (detachButton == null) {
				detachButton = new JButton();
				detachButton.setIcon(new ImageIcon(PropertiesManager
						.getResource("detach")));
				detachButton.setRolloverIcon(new ImageIcon(PropertiesManager
						.getResource("detach2")));
				detachButton.setContentAreaFilled(false);
				detachButton.setMargin(new Insets(0, 0, 0, 0));
				detachButton.setBorderPainted(false);
				detachButton.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(java.awt.event.ActionEvent event) {
						mode = false;
						initialize2();
					}
				});
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getDetachButton()", e
					.getMessage());
		}
		return detachButton;
	}

	/**
	 * This method initializes container2
	 * 
	 * @return javax.swing.JDesktopPane
	 */
	private JDesktopPane getContainer2() {
		try {
			if (container2 == null) {
				container2 = new JDesktopPane();
				// The palette frame is added before the layout is set, so it stays free floating,
				// while right is added with CENTER to fill the desktop behind it.
				container2.add(getContainerLeft2(), null);
				container2.setLayout(new BorderLayout());
				container2.add(getRight(), BorderLayout.CENTER);
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getContainer2()", e
					.getMessage());
		}
		return container2;
	}

	/**
	 * This method initializes containerLeft2
	 * 
	 * @return javax.swing.JInternalFrame
	 */
	private JInternalFrame getContainerLeft2() {
		try {
			if (containerLeft2 == null) {
				containerLeft2 = new JInternalFrame();
				// Palette position and size come from the loaded properties; a missing or
				// non-numeric key leaves the frame unplaced and without a content pane.
				containerLeft2.setLocation(Integer.parseInt(properties
						.getProperty("positionPaletteX")), Integer
						.parseInt(properties.getProperty("positionPaletteY")));
				containerLeft2.setSize(Integer.parseInt(properties
						.getProperty("widthPalette")), Integer
						.parseInt(properties.getProperty("heightPalette")));
				containerLeft2.setContentPane(getJContentPaneLeft2());
				containerLeft2.setTitle(getTitle());
				containerLeft2.setClosable(true);
				containerLeft2.setMaximizable(true);
				containerLeft2.setResizable(true);
				containerLeft2.putClientProperty("JInternalFrame.isPalette",
						Boolean.TRUE);
				containerLeft2.setVisible(true);
				// Moving or resizing the palette saves its bounds right away, so closing it or
				// switching modes keeps the latest values.
				containerLeft2
						.addComponentListener(new java.awt.event.ComponentAdapter() {

							public void componentMoved(
									java.awt.event.ComponentEvent event) {
								save();
							}

							public void componentResized(
									java.awt.event.ComponentEvent event) {
								save();
							}
						});
				containerLeft2
						.addInternalFrameListener(new javax.swing.event.InternalFrameAdapter() {

							// Closing the palette docks the list again; initialize1 rebuilds the
							// split pane and reparents left into it.
							public void internalFrameClosed(
									javax.swing.event.InternalFrameEvent event) {
								// set the mode on true
								mode = true;
								// save the properties
								save();
								// reinitialise panels
								initialize1();
							}
						});
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getContainerLeft2()", e
					.getMessage());
		}
		return containerLeft2;
	}

	/**
	 * This method initializes jContentPaneLeft2
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPaneLeft2() {
		try {
			if (jContentPaneLeft2 == null) {
				jContentPaneLeft2 = new ProEdPanel();
				jContentPaneLeft2.setLayout(new BorderLayout());
				jContentPaneLeft2.add(getLeft(), BorderLayout.CENTER);
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getJContentPaneLeft2()", e
					.getMessage());
		}
		return jContentPaneLeft2;
	}

	/**
	 * This method initializes right
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getRight() {
		try {
			if (right == null) {
				right = new ProEdPanel();
				right.setLayout(new BorderLayout());
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getRight()", e.getMessage());
		}
		return right;
	}

	/**
	 * This method initializes left
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getLeft() {
		try {
			if (left == null) {
				left = new ProEdPanel();
				left.setLayout(new BorderLayout());
			}
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "getLeft()", e.getMessage());
		}
		return left;
	}

	/**
	 * This method stores the containers state in the properties
	 */
	protected void save() {
		// save the drag mode (palette or not)
		properties.setProperty("mode", Boolean.toString(mode));
		// save the side of the container (left or right)
		properties.setProperty("side", Boolean.toString(side));
		// Divider and palette values are written only for containers that exist, so keys missing
		// from the loaded file stay missing until that container has been built.
		if (container1 != null) {
			// save the orientation of the divider
			properties.setProperty("dividerOrientation", Integer
					.toString(container1.getOrientation()));
			// save the last split location
			properties.setProperty("dividerLocation", Integer
					.toString(container1.getDividerLocation()));
		}
		// save the left 2 if it's in the second mode
		if (containerLeft2 != null) {
			properties.setProperty("positionPaletteX", Integer
					.toString(containerLeft2.getX()));
			properties.setProperty("positionPaletteY", Integer
					.toString(containerLeft2.getY()));
			properties.setProperty("heightPalette", Integer
					.toString(containerLeft2.getHeight()));
			properties.setProperty("widthPalette", Integer
					.toString(containerLeft2.getWidth()));
		}
	}

	/**
	 * This method load the properties
	 */
	private void load() {
		try {
			// retrieves the file
			java.net.URL url = PropertiesManager.class.getClassLoader()
					.getResource("Projects.properties");
			// opens the stream for this file
			try (java.io.InputStream is = (java.io.InputStream) url.getContent()) {
				// load the properties
				properties.load(is);
			}
			// retrieves mode (palette or not)
			mode = Boolean.valueOf(properties.getProperty("mode"))
					.booleanValue();
			// retrieves side (left or right)
			side = Boolean.valueOf(properties.getProperty("side"))
					.booleanValue();
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "load()", e.getMessage());
		}
		// initialize in the first mode
		initialize1();
		// initialize in the second mode
		initialize2();

	}

	/**
	 * This method set component in the right container
	 * 
	 * @param component
	 *            the component to show
	 */
	public void setFirstContent(Component component) {
		// right and left exist only after initialize has run; if they are null, the exception is
		// logged and the component is not shown.
		try {
			right.removeAll();
			right.add(component, BorderLayout.CENTER);
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "setFirstContent()", e
					.getMessage());
		}
	}

	/**
	 * This method set component in the left container
	 * 
	 * @param component
	 *            the component to show
	 */
	public void setSecondContent(Component component) {
		try {
			left.removeAll();
			left.add(component, BorderLayout.CENTER);
		} catch (Exception e) {
			Trace.error(ListProjectsPanel.class, "setSecondContent()", e
					.getMessage());
		}
	}

	/**
	 * This method return the title
	 * 
	 * @return java.lang.String
	 */
	private String getTitle() {
		return title;
	}

	/**
	 * This method refreshes the title
	 */
	public void refreshTitle() {
		title = PropertiesManager.getProperty("listProjects");
		containerLeft2.setTitle(getTitle());
		textLeft1.setText(getTitle());
		this.validate();
	}

	/**
	 * This method refreshes the split pane
	 */
	public void refreshSplitPane() {
		container1.updateUI();
	}

	/**
	 * DragPanel is a panel with a background.
	 * 
	 */
	private static class DragPanel extends JPanel {
		/**
		 * Creates a new <code>DragPanel</code> instance.
		 */
		private DragPanel(ListProjectsPanel panel) {
		}

		/**
		 * The border image is stretched into an area far larger than any panel, so it covers the
		 * whole background whatever the size.
		 */
		@Override
		protected void paintComponent(Graphics g) {
			g.drawImage(
					(new ImageIcon(PropertiesManager.getResource("border")))
							.getImage(), 0, 0, 100000, 1700, null);
		}
	}

}
