/*
 * Builds the participants panel for a project's main workflow or a subflow's workflow: a
 * single-selection table plus Add, Edit and Delete buttons stacked on its east side. Column 0 of
 * each row holds the Participant object itself, and columns 1 to 3 hold its type, mapper type and
 * new flag. Edit and Delete read that object back from the selected row. Edit opens a
 * ParticipantDialog whose validate button is wired to ValidateParticipant. Delete removes the
 * participant from the workflow and the table, and, in the participant view, also from the graph
 * of the selected frame. A model listener enables Edit and Delete whenever the table has rows, and
 * for a subflow Add and Delete start disabled.
 */
package com.norrinor.proed.chi.panels;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.actions.AddParticipantAction;
import com.norrinor.proed.actions.ValidateParticipant;
import com.norrinor.proed.chi.components.Buttons;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdJScrollPane;
import com.norrinor.proed.chi.components.ProEdJTable;
import com.norrinor.proed.chi.components.ProEdJTableRenderer;
import com.norrinor.proed.chi.components.ProEdPanel;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.components.ProEdUtils;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.ActivityCell;
import com.norrinor.proed.chi.graph.ParticipantCell;
import com.norrinor.proed.chi.mainFrame.AbstractGraphInternalFrame;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Every listener reads the fields below, so getParticipantsPanel must run before any button,
 * double-click or delete action.
 */
public class ParticipantsPanel{

  private static final String CSTE_PARTICIPANT = "Participant";
  private WorkflowProcess workflow ;
  private String[] fieldsParticipant;
  private ProEdJTable tableFieldsParticipants;
  private JButton buttonEdit;
  private JButton buttonDelete;
  private MainFrame owner;
  /**
   * Set to false for a subflow and passed on to ParticipantDialog when editing.
   */
  private boolean enabled = true;
  static Class classParticipantsPanel;

  /*-----------------------------------------------------------*
   * Return a panel with all workflow participants
   *-----------------------------------------------------------*/
  public ProEdPanel getParticipantsPanel(MainFrame owner,String title,Object process){
	  this.owner = owner;
	  ProEdPanel panel = new ProEdPanel();

	  try
	  {
		  // Get properties
		  String[] listField=Utils.tokenize(PropertiesManager.getProperty("New.Participant.Field")," ");
		  // Column headers are the .Text properties of the tokens in New.Participant.Field; the
		  // code fills and renders columns 0 to 3, so the list is expected to have at least four
		  // tokens.
		  this.fieldsParticipant = new String[listField.length];
		  for(int i = 0 ; i < listField.length ; i++)
			  this.fieldsParticipant[i] = PropertiesManager.getProperty("New."+CSTE_PARTICIPANT+"."+listField[i]+".Text");

		  // Any other process type leaves workflow as it was; on a first call it stays null and a
		  // bare empty panel is returned.
		  if (process instanceof ProEdProject)
		       this.workflow 	=	((ProEdProject)process).getMyProcesses().getMainWorkflow();
		  else if (process instanceof Subflow)
			   this.workflow 	= 	((Subflow)process).getWorkflow() ;

		  if (this.workflow != null)
		  {
		      // Table data: participant, type, mapper type and new flag
		      Object[][] datas = new Object[this.workflow.getParticipants().size()][4];
		      int i=0;
		      Object mapper = null;
		      
		      for (Iterator iterator = this.workflow.getParticipants().iterator(); iterator.hasNext();)
		      {	
		    	// A participant with no mapper keeps a null in column 2; the loop walks the same
		    	// list whose size sized the array, so i never exceeds the row count.
		    	datas[i][0] = iterator.next();
		    	datas[i][1] = ((Participant)datas[i][0]).toStringType();
		    	mapper = ((Participant)datas[i][0]).getMapper();
		    	if ( mapper != null)
		    		datas[i][2] = ((Participant)datas[i][0]).getMapper().getType();
		    	
		    	// Column 3 holds the new-participant flag boxed as a Boolean.
		    	datas[i][3] = new Boolean(((Participant)datas[i][0]).isNewParticipant());
		    	i++;	
		      }
		      
		      // Construct the JTable
		      ProEdTableModel tableModeleParticipants = new ProEdTableModel(this.fieldsParticipant,datas);
		      this.tableFieldsParticipants = new ProEdJTable(tableModeleParticipants);
		      // Columns 0, 2 and 3 use the custom renderer; column 1 keeps the table default.
		      this.tableFieldsParticipants.getColumnModel().getColumn(0).setCellRenderer(new ProEdJTableRenderer());
		      this.tableFieldsParticipants.getColumnModel().getColumn(2).setCellRenderer(new ProEdJTableRenderer());
		      this.tableFieldsParticipants.getColumnModel().getColumn(3).setCellRenderer(new ProEdJTableRenderer());
		      // Only one row can be selected at a time.
		      this.tableFieldsParticipants.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		      // A double-click (click count 2) runs the same edit path as the Edit button.
		      tableFieldsParticipants.addMouseListener( new MouseAdapter() {

						/*-----------------------------------------------------------*
						  | A double click edits the selected participant
						 *-----------------------------------------------------------*/
						public void mouseClicked(MouseEvent e)
						{
							try
							{
								if(e.getClickCount() == 2)
									executeEditAction();
							}
							catch (HeadlessException exp)
							{
								Trace.error(this.getClass(), "mouseClicked(evt)", exp.getMessage()) ;
							}
						}
					});

		      ProEdJScrollPane scrollPaneParticipants = new ProEdJScrollPane(this.tableFieldsParticipants);
		      scrollPaneParticipants.setBorder(BorderFactory.createEmptyBorder());
		      scrollPaneParticipants.getViewport().setBackground(new Utils().getColor());

		      // Add scrollpann to dialog panel 'panel'
		      panel.add(scrollPaneParticipants,BorderLayout.CENTER);

		      //panel with tool bars
		      panel = ProEdUtils.createPanelVisualization(title, this.tableFieldsParticipants);

		      // Buttons stack vertically with 5-pixel gaps, and the stack goes on the east side of
		      // the panel returned by createPanelVisualization.
		      ProEdPanel panelAction = new ProEdPanel();
		      panelAction.setLayout(new BoxLayout(panelAction,BoxLayout.Y_AXIS));
		     
		      
		      Buttons buttons = new Buttons() ; 
			  JButton buttonAdd = buttons.createButtonAdd() ;                        	                     // Add action
			  // The add action receives the table so it can work on the same rows shown here.
			  buttonAdd.addActionListener(new AddParticipantAction(owner,this.tableFieldsParticipants));
			  panelAction.add(buttonAdd);
			  panelAction.add(Box.createRigidArea(new Dimension(0,5)));
			 
			  this.buttonEdit = buttons.createButtonEdit() ;
			  this.buttonEdit.addActionListener(new ActionListener(){
					
					public void actionPerformed(ActionEvent evt)
					{
						try
						{
							executeEditAction() ;
						}
						catch (HeadlessException exp)
						{
							Trace.error(this.getClass(), "actionPerformed(evt)", exp.getMessage()) ;
						}
					}
			  });
			  
			  this.buttonDelete = buttons.createButtonDelete();  // Delete action
			  this.buttonDelete.addActionListener(new DeleteParticipantAction());
			  panelAction.add(this.buttonEdit);
			  panelAction.add(Box.createRigidArea(new Dimension(0,5)));
			  panelAction.add(this.buttonDelete);
			  panelAction.add(Box.createRigidArea(new Dimension(0,5)));
			  panel.add(panelAction,BorderLayout.EAST);
			  
			  // test sur la taille de la table
			  if(((ProEdTableModel)this.tableFieldsParticipants.getModel()).getRowCount() == 0)
			  {
				  // With no rows, Edit and Delete have nothing to act on, so they start disabled.
				  this.buttonDelete.setEnabled(false);
				  this.buttonEdit.setEnabled(false);
			  }
			  else
			  {
				  this.buttonDelete.setEnabled(true);
				  this.buttonEdit.setEnabled(true);
			  }
			  
			  // test sur la modification de la table
			  ((ProEdTableModel)(this.tableFieldsParticipants.getModel())).addTableModelListener(new TableModelListener()
			  {

				// Re-applies the row-count rule after each model change; removing the last row
				// disables both buttons, and adding one enables them.
				public void tableChanged(TableModelEvent e)
				{
					if(((ProEdTableModel)tableFieldsParticipants.getModel()).getRowCount() == 0)
					  {
						  buttonDelete.setEnabled(false);
						  buttonEdit.setEnabled(false);
					  }
					else
					  {
						  buttonDelete.setEnabled(true);
						  buttonEdit.setEnabled(true);
					  }
				}
		      });
			  
			  // mode visualisation => les boutons sont grise
			  if(process instanceof Subflow)
			  {
				  // For a subflow, Add and Delete start disabled, and enabled=false is later
				  // passed to the edit dialog.
				  buttonAdd.setEnabled(false);
				  buttonDelete.setEnabled(false);
				  this.enabled = false;
			  }
		  }
	  }
	  catch (Exception exp)
	  {
		  // Caches the Class object in the static field on the first error.
		  Trace.error(classParticipantsPanel == null
				  			? classParticipantsPanel = classForName("com.norrinor.proed.chi.panels.ParticipantsPanel")
							: classParticipantsPanel, "getParticipantsPanel",exp.getMessage()) ;
	  }
	  // Returns the panel built by createPanelVisualization, or the bare panel when no workflow
	  // was found or an error came before that point.
	  return panel;
  }

  /**
   * Listener for the Delete button; it acts on the single selected row.
   */
  public class DeleteParticipantAction implements ActionListener{
    /*-----------------------------------------------------------*
     | Delete a selected row from the table
	 *-----------------------------------------------------------*/
		public void actionPerformed(ActionEvent e){
			try
			  {
	            // there is at least one row selected
				if (tableFieldsParticipants.getSelectedRows().length != 0)
				{
					// Get the seletced element :
					Participant p = (Participant)tableFieldsParticipants.getModel().getValueAt(tableFieldsParticipants.getSelectedRow(),0);
					
					// An information message from DeleteParticipantERROR is shown before the
					// confirmation question on every delete attempt.
					ProEdDialogPane.showDialog(owner,PropertiesManager.getProperty("DeleteParticipantERROR"), JOptionPane.INFORMATION_MESSAGE);
					// get the confirmation title
					String title = PropertiesManager.getProperty("Delete.Title") ;				
					
					// get the confirmation text
					String confirmation = PropertiesManager.getProperty("Delete.Text") ;
					if (p != null)
					{
						// Both texts have %ELEMENT replaced by the participant's toString.
						title = title.replace("%ELEMENT",p.toString());
						confirmation = confirmation.replace("%ELEMENT",p.toString());
					}
					
					
					
					// show dialog
					if (ProEdDialogPane.showDialog(owner,confirmation,title, ProEdDialogPane.QUESTION) == ProEdDialogPane.YES)
			        {
 					  // Deletion happens only when the dialog returns YES.
 					  delete(p);
 					}
			     }
			  }
			  catch (Exception exp)
			  {
				  Trace.error(this.getClass(),"actionPerformed()",exp.getMessage());
			  }
		}
		
		// delete a participant in workflow, in model and in view
		public void delete(Participant p)
		{
			ParticipantCell participantCell ;
			ActivityCell activityCell ;
		    AbstractGraphInternalFrame frame;
			AbstractGraph graph ;
			List lActivities ;
			int index ;
			
			// Graph cells are touched only in the participant view, using the selected frame's
			// graph. Otherwise only the workflow and table change.
			if (((ProEdProject)owner.getProjectSelected()).getView() == ProEdProject.PARTICIPANT_VIEW)
			 {

				  	// Expects the selected frame to be an AbstractGraphInternalFrame; any other
				  	// frame type makes this cast throw.
				  	frame = 	(AbstractGraphInternalFrame)owner.getSelectedFrame();
		 			graph = 	frame.getGraph();
		 			
		 			// Looks up the graph cell that represents this participant.
		 			participantCell = 	graph.getParticipantLocation(p);
		 			
		 			
		 			// Each child activity cell is processed: an atomic activity loses its
		 			// performer, then the cell is passed to moveActivityInSwimlane; the list size
		 			// is read again on every pass.
		 			lActivities=     participantCell.getChilds();
		 			index=0;
		 			while (index < lActivities.size())
		 			{
		 				activityCell = (ActivityCell)lActivities.get(index);
		 				// If the activity is an AtomicActivity, remove this Participant as Perfomer
		 				if (activityCell.getActivity() instanceof AtomicActivity)
		 					activityCell.getAtomicActivity().setPerformer(null);
		 				graph.moveActivityInSwimlane(activityCell);
		 				index++;
		 			}
		 			
		 			//Remove the participant in the model
		 			graph.getGraphLayoutCache().removeCells(new Object[]{graph.getMapModelOnCells().get(p)});
		 			// Passes minus the removed cell's height as the offset; a cell 120 high gives
		 			// -120.
		 			graph.translateParticipantView(participantCell, -participantCell.getHeight(), 0);
		 			// The map entry is dropped only after removeCells, because that call uses the
		 			// map to find the cell to remove.
		 			graph.getMapModelOnCells().remove(p);
		 			participantCell = null ;
		 			frame=null;
	 		    	graph.repaint();
			 }  
			 Object mapper = p.getMapper() ;
			 mapper = null ;
			 // The participant leaves the workflow's list first, then deletePerformer is called on
			 // the workflow with it.
			 workflow.getParticipants().remove(p);
			 workflow.deletePerformer(p);
	          // remove row from table
			((ProEdTableModel)tableFieldsParticipants.getModel()).removeRow(tableFieldsParticipants.getSelectedRow());
			p = null ;
	        
	        // Asks the table to refresh its display after the row removal.
	        tableFieldsParticipants.updateUI();		
		}
  }

  
  
  /**
   * Shared by the Edit button and the double-click; it does nothing when no row is selected.
   */
  final void executeEditAction()
  {
	  try
	  {
		    // there is at least one row selected
			if (tableFieldsParticipants.getSelectedRows().length != 0){
				// Get the seletced element :
				Participant p =	(Participant)tableFieldsParticipants.getModel().getValueAt(tableFieldsParticipants.getSelectedRow(),0);
				ParticipantDialog participantDialog = new ParticipantDialog(false,owner,p,this.enabled);
	 		    // ValidateParticipant gets the dialog, the participant, the workflow and the
	 		    // table, so validating can update both the model and the shown rows.
	 		    participantDialog.getButtonValidate().addActionListener(new ValidateParticipant(participantDialog,p,workflow,tableFieldsParticipants,owner));
	 		    participantDialog.setVisible(true);
			 }
	  }
	  catch (HeadlessException exp)
	  {
	  	Trace.error(this.getClass(), "executeEditAction()", exp.getMessage());	
	  }
  }
  
  /*
	 * Utilities
	 */

	static Class classForName(String classToConvert){
		
		try 
		{
			return Class.forName(classToConvert) ; 
		}
		catch(ClassNotFoundException ex) 
		{ 
			// A missing class becomes an unchecked NoClassDefFoundError, so the lookup fits inside
			// the conditional expression used when logging.
			throw new NoClassDefFoundError(ex.getMessage()) ; 
		}
	}
}
