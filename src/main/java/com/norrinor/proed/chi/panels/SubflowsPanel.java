package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.actions.ValidateSubflow;
import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJList;
import com.norrinor.proed.chi.components.ProEdJListModel;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.graph.IterationCell;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.graph.TransitionCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.CollectionElement;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The Class SubflowsPanel is a panel to list and manage 
 * the subflows of the main workflow
 */
public class SubflowsPanel extends ProEdPanel {
	

	/** A list with Subflow of the workflow
	 */
	private ProEdJList listActivities;

    /*
     * Miscellaneous
     */
	private JButton buttonEdit;
	private JButton buttonDelete;
	
    /** A reference to the current dialog */
    private JDialog launcher;
    
    /**
     * Constructor to create the panel
     */
    public SubflowsPanel(MainFrame owner,Object project,JDialog launcher) {

    	// project must be a ProEdProject. Otherwise workflow stays null, the line below throws, and the
    	// catch only logs it, leaving the panel partly built.
    	try{
    		
        //Set the layout
       	BorderLayout b=new BorderLayout();
       	b.setHgap(5);
       	b.setVgap(5);
       	this.setLayout(b);
       	this.launcher=launcher;	
       	
        //Collect the subflows of the main workflow
		CollectionElement workflow=null;
		if(project instanceof ProEdProject){
			workflow=((ProEdProject)project).getMyProcesses().getMainWorkflow();
		}
    	Object[] tabActivities=workflow.getProcessActivities().toArray();
    	
    	Vector subflows=new Vector();
    	for(int i=0;i<tabActivities.length;i++)
    		if(tabActivities[i] instanceof Subflow)  subflows.add(tabActivities[i]);
    	
		
    	listActivities=new ProEdJList(new ProEdJListModel(subflows));
    	listActivities.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	add(new ProEdJScrollPane(listActivities),BorderLayout.CENTER);
		
    	//Add listener for the double click
    	listActivities.addMouseListener(new EditSubflowAction(this,listActivities,owner,project,launcher));
    	
    	ProEdPanel panelButton=new ProEdPanel();
        panelButton.setLayout(new BoxLayout(panelButton,BoxLayout.Y_AXIS));
        //Add buttons {EDIT;DELETE}
        Buttons buttons=new Buttons();
		buttonEdit = buttons.createButtonEdit();
		buttonDelete = buttons.createButtonDelete();

		buttonEdit.addActionListener(new EditSubflowAction(this,listActivities,owner,project,launcher));
		panelButton.add(buttonEdit);
		panelButton.add(Box.createRigidArea(new Dimension(0,5)));
	 	
        // --- DELETE ---
        buttonDelete.addActionListener(new DeleteSubflowAction(listActivities,owner,project));
		panelButton.add(buttonDelete);
		panelButton.add(Box.createRigidArea(new Dimension(0,5)));
 	
		this.add(panelButton,BorderLayout.EAST);
		
		// Empty panels pad the west, north and south edges.
		this.add(new ProEdPanel(),BorderLayout.WEST);
		this.add(new ProEdPanel(),BorderLayout.NORTH);
		this.add(new ProEdPanel(),BorderLayout.SOUTH);
		
        /*
         * If the model is empty, the buttons EDIT and DELETE are disabled
         */
        		
		if(((ProEdJListModel)listActivities.getModel()).getSize()==0)
		{
			buttonDelete.setEnabled(false);
			buttonEdit.setEnabled(false);
		}
		else
		{
			buttonDelete.setEnabled(true);
			buttonEdit.setEnabled(true);
		}
		
		//Adds the listener for the lists model, when an item is added to the list, the 
		//	buttons for Delete and Edit are enabled
		((ProEdJListModel)listActivities.getModel()).addListDataListener(new ListDataListener(){

			// Buttons react only to additions and removals; in-place changes leave them as they
			// are.
			public void contentsChanged(ListDataEvent e) {}

			//When a value is added, data in the list enabled the buttons Delete and Edit
			public void intervalAdded(ListDataEvent e) {
				buttonDelete.setEnabled(true);
				buttonEdit.setEnabled(true);
			}

			//When an item is removed from the list, if the list is empty, the buttons
			//	are disabled
			public void intervalRemoved(ListDataEvent e) {
				if(((ProEdJListModel)listActivities.getModel()).getSize()==0){
					buttonDelete.setEnabled(false);
					buttonEdit.setEnabled(false);
				}				
			}});
		
        
    } catch(Exception e) {
    	// The class used for logging is loaded by name once and cached in subflowsPanelClass. A
    	// failed load surfaces as NoClassDefFoundError, which this catch does not handle.
    	Trace.error(subflowsPanelClass!=null?subflowsPanelClass:
    		(com.norrinor.proed.chi.panels.SubflowsPanel.subflowsPanelClass = loadClass("com.norrinor.proed.chi.panels.SubflowsPanel")),
    				"BlockActivitiesPanel()", e.getMessage());
    }
}
    /**
     * EditSubflowAction
     * 
     * Edit the selected subflow
     */
	public static class EditSubflowAction extends MouseAdapter implements ActionListener {
		private ProEdJList list;
		private MainFrame owner;
		private ProEdProject project;
		
		private JDialog launcher;
	    private final SubflowsPanel parentPanel;
		
    	public EditSubflowAction(SubflowsPanel panel,ProEdJList list,MainFrame owner, Object project,JDialog launcher) {
    		parentPanel = panel;
    		this.list=list;
    		this.owner=owner;
    		this.project=(ProEdProject)project;
    		this.launcher=launcher;
    		
    	}
		public void mouseClicked(MouseEvent evt) {
			try{
					// Only a double click edits; single clicks are left for list selection.
					if(evt.getClickCount() == 2){
						executeEditAction();
					}
			}catch (RuntimeException e) {Trace.error(getClass(),"mouseClicked(evt)", e.getMessage());	}
		}
		public void actionPerformed(ActionEvent evt){
			try{
				executeEditAction();
			}catch (Exception e) {Trace.error(getClass(),"actionPerformed()", e.getMessage());	}
		}
		
	    public void executeEditAction(){
	    	try{
	    		// Guards against getSelectedIndex() returning -1 when nothing is selected. Single
	    		// selection mode means at most one index is present here.
	    		if(list.getSelectedIndices().length!=0){
	    			Subflow a=(Subflow)list.getModel().getElementAt(list.getSelectedIndex());

    			    SubflowDialog dialog = new SubflowDialog(false,owner,launcher,a);
    			    // The cell is found by its model subflow. If it is missing, setSubflow throws,
    			    // the catch logs it, and the dialog is never shown.
    			    SubflowCell cl=(SubflowCell)owner.getDesktopPane().getInternalFrame(project).getGraph().getMapModelOnCells().get(a);
    			    cl.setSubflow(a);
    			    // The validate listener is attached before setVisible, so it is in place
    			    // whenever the dialog opens, whether or not setVisible blocks.
    			    dialog.getButtonValidate().addActionListener(new ValidateSubflow(dialog,cl,a,owner));
    			    dialog.setVisible(true);		    			
    			}
	    		
	    	}catch(Exception e){
	    		Trace.error(getClass(),"actionPerformed()", e.getMessage());
	    	}
	    }

    }
    
    /**
     * 
     * DeleteSubflowAction
     * 
     * Remove the selected element from the model
     */
    public class DeleteSubflowAction implements ActionListener 
    {
		private ProEdJList list;
		private MainFrame owner;
		private ProEdProject project;
		
    	public DeleteSubflowAction(ProEdJList list,MainFrame owner,Object project)
		{
			this.list=list;
			this.owner=owner;
			this.project=(ProEdProject)project;
		}
    	public void actionPerformed(ActionEvent evt) 
		{
    		try
			{
	    		if(list.getSelectedIndices().length!=0){
	    			Subflow a=(Subflow)list.getModel().getElementAt(list.getSelectedIndex());		    			
					        			
	    			String title=PropertiesManager.getProperty("Delete.Title");
					String textMsg=PropertiesManager.getProperty("Delete.Text");
					if(a!=null){
						title=title.replace("%ELEMENT",a.toString());
						textMsg=textMsg.replace("%ELEMENT",a.toString());
					}
					
					//Ask for confirmation before deleting the subflow
					int response=ProEdDialogPane.showDialog(owner,textMsg,title,ProEdDialogPane.QUESTION);
					
					// Only the YES answer of the confirmation dialog deletes; any other answer
					// leaves the subflow in place.
					if(response==ProEdDialogPane.YES)
					{										        			
						delete(a);
					}	
	    		}
			} catch(Exception e) {Trace.error(getClass(),"actionPerformed()", e.getMessage());	}
		}
		private void delete(Subflow a)
		{
			// Any open editor frame for the subflow is disposed first, so no window stays on a
			// subflow that is about to be removed.
			if(owner.getDesktopPane().getSubflowInternalFrame(a)!=null)
				owner.getDesktopPane().getSubflowInternalFrame(a).dispose();
			//Destroy transitions of the subflow on the main workflow
			CollectionElement workflow=project.getMyProcesses().getMainWorkflow();		
			Vector transitions=a.getTransitions(workflow);
			for(int i=0;i<transitions.size();i++){
				Transition t=(Transition)transitions.get(i);
				/*---Destroy the transition in the graph and model---*/
				//First we destroy the cell in the graph
				TransitionCell tc=(TransitionCell)owner.getDesktopPane().getInternalFrame(project).getGraph().getMapModelOnCells().get(t);
				 // Each transition is looked up in the cell map by its model object. So the graph
				 // cell is removed first, then the model entry.
				 owner.getDesktopPane().getInternalFrame(project).getGraph().getGraphLayoutCache().remove((new Object[]{tc}));
				//Second we destroy the information in the model
				workflow.getTransitions().remove(t);
				t=null;
				tc=null;
			}	
			//Destroy iterations of the subflow on the main workflow
			Set iterations=a.getIterations(workflow);		
			for(int i=0;i<iterations.size();i++){
				Iteration iteration=(Iteration)iterations.toArray()[i];
				/*---Destroy the iteration in the graph---*/
				IterationCell iterationCell=(IterationCell)owner.getGraph().getMapModelOnCells().get(iteration);
				 owner.getGraph().getGraphLayoutCache().remove((new Object[]{iterationCell}));
				//Then from the model, which keeps it in its source activity
				iteration.getSourceActivity().getIterations().remove(iteration);
				iteration=null;
				iterationCell=null;

			}	
			//Destroy the subflow in the graph and model
			//First we destroy the cell in the graph
			SubflowCell subflowCell=(SubflowCell)owner.getDesktopPane().getInternalFrame(project).getGraph().getMapModelOnCells().get(a);
			 owner.getDesktopPane().getInternalFrame(project).getGraph().getGraphLayoutCache().remove((new Object[]{subflowCell}));
			//Second we destroy the information in the model
			workflow.getProcessActivities().remove(a);
			((ProEdJListModel)list.getModel()).removeElement(a);
			a=null;
			subflowCell=null;
			list.updateUI();
		}
    }


    //Miscellaneous
     
    static Class subflowsPanelClass;
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, so callers need no checked handling.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }


}
