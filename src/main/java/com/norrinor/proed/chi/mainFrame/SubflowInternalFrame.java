package com.norrinor.proed.chi.mainFrame;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProjectListRenderer;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.resources.PropertiesManager;

/**
 * This class represents the frame of the process of a subflow in a project. The process is read
 * from the subflow's own file; its file is closed when the frame closes.
 */
public class SubflowInternalFrame extends AbstractGraphInternalFrame {

    /**
     * Constructor
     * 
     * @param owner ref on the MainFrame waiting for the graph
     * @param subflow the subflow that sets the title and the graph; its workflow must be created
     * @param projectConcerned the project holding the subflow
     */
    public SubflowInternalFrame(MainFrame owner, Subflow subflow, ProEdProject projectConcerned) {
        
        super(owner, projectConcerned);
        try {
            //Change the title
            title_prefix = PropertiesManager.getProperty("Subflow.Title");
            // The title reads prefix - subflow name [project name]; refreshTitle builds the same
            // form.
            setTitle(title_prefix + " - " + subflow.getName() + " [" + projectConcerned.getName() + "]");
            // The two-argument super leaves graph null, so it is created here before initialize()
            // draws the subflow's workflow.
            graph = new SubflowGraph(owner, subflow);
            initialize();
        } catch ( RuntimeException e ) {
            Trace.error(getClass(),"SubflowInternalFrame(owner, subflow, project)",e.getMessage());
        }
    }
    
    /** 
     * Change the title of the frame. If title == null it uses the name of the subflow represented
     * @param title
     */
    public void refreshTitle(String title) {
        
        try {
            title_prefix = PropertiesManager.getProperty("Subflow.Title");
            if (title == null) {
                // The constructor sets graph to a SubflowGraph. If it never got that far, the cast
                // or the call fails here, the failure is traced and the title is left as it was.
                title = ((SubflowGraph)graph).getSubflowConcerned().getName();
            }
            setTitle(title_prefix + " - " + title + " [" + projectConcerned.getName() + "]");
        } catch ( RuntimeException e ) {
            Trace.error(getClass(),"refreshTitle(String title)",e.getMessage());
        }
    }
    
    protected void setIcon () {
        // The process of a subflow always comes from a file.
        this.setFrameIcon(ProjectListRenderer.getIconProjectInFile());
    }
    
} // class SubflowInternalFrame
