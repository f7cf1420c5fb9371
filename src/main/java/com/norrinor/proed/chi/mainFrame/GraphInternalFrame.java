package com.norrinor.proed.chi.mainFrame;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.resources.PropertiesManager;

/**
 * This class represents a frame of a graph of a project concerned.
 *
 */
public class GraphInternalFrame extends AbstractGraphInternalFrame {
	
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
	public GraphInternalFrame(String title, ProEdGraph graph, MainFrame owner, ProEdProject project){
		
		super(title, graph, owner, project);
		try {
            // The prefix and title are set again after super(), which already used the same prefix
            // key.
            title_prefix = PropertiesManager.getProperty("Project.Title");
            setTitle(title_prefix + " - " + title);
		    initialize();
		    
		} catch (RuntimeException e){
		    Trace.error(getClass(),"GraphInternalFrame(title, graph, owner, project)",e.getMessage());
		}
	}
    
    /**
     * Constructor
     * Construct the frame graph of the given project. We keep in memory the owner in order to refesh it.
     * We add a Listener to this frame.
     * 
     * @param owner
     * @param project
     **/
    public GraphInternalFrame(MainFrame owner, ProEdProject project) {
        
        super(owner,project);
        try {
            title_prefix = PropertiesManager.getProperty("Project.Title");
            setTitle(title_prefix + " - " + project);  
            // The two-argument super leaves graph null. It must be created before initialize()
            // builds the scroll pane and draws.
            graph = new ProEdGraph(owner,project);
            initialize();   
            
        } catch (RuntimeException e){
            Trace.error(getClass(),"GraphInternalFrame(owner, project)",e.getMessage());
        }
    }

    
    /** 
     * Change the title of the frame. If title == null we take the name of the project concerned
     * @param title
     */
    public void refreshTitle(String title) {
        
        title_prefix = PropertiesManager.getProperty("Project.Title");
        // With a null title, the project's string form is shown.
        if (title == null) {
            setTitle(title_prefix + " - " + projectConcerned);
        }
        else {
            setTitle(title_prefix + " - " + title);
        }
    }
} // class GraphInternalFrame
