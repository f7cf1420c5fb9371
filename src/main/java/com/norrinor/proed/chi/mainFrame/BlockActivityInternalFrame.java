package com.norrinor.proed.chi.mainFrame;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProjectListRenderer;
import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

/**
 * This class represents the frame of the definition of a block activity in a project
 */
public class BlockActivityInternalFrame extends AbstractGraphInternalFrame {

	/** Attributes */
    private WorkflowProcess processConcerned;   
    
	/**
	 * Constructor
	 * 
	 * @param title the title of the internal frame
	 * @param graph the graph concerned by this internal frame
	 * @param owner 
	 * @param block the block activity
	 * @param projectConcerned		
	 *
	 */
	public BlockActivityInternalFrame(String title, BlockActivityGraph graph, MainFrame owner, BlockActivity block, ProEdProject projectConcerned) {
		
		// The superclass sets a project-style title. It is replaced below with the block prefix
		// and the project name in brackets, for example "prefix - name [project]".
		super(title, graph, owner, projectConcerned);
		try {
            //Change the title
            title_prefix = PropertiesManager.getProperty("BlockActivity.Title");
            setTitle(title_prefix + " - " + title + " [" + projectConcerned.getName() + "]");
		    initialize();	
		} catch ( RuntimeException e ) {
		    Trace.error(getClass(),"BlockActivityInternalFrame(title, graph, owner, block activity, project)",e.getMessage());
		}
	}
	
    /**
     * Constructor
     * 
     * @param owner ref on the MainFrame waiting for the graph
     * @param block the block activity that sets the title and the graph
     * @param projectConcerned      
     *
     */
    public BlockActivityInternalFrame(MainFrame owner, BlockActivity block, ProEdProject projectConcerned) {
        
        super(owner, projectConcerned);
        try {
            //Change the title
            title_prefix = PropertiesManager.getProperty("BlockActivity.Title");
            setTitle(title_prefix + " - " + block.getName() + " [" + projectConcerned.getName() + "]");
            // The two-argument super leaves graph null, so it is created here before initialize()
            // draws from it.
            graph = new BlockActivityGraph(owner,block);                                              
            initialize();   
        } catch ( RuntimeException e ) {
            Trace.error(getClass(),"BlockActivityInternalFrame(owner,block activity, project)",e.getMessage());
        }
    }
	
	/** 
     * Change the title of the frame. If title == null it uses the title of the Block Activity represented
     * @param title
     */
    public void refreshTitle(String title) {
        
        try {
            title_prefix = PropertiesManager.getProperty("BlockActivity.Title");
            String blockTitle = "";
            // If graph is not a BlockActivityGraph, the block name stays empty, so a null title
            // gives "prefix -  [project]".
            if (graph instanceof BlockActivityGraph) {
                blockTitle = ((BlockActivityGraph)graph).getBlockActivity().getName();		
            }
            
            if (title == null) {
                setTitle(title_prefix + " - " + blockTitle + " [" + projectConcerned.getName()+ "]");
            } else {
                setTitle(title_prefix + " - " + title + " [" + projectConcerned.getName()+ "]");
            }
        } catch ( RuntimeException e ) {
            Trace.error(getClass(),"refreshTitle(String title)",e.getMessage());
        }
    }
    
    protected void setIcon () {
		// Every block frame shows the block icon, whatever the project's save state.
		this.setFrameIcon(ProjectListRenderer.getIconBlockActivity());
	}
    
} // class BlockActivityInternalFrame
