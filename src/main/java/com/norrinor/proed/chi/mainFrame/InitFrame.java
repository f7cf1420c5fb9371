/*
 * Builds the main window's content and wires it up: a tool bar on top, a split panel holding a
 * desktop of graph windows beside a project list, and a status bar at the bottom. Lazy getters
 * create each piece once and keep it in a field. listProject is set only while getMainPanel runs,
 * so methods that use it need getMainPanel to have run first. The project list drives the desktop:
 * a double-click opens or raises a project's window, a right-click shows a project menu, and a
 * selection change sets the container's title. updateProject and updateProjectList reload the list
 * from a ProjectManager, and getInternalFrame and existProject search the list and the desktop
 * frames.
 */
package com.norrinor.proed.chi.mainFrame;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.UtilComponent;
import com.norrinor.proed.chi.components.BarFactory;
import com.norrinor.proed.chi.components.PopupMenus;
import com.norrinor.proed.chi.components.ProEdDesktopPane;
import com.norrinor.proed.chi.components.ProEdJList;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProjectListRenderer;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProjectManager;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class InitFrame
{
	/**
	 * Owning frame: it supplies the title, graph and zoom, and it is passed to each new
	 * GraphInternalFrame and PopupMenus.
	 */
	MainFrame container = null;
	private Trace trace;
	private JMenuBar menuBar = null;
	private JPanel mainPanel = null;

	private JPanel panelCenter = null;
	private StatusBar status = null;
	private ListProjectsPanel panelListProjects = null;
	private PropertiesManager propManager = new PropertiesManager();
	private com.norrinor.proed.chi.components.BarFactory barFact = null;
	private Hashtable actions;

	ProEdDesktopPane desktopPane = null;
	JList listProject;
	
	/**
	 * X and Y values passed to UtilComponent.sizingComponent for the project list panel.
	 */
	private static final int CSTE_DIMX_PANEL_LIST_PROJECT = 50;
	private static final int CSTE_DIMY_PANEL_LIST_PROJECT = 150;

	public InitFrame(MainFrame container, BarFactory barFact)
	{
		super();
		this.container = container;
		this.barFact = barFact;
	}

	/**
	 * Builds the panel only on the first call. If a step throws, the error is traced and whatever
	 * mainPanel holds is returned, which may be null or partly filled.
	 */
	public javax.swing.JPanel getMainPanel()
	{
		try
		{
			if (mainPanel == null)
			{
				mainPanel = new ProEdPanel();
				mainPanel.setLayout(new java.awt.BorderLayout());
				// The top tool bar is looked up under the key "toolbarTools" in the map from
				// createToolBars and cast to JToolBar.
				mainPanel.add(
					(javax.swing.JToolBar) barFact.createToolBars().get("toolbarTools"),
					java.awt.BorderLayout.NORTH);
				mainPanel.add(constructPanelListeProjets(), java.awt.BorderLayout.CENTER);
				
				// status is assigned only here, so getStatusBar returns null until getMainPanel
				// has run.
				status = new StatusBar();
				mainPanel.add(status, java.awt.BorderLayout.SOUTH);
			}
		}
		catch (Exception e)
		{
			Trace.error(InitFrame.class, "getMainPanel()", e.getMessage());
		}
		return mainPanel;
	}

	public StatusBar getStatusBar()
	{
		return this.status;
	}

	/**
	 * This method initializes the panel holding the workflow area and the project list
	 * 	
	 * @return ListProjectsPanel	
	 */
	private ListProjectsPanel constructPanelListeProjets()
	{
		try
		{
			if (panelListProjects == null)
			{
				panelListProjects = new ListProjectsPanel();
				// Building the second slot is what assigns listProject. The first slot holds the
				// desktop area, which creates desktopPane.
				panelListProjects.setSecondContent(getInitPanelListProject());
				panelListProjects.setFirstContent(getPanelCenter());
			}
		}
		catch (Exception e)
		{
			Trace.error(InitFrame.class, "getPanelListeProjets(", e.getMessage());
		}
		return panelListProjects;
	}
	
	private JPanel getPanelCenter()
	{
		try
		{
			if (panelCenter == null)
			{
				panelCenter = new ProEdPanel();
				panelCenter.setLayout(new java.awt.BorderLayout());
				javax.swing.JToolBar toolbarWorkflow = (javax.swing.JToolBar) barFact.createToolBars().get("toolbarWorkflow");
				// The workflow tool bar is turned vertical so it can sit on the WEST side of the
				// desktop.
				toolbarWorkflow.setOrientation(javax.swing.SwingConstants.VERTICAL);
				toolbarWorkflow.setBorder(javax.swing.BorderFactory.createCompoundBorder(javax.swing.BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.RAISED),null));
				panelCenter.add(toolbarWorkflow, java.awt.BorderLayout.WEST);
				panelCenter.add(getDesktopPane(), java.awt.BorderLayout.CENTER);
			}
		}
		catch (Exception e)
		{
			Trace.error(InitFrame.class, "getPanelCenter", e.getMessage());
		}
		return panelCenter;
	}

	/**
	 * This method initializes desktopPane	
	 * 	
	 * @return ProEdDesktopPane	
	 */
	public ProEdDesktopPane getDesktopPane()
	{
		// Created on first use, either from getPanelCenter or from an outside caller.
		if (desktopPane == null)
		{
			try
			{
				desktopPane = new ProEdDesktopPane();
				desktopPane.setBackground(Color.white);
			}
			catch (Exception e)
			{
				Trace.error(InitFrame.class, "getDesktopPane()", e.getMessage());
			}
		}
		return desktopPane;
	}

	/**
	 * This method initializes jPanelListProject	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getInitPanelListProject()
	{
		// Stays null and is returned as null if building the panel throws.
		JPanel jPanelListProject = null;
		try
		
		{
			jPanelListProject = new ProEdPanel(new BorderLayout());
			// Assigned to the field so the listeners and the public getters share this list.
			listProject = new ProEdJList();
			listProject.setCellRenderer(new ProjectListRenderer());
			jPanelListProject.setBackground(Color.white);
			jPanelListProject.add(new ProEdJScrollPane(listProject));
			UtilComponent.sizingComponent(jPanelListProject,CSTE_DIMX_PANEL_LIST_PROJECT,CSTE_DIMY_PANEL_LIST_PROJECT);

			//	Evénement position la fenêtre choisie au premier plan
			listProject.addMouseListener( new MouseAdapter() 
			{
				public void mouseClicked(MouseEvent evt) 
				{
					// A double-click reuses the selected project's open window if there is one. A
					// new window is created only when none exists and a project is selected, and
					// reopened marks that case.
					if( evt.getClickCount() == 2 )
					{
						GraphInternalFrame graphIFrame = null;
						boolean reopened = false;
						if(  ( graphIFrame = desktopPane.getInternalFrame( (ProEdProject) listProject.getSelectedValue() ) ) == null 
						  && listProject.getSelectedValue() != null )
						{
							graphIFrame = new GraphInternalFrame( container, (ProEdProject) listProject.getSelectedValue());
							desktopPane.add( graphIFrame );
							reopened = true;
						}

						// Raising and then selecting the frame makes it the active one. A vetoed
						// selection is only traced.
						if( graphIFrame != null )
						{
							desktopPane.moveToFront( graphIFrame );
							try
							{
								graphIFrame.setSelected( true );
							}
							catch( PropertyVetoException pve )
							{
								Trace.error(InitFrame.class,"MouseListenerListProject()",pve.getMessage());	
							}
						}
						if( reopened )
						{
							// A window made again gets the grid and zoom its project stored when the
							// last one closed; an open window keeps its own. This reads the graph from
							// the container after the frame was brought to the front and selected.
							// Those two steps must stay first so the project's grid and zoom go to the
							// frame that is now active.
							container.getGraph().setGridVisible( ((ProEdProject)listProject.getSelectedValue()).isGridVisible() );
							if( ((ProEdProject)listProject.getSelectedValue()).getZoom() != null )
								container.setZoom( ((ProEdProject)listProject.getSelectedValue()).getZoom() );
						}
						
					}
					//	PopupMenu	
					else if ( SwingUtilities.isRightMouseButton( evt ) )
					{
						// A right-click first selects the row under the pointer so the menu acts
						// on it. locationToIndex returns the nearest row, so a click below the
						// last row of a three-item list selects index 2.
						listProject.setSelectedIndex(listProject.locationToIndex(evt.getPoint()));
						// The menu opens only when the row under the pointer is the one now
						// selected.
						if ( !listProject.isSelectionEmpty() 
							&& listProject.locationToIndex(evt.getPoint()) == listProject.getSelectedIndex())
						{
							PopupMenus pMenu = new PopupMenus( container );
							pMenu.createPopupMenuProject().show( listProject, evt.getX(), evt.getY() );
						}
					}
				}
			});
			
			listProject.addListSelectionListener( new ListSelectionListener()
			{
				public void valueChanged( ListSelectionEvent lse )
				{
					// The title follows the selection. It becomes "" when the selection empties,
					// for example when setListData swaps the model.
					if( listProject.getSelectedValue() != null )	
					{
						container.setTitleOfFrame(((ProEdProject)getProjectSelected()).getFileName() );
					}
					else
						container.setTitleOfFrame("");
				}
			});
		}
		catch (Exception e)
		{
			Trace.error(InitFrame.class, "getInitPanelListProject()", e.getMessage());
		}
		return jPanelListProject;
	}
	
	public AbstractGraph getProEdGraph(GraphInternalFrame graphIFrame)
	{
	   // graphIFrame must not be null, since it is dereferenced directly.
	   return graphIFrame.getGraph();
	}

	/**
	 * Refreshes the project list and opens a new internal frame for the given project
	 * @param projectManager
	 * @param newProject
	 */
	public void updateProject(ProjectManager projectManager, ProEdProject newProject)
	{
		try
		{
			// The list is refreshed first so newProject is selected, and the title updated, before
			// its window exists.
			updateProjectList(projectManager, newProject);

			GraphInternalFrame gIFrame = new GraphInternalFrame( container, newProject );
			desktopPane.add( gIFrame );
			try
			{
				// The new window is cascaded 10 pixels down and right from the selected one. For
				// example, a selected frame at (40,30) puts the new one at (50,40). This runs
				// before the new frame is selected, so the selected frame is the previous one.
				if( container.getDesktopPane().getSelectedFrame() != null )
				{
					Point newLoc = container.getDesktopPane().getSelectedFrame().getLocation();
					gIFrame.setLocation( newLoc.x + 10,newLoc.y + 10 );
				}
				gIFrame.setSelected( true );
			}
			catch( PropertyVetoException pve )
			{
				pve.printStackTrace();	
				Trace.error(InitFrame.class, "updateProject(ProjectManager projectManager,ProEdProject newProject)", pve.getMessage());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();	
			Trace.error(InitFrame.class, "updateProject (ProjectManager projectManager,ProEdProject newProject)", e.getMessage());
		}
	}

	/**
	 * @param projectManager
	 * @param newProject
	 */
	public void updateProjectList(ProjectManager projectManager, ProEdProject newProject)
	{
		try
		{
			// setListData installs a new model and clears the selection, which sets the title to
			// "" until newProject is selected again.
			listProject.setListData(projectManager.getList());
			if( newProject != null )
			{
				listProject.setSelectedValue( newProject, true );
				// If a window for newProject is already open, its no-argument setIcon() is called.
				// The lookup is run twice.
				if( getInternalFrame( newProject ) != null )
				{
					getInternalFrame( newProject ).setIcon();
				}
				
			}
		}
		catch (Exception e)
		{
			Trace.error(InitFrame.class, "updateProjectList(ProjectManager projectManager)", e.getMessage());
		}	
	}	

	public Object getProjectSelected()
	{
		return listProject.getSelectedValue();
	}

	/**
	 * @param projectSelected
	 */
	public void setProjectSelected(ProEdProject projectSelected)
	{
		listProject.setSelectedValue(projectSelected, true);
	}

	public ListProjectsPanel getPanelListProjects()
	{
		return panelListProjects;
	}

	public GraphInternalFrame getInternalFrame( ProEdProject project )
	{
		try
		{
			// Linear scan over the desktop frames that matches projects with equals and skips
			// frames that are not GraphInternalFrames. Returns null when nothing matches or when a
			// runtime exception is traced.
			JInternalFrame[] jInternalFrames = desktopPane.getAllFrames();
			for (int i = 0; i < jInternalFrames.length; i++)
			{
				if( jInternalFrames[ i ] instanceof GraphInternalFrame )
				{
					GraphInternalFrame frame = (GraphInternalFrame) jInternalFrames[ i ];
					if ( frame.getProject().equals( project ) )
					{
						return frame;
					}
				}
			}
			return null;
		}
		catch (RuntimeException e)
		{
			Trace.error(this.getClass(), "getInternalFrame(project)",e.getMessage());
			return null;
		}
	}

	/**
	 * Permet de rafraichir le titre de chaque fenêtre interne
	 */
	public void refreshTitle()
	{
		// List titles are refreshed first. Then each AbstractGraphInternalFrame refreshes its own
		// title with a null argument.
		this.getPanelListProjects().refreshTitle();
		JInternalFrame[] jInternalFrames = desktopPane.getAllFrames();
		for (int i = 0; i < jInternalFrames.length; i++)
		{
			if( jInternalFrames[ i ] instanceof AbstractGraphInternalFrame )
			{
				AbstractGraphInternalFrame frame = (AbstractGraphInternalFrame) jInternalFrames[ i ];
				frame.refreshTitle( null );
			}
		}
	}

	public void refreshSplitPane()
	{
		panelListProjects.refreshSplitPane();
	}

	public boolean existProject(File file)
	{
		// file must not be null because equals is called on it. This loop returns true when file
		// matches a listed project's saved file.
		for(int i=0;i<listProject.getModel().getSize();i++)
		{
			if(file.equals(((ProEdProject)listProject.getModel().getElementAt(i)).getFileSaved() ))
			{
				return true;
			}
		}
		// Also returns true when file matches the file of a subflow shown in a
		// SubflowInternalFrame. With an empty list and no such frames, the result is false.
		for(int i=0;i < desktopPane.getAllFrames().length;i++)
		{
			if( desktopPane.getAllFrames()[ i ] instanceof SubflowInternalFrame )
			{
				// Only SubflowInternalFrames are checked, and their graph is cast to SubflowGraph
				// to reach the subflow's file.
				if( file.equals( ((SubflowGraph)((SubflowInternalFrame)desktopPane.getAllFrames()[ i ]).getGraph()).getSubflowConcerned().getFile()) )
					return true;
			}
		}
		return false;
	}
}
