/*
 * Builds a titled table panel listing the process activities of a project's main workflow, a
 * subflow's workflow or a block activity's activity set, one row per activity with its name and
 * type.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdUtils;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.resources.PropertiesManager;

public class ActivitiesPanel extends ProEdPanel {
	
	private static final String CSTE_ACTIVITES = "Activities";

	/**
	 * Static, so no instance state is involved. Returns a blank panel when the object is null, of
	 * another kind or has no activity collection, or when an exception is caught and logged.
	 */
	public static ProEdPanel getActivitiesPanel(final String title, Object objectConcerned) {
		
		ProEdPanel pPanel = new ProEdPanel();
		
		
		try {						
			
			// Each space-separated key is looked up as New.Activities.<key>.Text to form one
			// header; the data rows fill two columns.
			String [] newUtilsActivities = Utils.tokenize(PropertiesManager.getProperty("New.Activities.Field"), " ");
			String [] columnNamesActivities = new String[newUtilsActivities.length];
			for(int ii=0;ii<columnNamesActivities.length;ii++) {
				columnNamesActivities[ii] = PropertiesManager.getProperty("New.Activities."+newUtilsActivities[ii]+".Text");
			}
			
				
			if (objectConcerned!=null) {

				CollectionElement collectionElement = null;
				
				if (objectConcerned instanceof ProEdProject) {
					collectionElement = ((ProEdProject)objectConcerned).getMyProcesses().getMainWorkflow();
				}
				else if (objectConcerned instanceof Subflow) {
					collectionElement = ((Subflow)objectConcerned).getWorkflow();
				}
				else if (objectConcerned instanceof BlockActivity) {
					collectionElement = ((BlockActivity)objectConcerned).getActivitySet();
				}
				
				if (collectionElement!=null && collectionElement.getProcessActivities()!=null) {
					
					Object [] processActivity = (collectionElement.getProcessActivities()).toArray();					
					Object [][] data = new Object[processActivity.length][2];					
					
					for(int ii=0;ii<processActivity.length;ii++) {
						data[ii][0] = ((ProcessActivity)processActivity[ii]).getName();
						// The type column shows the property value keyed by the activity's type
						// rather than the raw type.
						data[ii][1] = PropertiesManager.getProperty(((ProcessActivity)processActivity[ii]).getType());
					}
							
					ProEdTableModel tableModelActivities = new ProEdTableModel(columnNamesActivities, data);
					ProEdJTable tableActivities = new ProEdJTable(tableModelActivities);
						
					pPanel = ProEdUtils.createPanelVisualization(
							title,
							tableActivities
						);
					
				}
			
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			Trace.error(
				ActivitiesPanel.class,
				"getActivitiesPanel()",
				ex.getMessage()
			);
		}
		return pPanel;
		
	}

}
