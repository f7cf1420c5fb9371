package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdJTableRenderer;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdUtils;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.resources.PropertiesManager;

/**
 * Builds the panel displaying the transitions of a workflow.
 */
public class TransitionsPanel {
	
	private static final String CSTE_TRANSITION="Transitions";
    /**
     * 
     * getTransitionsPanel(String title,Object objectFlow)
     *
     * This method creates the transition table visualization which contains transitions from 
     * the main workflow of a project, a subflow or a block activity
     *
     * @return ProEdPanel
     */
    public static ProEdPanel getTransitionsPanel(String title,Object objectFlow){
		ProEdPanel panelVisualization= new ProEdPanel();
    	try{			
			//getting the titles of each column in the properties file
			String[] strTitles=Utils.tokenize(PropertiesManager.getProperty("New.Transitions.Field")," ");
			String[] titles=new String[strTitles.length];
			for(int i=0;i<strTitles.length;i++)	
				titles[i]=PropertiesManager.getProperty("New."+CSTE_TRANSITION+"."+strTitles[i]+".Text");
			Object[][] data=null;
			if(objectFlow!=null){
				//Adding the information of the table
				Object[] tabTransitions=null;
				CollectionElement workflow=null;
				if(objectFlow instanceof ProEdProject){
					workflow=((ProEdProject)objectFlow).getMyProcesses().getMainWorkflow();
				}
				else if(objectFlow instanceof Subflow){
					workflow=((Subflow)objectFlow).getWorkflow();				
				}
				else if(objectFlow instanceof BlockActivity){
					workflow=((BlockActivity)objectFlow).getActivitySet();
				}
				// With a null objectFlow, another flow type, or no transitions, the empty panel is
				// returned and title is ignored.
				if(workflow!=null)
				if(workflow.getTransitions()!=null){									
					tabTransitions=workflow.getTransitions().toArray();
					// Four columns are always filled, so the property list must name four titles
					// to match.
					data=new Object[tabTransitions.length][4];
					for(int i=0;i<tabTransitions.length;i++){
						// Column 0 holds the Transition itself, drawn by the renderer set on
						// column 0 below.
						data[i][0]=tabTransitions[i];
						data[i][1]=((Transition)tabTransitions[i]).getSource().getName();
						data[i][2]=((Transition)tabTransitions[i]).getTarget().getName();
						// A null expression is shown as an empty string.
						if(((Transition)tabTransitions[i]).getExpression()!=null)
							data[i][3]=((Transition)tabTransitions[i]).getExpression();
						else data[i][3]="";
					}

					//Create the table	
					ProEdTableModel model=new ProEdTableModel(titles,data);
					ProEdJTable table=new ProEdJTable(model);
					table.getColumnModel().getColumn(0).setCellRenderer(new ProEdJTableRenderer());
					
					panelVisualization=ProEdUtils.createPanelVisualization(title,table);	
				}	 
			}
    	}catch(Exception ex){
    		// The class used for logging is loaded by name once and cached.
    		Trace.error(transitionsPanelClass!=null?transitionsPanelClass:(transitionsPanelClass=loadClass("com.norrinor.proed.chi.panels.TransitionsPanel")),
    				"getTransitionsPanel",ex.getMessage());
    	}
    	return panelVisualization;
	}
  //Miscellaneous 	    
    static Class transitionsPanelClass;
    
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
