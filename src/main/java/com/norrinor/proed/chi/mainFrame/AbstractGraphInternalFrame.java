/*
 * Base internal frame that shows a project graph in a scroll pane and fills it from the model when
 * initialize() runs. initialize() chooses the collection to draw from the graph's subtype: a
 * subflow's workflow, a block activity's activity set, or the project's main workflow. It then
 * inserts activity cells, iteration edges and transitions, and in participant view stacks
 * participant lanes and moves the activities into them. The graph field must be set before
 * initialize() runs, either by the first constructor or by a subclass after calling the second
 * one. A private listener keeps the owning main frame's selected project, zoom, grid and view menu
 * items in step with activation, and saves grid and zoom back into the model on close.
 */
package com.norrinor.proed.chi.mainFrame;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdCheckBoxMenuItem;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProjectListRenderer;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.ActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.chi.graph.ParticipantCell;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.chi.graph.RouteActivityCell;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.PortView;

/**
 * This class represents a frame of a graph of a project concerned.
 *
 */
public class AbstractGraphInternalFrame extends JInternalFrame implements ComponentListener {

	/** Attributes */
	private ProEdJScrollPane jScrollPane				= null;//scroll pane where we display the graph
	/**
	 * Set by the first constructor, or assigned by a subclass after the second one; stays null
	 * until then, and every drawing method and the scroll pane depend on it.
	 */
	protected AbstractGraph graph						= null;//graph  displayed
	private MainFrame owner								= null;//main frame
	protected ProEdProject projectConcerned 			= null;//project represented by the current frame
	public final static int WIDTH 						= 700; //Display size of the frame     
	public final static int HEIGHT 						= 500; //Display size of the frame
	private int lastWidth								= 0;
	private int lastHeight                      		= 0;
	/**
	 * Assigned only in initialize(), from the graph's subtype; it stays null for any other graph
	 * type, and then no activities or transitions are drawn.
	 */
	private CollectionElement collectionConcerned;
	
	/** title */
	
	protected String  title_prefix = PropertiesManager.getProperty("Project.Title");
	
	/** cached GraphInternalFrame class used for error tracing */
	static Class graphInternalFrameClass;
	
	/**
	 * Constructor
	 * Construct the frame graph whith a specific title and graph. We keep in memory the owner in order to refesh it.
	 * We add a Listener to this frame.
	 * 
	 * @param title
	 * @param graph
	 * @param owner
	 * @param project
	 **/	
 	public AbstractGraphInternalFrame(String title, AbstractGraph graph, MainFrame owner, ProEdProject project) {
 	    
 	    // Failures are only traced, so the frame can be left half set up. title_prefix already
 	    // holds its field-initializer value here, because field initializers run before the
 	    // constructor body.
 	    try {
            this.owner = owner;
            setTitle(title_prefix + " - " + title);  
            this.graph = graph;
            this.projectConcerned = project;
            // The frame listens to its own component events; of these, only componentResized does
            // any work, reading the new size.
            addComponentListener(this);
            
 	    } catch (RuntimeException e){
 	        Trace.error(getClass(),"AbstractGraphInternalFrame(title,graph, owner, project)",e.getMessage());
 	    }
 	}

    /**
     * Constructor
     * Construct the frame for a project, the graph being set later. We keep in memory the owner in order to refesh it.
     * We add a Listener to this frame.
     * 
     * @param owner
     * @param project
     **/
    public AbstractGraphInternalFrame(MainFrame owner, ProEdProject project) {
        
        // This constructor leaves graph null, so the subclass must assign it before calling
        // initialize(). The title is built from the project's string form.
        try {
            this.owner = owner;
            setTitle(title_prefix + " - " + project);  
            this.projectConcerned = project;
            addComponentListener(this);
            
        } catch (RuntimeException e){
            Trace.error(getClass(),"AbstractGraphInternalFrame(owner, project)",e.getMessage());
        }
    }
	
	/*********************************************************************************************
	 *  GESTION DES TAILLES A TOILETTER
	 */
	
	/**
	 * Removes the participant cells and moves the activities back to their activity view position.
	 */
	public void deleteParticipants ( ) {
	    
	    // Works in two passes: first every participant lane is removed, then every remaining
	    // activity cell is moved back to its stored activity-view position.
	    try {
            Set participants = getParticipantsCell();
            if ( participants != null ) {
                ParticipantCell participantCell = null;
                Iterator t = participants.iterator();
                while ( t.hasNext() ) {
                    //traitement supression du participant
                    participantCell = (ParticipantCell) t.next();
                    // The cell is removed from both the layout cache and the model-to-cell map,
                    // which is keyed by the model Participant, so later lookups no longer find the
                    // lane.
                    graph.getGraphLayoutCache().remove(new Object[]{participantCell});
                    graph.getMapModelOnCells().remove(participantCell.getParticipant());
                    participantCell = null;
                    
                }
            }
           
            Point position = null;
            // This is read after the lanes are removed; it collects every map value that is an
            // ActivityCell, including its subtypes.
            Set pActivities = getProcessActivityCell();
            ActivityCell pActivity = null;
            Iterator t2 = pActivities.iterator();
            while ( t2.hasNext() ) {
                position = null;
                pActivity = (ActivityCell)t2.next();
                // Each cell type reads the position from its own model object; a plain
                // ActivityCell falls back to its atomic activity.
                if ( pActivity instanceof BlockActivityCell) {
                    position = ((BlockActivityCell)pActivity).getBlockActivity().getPositionInActivityView();
                } else if ( pActivity instanceof RouteActivityCell) {
                    position = ((RouteActivityCell)pActivity).getRouteActivity().getPositionInActivityView();
                } else if ( pActivity instanceof SubflowCell ) {
                    position = ((SubflowCell)pActivity).getSubflow().getPositionInActivityView();
                } else {
                    position = pActivity.getAtomicActivity().getPositionInActivityView();
                }
                graph.moveActivity(position,pActivity);
            }
	    
	    } catch ( RuntimeException e) {
	        // Errors are only printed, so some activities may be left at their participant-view
	        // positions.
	        e.printStackTrace();
	    }
		
	}
	
	/**
	 * 
	 * @return Set contenant des cellules de type ParticipantCell pour le 
	 * graphique.
	 * 
	 */
	public Set getParticipantsCell() {
	    
	    // Returns a new set on each call and never null; if an error occurs, it returns what was
	    // collected up to that point.
	    Set participantsCellSet = new HashSet();
	    try { 
            // Scans the values of the graph's model-to-cell map and keeps only the lane cells.
            Collection cells = graph.getMapModelOnCells().values();
            Iterator t = cells.iterator();
            while ( t.hasNext()) {
                Object o = t.next();
                if ( o instanceof ParticipantCell ) {
                    participantsCellSet.add(o);
                } 
            }
	    } catch (RuntimeException e) {
	        e.printStackTrace();
	    }
	    return participantsCellSet;
	}
	
	/**
	 * Same scan as getParticipantsCell, but keeps every ActivityCell, including block, route and
	 * subflow cells; the result is never null.
	 */
	public Set getProcessActivityCell() {
	    Set processActivitySet = new HashSet();
	    try { 
            Collection cells = graph.getMapModelOnCells().values();
            Iterator t = cells.iterator();
            while ( t.hasNext()) {
                Object o = t.next();
                if ( o instanceof ActivityCell ) {
                    processActivitySet.add(o);
                } 
            }
            
	    } catch ( RuntimeException e) {
	        e.printStackTrace();
	    }
	    return processActivitySet;
	}
	
	
	
	
	public void componentHidden(ComponentEvent e) {};
	
	public void componentMoved(ComponentEvent e) {};
	
	public void componentResized(ComponentEvent event) {
	    
	    try {
            Component c = event.getComponent();
            int newWidth = c.getSize().width;
            int newHeight = c.getSize().height;
	    } catch ( RuntimeException e){
	        e.printStackTrace();
	    }
	}
  
	public void componentShown(ComponentEvent e) {};
	
	
	protected void setIcon () {
		// A project of the repository, then one saved in a file, and a project in neither is
		// shown as in memory. projectConcerned must be non-null.
		if (projectConcerned.getFileSaved() != null && !projectConcerned.getInRepository()){
			// TODO peut être ajouter une information sur la synchro avec le fichier?
			this.setFrameIcon(ProjectListRenderer.getIconProjectInFile());
		} else {
			if (projectConcerned.getInRepository()){
				this.setFrameIcon(ProjectListRenderer.getIconProjectInRepository());
			} else {
				//will be in memory
				this.setFrameIcon(ProjectListRenderer.getIconProjectInMemory());
			}
		}
	}
	/**
	 * Initialize the frame
	 */
	protected void initialize() {
	    // The order matters: the content pane wraps graph, so graph must be non-null here, and
	    // setIcon reads projectConcerned. Each call also adds one more frame listener.
	    try {	    	
	        setClosable(true); 
	        setVisible(true);
	        setContentPane(getJScrollPane());
	        setIcon();
	        setMaximizable(true);
	        setIconifiable(true);
	        setResizable(true);
	        setSize(WIDTH,HEIGHT);
		    // The same frame is passed for both arguments, so both fields of the listener refer to
		    // this frame.
		    addInternalFrameListener(new AbstractGraphInternalFrameListener(this,this));
	        
	        // process is used only for the participant lanes: its participants define the lanes,
	        // while collectionConcerned supplies the activities.
	        WorkflowProcess process = null;
	        // For a subflow, the collection and the process are the same workflow. For a block
	        // activity, the collection is its activity set and the lanes come from the workflow
	        // that contains it. For the project graph, both are the main workflow.
	        if ( this.graph instanceof SubflowGraph )  {
                SubflowGraph sGraph = (SubflowGraph)graph;                
                collectionConcerned = sGraph.getSubflowConcerned().getWorkflow();   
                process = sGraph.getSubflowConcerned().getWorkflow();
            } else if ( this.graph instanceof BlockActivityGraph )  {
                BlockActivityGraph bGraph = (BlockActivityGraph)graph;                
                collectionConcerned = bGraph.getBlockActivity().getActivitySet();
                process = bGraph.getBlockActivity().getContainerWorkflow();
            } else if ( this.graph instanceof ProEdGraph ) {
               ProEdGraph pGraph = (ProEdGraph)graph;            
               collectionConcerned = pGraph.getProjectConcerned().getMyProcesses().getMainWorkflow(); 
               process = pGraph.getProjectConcerned().getMyProcesses().getMainWorkflow(); 
            }
            
            //Called from (block,subflow) graph or ProEdGraph
            
            if ( collectionConcerned != null ) {
                // Activities must come first, because drawTransitions looks up each endpoint cell
                // in the model-to-cell map.
                drawActivities(collectionConcerned.getProcessActivities());
                drawTransitions(collectionConcerned.getTransitions());
            }
            // view 1: participant view, view 2: activity view
            if ( projectConcerned.getView() == ProEdProject.PARTICIPANT_VIEW) {
                // If the project's view matches neither constant, no lanes are drawn and the view
                // menu items are left untouched.
                drawParticipants(process,collectionConcerned);
            } else if ( projectConcerned.getView() == ProEdProject.ACTIVITY_VIEW) {
                // In activity view only the menu check boxes change; drawActivities has already
                // placed the cells, using the positions chosen by graph.isParticipantView().
                selectActivityView();
            }     
	    } catch(Exception ex) {	    	    	
	    	ex.printStackTrace();
	    	Trace.error(getClass(),"initialize()",ex.getMessage());
	    }
	}
	
	/**
	 * 
	 * @param p
	 */
	private void drawIterations( ProcessActivity p ) {
	    
	    // For each iteration, it looks up the source and end cells in the model-to-cell map and
	    // connects their default port views. If one end has no cell, the failure is traced and the
	    // remaining iterations of that activity are skipped.
	    try {
            if ( p != null ) {
                if ( p.getIterations() != null ) {
                    for ( Iteration i : (Set<Iteration>)p.getIterations() ) {
                        
                        ActivityCell source 		= (ActivityCell)(graph.getMapModelOnCells()).get(i.getSourceActivity());
                        ActivityCell target 		= (ActivityCell)(graph.getMapModelOnCells()).get(i.getEndActivity());
                        PortView sourcePort 		= graph.getDefaultPortForCell(source);		
                        PortView endPort 			= graph.getDefaultPortForCell(target);
                         
                        graph.connectIteration(sourcePort, endPort, i, false,i.getSourceActivity());
                    }
                }    
            }
	    } catch ( Exception e) {
	        e.printStackTrace();
	        Trace.error(getClass(),"drawIterations(ProcessActivity)",e.getMessage());
	    }
	    
	}
	
	/**
	 * 
	 * @param transitions
	 */
	private void drawTransitions( Set transitions ) {
		
		 // Connects the cells' model ports, unlike iterations, which use port views. A transition
		 // whose source or target has no cell throws, and that stops the remaining transitions.
		 try {
            if ( transitions != null ) {
                for ( Transition t : (Set<Transition>)transitions ) {
                    
                    ActivityCell source = (ActivityCell)(graph.getMapModelOnCells()).get(t.getSource());
                    ActivityCell target = (ActivityCell)(graph.getMapModelOnCells()).get(t.getTarget());
                    
                    DefaultPort sourcePort = source.getPort();
                    DefaultPort endPort = target.getPort();
                    
                    graph.connectTransition(sourcePort, endPort, t);
                }
            }    
         } catch ( Exception e) {
             e.printStackTrace();
             Trace.error(getClass(),"drawTransitions(Set transitions)",e.getMessage());
         }
	}
	
	/**
	 * 
	 * @param activities
	 */
	private void drawActivities ( Set activities ) {
		
	    // Inserts every cell first and draws iterations only afterwards, so an iteration can reach
	    // an activity that comes later in the set.
	    try {
            if ( activities != null ) {	    
                ActivityCell activityCell = null;
                
                for ( Object o : activities ) { 
                    if ( o instanceof AtomicActivity ) {
                        // The graph's view flag picks which stored position the new cell starts
                        // at; the same choice is repeated for each activity type.
                        if ( graph.isParticipantView()) {	                            
                            activityCell = new ActivityCell((AtomicActivity)o,((ProcessActivity)o).getPositionInParticipantView());
                        } else {
                            activityCell = new ActivityCell((AtomicActivity)o,((ProcessActivity)o).getPositionInActivityView());
                        }
                                            
                    } else if ( o instanceof RouteActivity ) {
                        if ( graph.isParticipantView()) {
                            activityCell = new RouteActivityCell((RouteActivity)o,((ProcessActivity)o).getPositionInParticipantView());
                        } else {
                            activityCell = new RouteActivityCell((RouteActivity)o,((ProcessActivity)o).getPositionInActivityView());
                        }
                        
                    } else if ( o instanceof BlockActivity ) {
                        if ( graph.isParticipantView()) {
                            activityCell = new BlockActivityCell((BlockActivity)o,((ProcessActivity)o).getPositionInParticipantView());
                        } else {
                            activityCell = new BlockActivityCell((BlockActivity)o,((ProcessActivity)o).getPositionInActivityView());
                        }
                    
                    } else if ( o instanceof Subflow ) { 
                        Subflow s = (Subflow)o;
                        if ( graph.isParticipantView()) {
                            activityCell = new SubflowCell(s,((ProcessActivity)o).getPositionInParticipantView());
                        } else {
                            activityCell = new SubflowCell(s,((ProcessActivity)o).getPositionInActivityView());
                        }
                    }
                    if ( activityCell != null ) {
                        // The model object is passed along with its cell, so later lookups by
                        // model object, such as in drawTransitions and drawParticipants, find this
                        // cell.
                        graph.insertProcessActivities(activityCell, o);
                    }	    
                }
                // The second pass casts every element to ProcessActivity; a ClassCastException is
                // traced, like any other failure.
                for (ProcessActivity p : (Set<ProcessActivity>)activities ) {	                
                    drawIterations(p);	                    
                }
            } 
	    } catch (Exception ed) {
            // Only the message is traced, with no stack trace, and any activities after the
            // failing one are not drawn.
            Trace.error(getClass(),"drawActivities(Set activities)",ed.getMessage());
        }
	}	

	/**
	 * 
	 * @param w
	 * @param c
	 */
	
	public void drawParticipants ( WorkflowProcess w , CollectionElement c) { 
		

		// This line is outside the try, so a null w throws straight back to the caller;
		// initialize() catches it there.
		Set participants 						= w.getParticipants();
		Point positionPArticipants 				= null;
		ParticipantCell participantCell 		= null;
		int marginX								= 0;
		int marginY								= 0;
		Set processActivities 					= null;
		int positionStartActivties				= marginX +  ActivityCell.DEFAULT_WIDTH + 15;
		Object parentProcessActivity 			= null;
		
		// A static counter on ParticipantCell, shared by all its instances, is reset before this
		// layout creates its lanes.
		ParticipantCell.nbParticipantCell = 0;
		
		try {
            if ( participants != null ) {
                for ( Participant participant : (Set<Participant>)participants) {
                    
                    participantCell = null;
                    parentProcessActivity = null;
                    processActivities = c.getProcessActivities(participant);
                    
                    // Lanes are stacked down the left edge at x = 0. With marginY growing by
                    // ParticipantCell.HEIGHT per participant, the third lane starts at y = 2 ×
                    // HEIGHT. The position is also stored on the participant.
                    positionPArticipants = new Point(marginX, marginY);
                    participant.setPositionOnScreen(positionPArticipants);
                    
                    participantCell = new ParticipantCell(participant,positionPArticipants);
                    graph.insertParticipants(participant, participantCell);
                    
                    // processActivitites--->ActivityCell.
                    if (processActivities != null && processActivities.size() > 0 ) {
                        positionStartActivties = marginX + ActivityCell.DEFAULT_WIDTH + 15;
                        for ( Object o : processActivities ) {
                            // Each activity's cell is found by its model object, so drawActivities
                            // must already have run for this collection.
                            participantCell.addChild((ActivityCell)(graph.getMapModelOnCells()).get((ProcessActivity)o));
                        }
                        // Once all its children are added, the lane arranges them within the
                        // graph.
                        participantCell.disposeAllChilds(graph);
                        graph.repaint();
                    }
                    // marginY grows even for a participant with no activities, so empty lanes keep
                    // their vertical slot.
                    marginY = marginY + ParticipantCell.HEIGHT;
                }
            }
	    
            //gestion des noeuds system
            participants = null;
            // Activities that have no performer are gathered into a system lane, placed just below
            // the last participant lane at the current marginY.
            participants = c.getActivitiesWithoutPerformer();
            participantCell = null;
            if ( participants != null && participants.size() > 0 ){
                    
                participantCell = null;  
                Participant system = Participant.createParticipantSystem();
                // If a system participant is already a key in the map, the existing system cell is
                // reused instead of inserting a second one; this relies on the map's key equality
                // for createParticipantSystem results.
                if (!graph.getMapModelOnCells().containsKey(system)) {
                    participantCell = new ParticipantCell(system,new Point(marginX,marginY));
                    graph.insertParticipants(system, participantCell);
                } else {
                    participantCell = graph.getParticipantSystemCell();                       
                }
                    
                positionStartActivties = marginX + ActivityCell.DEFAULT_WIDTH + 15;
                for (Object o : participants) {
                    participantCell.addChild((ActivityCell)(graph.getMapModelOnCells()).get((ProcessActivity)o));
                }
                participantCell.disposeAllChilds(graph);
            }
            // The graph is repainted once at the end, whether or not a system lane was added.
            graph.repaint();	    
        } catch ( RuntimeException e) {
            e.printStackTrace();
        }
	}
	
    /**
     * Getter
     * 
     * @return the scroll pane displaying the graph
     */
    private ProEdJScrollPane getJScrollPane() {
        // Each call builds a new scroll pane and overwrites the field. If that fails, it returns
        // the previous field value, which is null on the first call.
        try {        
	        jScrollPane = new ProEdJScrollPane(graph);
	    } catch (Exception e) {
	        // The class used for tracing is loaded once through loadClass and then cached in the
	        // static field.
	        Trace.error((graphInternalFrameClass == null) ? (graphInternalFrameClass = 
                loadClass("com.norrinor.proed.chi.mainFrame.GraphInternalFrame")) : graphInternalFrameClass,"getJScrollPane()",e.getMessage());
	    }
        return jScrollPane;
    }
    
    /**
     * The two view check boxes are kept mutually exclusive; each menu item is cast to
     * ProEdCheckBoxMenuItem.
     */
    public void selectParticipantView() {
        ((ProEdCheckBoxMenuItem)owner.getbarFactory().getMenuItem("ParticipantView")).setSelected(true);
        ((ProEdCheckBoxMenuItem)owner.getbarFactory().getMenuItem("ActivityView")).setSelected(false);
    }
    
    public void selectActivityView() {
        ((ProEdCheckBoxMenuItem)owner.getbarFactory().getMenuItem("ParticipantView")).setSelected(false);
        ((ProEdCheckBoxMenuItem)owner.getbarFactory().getMenuItem("ActivityView")).setSelected(true);
    }
    
    /**
     * Getter
     */
    public AbstractGraph getGraph() {
        return graph;
    }
    
    /**
     * Getter
     */
    public ProEdProject getProject() {
        return projectConcerned;
    }
    
    /**
     * Getter
     */
    public MainFrame getOwner() {
        return owner;
    }
    
	 /* ****************************************************************
	 * AbstractGraphInternalFrameListener
	 /****************************************************************** */
	private static class AbstractGraphInternalFrameListener extends InternalFrameAdapter {
		
		/**
		 * Both fields refer to the same frame, as passed by initialize(). Because the class is
		 * static, it reaches the outer frame's private fields only through these references.
		 */
		AbstractGraphInternalFrame abstractInternalFrame;
		private final AbstractGraphInternalFrame outerFrame;
		
		public AbstractGraphInternalFrameListener(AbstractGraphInternalFrame actual,AbstractGraphInternalFrame frame){
			this.outerFrame = actual;
			this.abstractInternalFrame = frame;
		}
		
		/**
		 * The zoom is sent as a truncated integer percent: a scale of 1.5 gives "150", and 0.756
		 * gives "75". The view check boxes follow the project's view, and the status bar is
		 * refreshed last.
		 */
		public void internalFrameActivated(InternalFrameEvent e) {
		    abstractInternalFrame.getOwner().setProjectSelected(abstractInternalFrame.getProject());
		    outerFrame.owner.setZoom(String.valueOf(((int)(abstractInternalFrame.graph.getScale()*100))));
		    ((ProEdCheckBoxMenuItem)outerFrame.owner.getbarFactory().getMenuItem("Grid")).setSelected(abstractInternalFrame.graph.isGridVisible());
		    if ( outerFrame.projectConcerned.getView() == ProEdProject.PARTICIPANT_VIEW) {
	        	outerFrame.selectParticipantView();  	    
	        } else if ( outerFrame.projectConcerned.getView() == ProEdProject.ACTIVITY_VIEW) {
	        	outerFrame.selectActivityView();
	        }
	        outerFrame.owner.refreshStatusBar();
	    }
		
		public void internalFrameDeactivated(InternalFrameEvent e) {
		    outerFrame.owner.refreshStatusBar();
		}
		
		/**
		 * For a project frame, grid and zoom are saved into the project; for a block frame, into
		 * its block activity. A subflow frame closes the subflow's file instead, and any other
		 * frame type saves nothing.
		 */
		public void internalFrameClosed(InternalFrameEvent e) {
		    
		    if ( abstractInternalFrame instanceof GraphInternalFrame ) {
                ((GraphInternalFrame)abstractInternalFrame).getProject().setGridVisible(abstractInternalFrame.graph.isGridVisible());
                ((GraphInternalFrame)abstractInternalFrame).getProject().setZoom(String.valueOf(((int)(abstractInternalFrame.graph.getScale()*100))));
            } else if ( abstractInternalFrame instanceof BlockActivityInternalFrame ) {
                ((BlockActivityGraph)((BlockActivityInternalFrame)abstractInternalFrame).getGraph()).getBlockActivity().setGridVisible(abstractInternalFrame.graph.isGridVisible());
                ((BlockActivityGraph)((BlockActivityInternalFrame)abstractInternalFrame).getGraph()).getBlockActivity().setZoom(String.valueOf(((int)(abstractInternalFrame.graph.getScale()*100))));
            } else if ( abstractInternalFrame instanceof SubflowInternalFrame ) {
                Utils.closeFile(((SubflowGraph)((SubflowInternalFrame)abstractInternalFrame).getGraph()).getSubflowConcerned());
            }
            super.internalFrameClosed(e);
            // The status bar is refreshed after the frame has closed, so it no longer reflects
            // this frame.
            outerFrame.owner.refreshStatusBar();
		}
	}
	
    /**
     * Builds the title the same way the first constructor does; both subclasses override this
     * method.
     */
    public void refreshTitle(String title) {
        
        setTitle(title_prefix + " - " + title);  
    }
    
    /**
     * 
     * @param name
     * @return the class of the given name
     */
    static Class loadClass(String name) {
        // The checked ClassNotFoundException is turned into NoClassDefFoundError. That is an
        // Error, so catch (Exception) blocks such as the ones in getJScrollPane and initialize do
        // not stop it.
        try {
            return Class.forName(name);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        } 
    }
	
} // class AbstractGraphInternalFrame
