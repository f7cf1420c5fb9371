/*
 * Handles the validate click of the atomic-activity dialog in one of two modes fixed by the
 * constructor used. In ADD mode (point and graph given) it builds a new AtomicActivity and its
 * cell, inserts both into the graph, and registers the activity in the container that matches the
 * graph type. In EDIT mode (cell, activity and main frame given) it copies the dialog fields onto
 * the existing activity, refreshes the cell and, in remote mode, pushes regenerated xform XML.
 * Unless the name clashes, both modes then load deadlines and properties from the dialog tables
 * and propagate the properties to the following activities.
 */
package com.norrinor.proed.actions;

import bsoa.xform.XformManager;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.ActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ActivityDialog;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.PerformerAssignment;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.resources.PropertiesManager;
import com.norrinor.proed.xform.XFormProcess;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.output.DOMOutputter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class ValidateActivity implements ActionListener {
  
  /**
   * Dialog whose fields are read on validation and which is disposed on success.
   */
  private ActivityDialog myActivityWindow;
  /**
   * In ADD mode this is the point given to the constructor, where the new cell is placed; in EDIT
   * mode addInParticipantCell overwrites it with the position stored on the activity.
   */
  private Point p;
  /**
   * Set by the ADD constructor only; in EDIT mode it is assigned from owner inside
   * addInParticipantCell, which runs only when cell is not null.
   */
  private AbstractGraph graph;
  /**
   * Supplied in EDIT mode, where it may be null and then only the model is updated; in ADD mode it
   * is created during validation.
   */
  private ActivityCell cell;
  private AtomicActivity activity;
  /**
   * Non-null only in EDIT mode; later code tests it to choose between owner and graph.getOwner().
   */
  private MainFrame owner;
  /**
   * Either ADD or EDIT; it decides which of the fields above are filled.
   */
  private int state;
  
  // state
  public static final int ADD = 1;
  public static final int EDIT = 2;
  
  /**
   * ADD mode: owner and cell stay null until validation creates the cell.
   */
  public ValidateActivity(ActivityDialog myActivityWindow, Point p, AbstractGraph graph) {
	try {
		this.myActivityWindow = myActivityWindow;
	    this.p = p;
	    this.graph = graph;
	    state = ADD;
	}
	catch (RuntimeException exc) {
		Trace.error(this.getClass(), "ValidateActivity(ActivityDialog, point, graph)", exc.getMessage());
	}
  }
  
  /**
   * EDIT mode: graph and p are left unset here and are derived later from owner and the activity.
   */
  public ValidateActivity(ActivityDialog myActivityWindow, ActivityCell cell, AtomicActivity activity, MainFrame owner) {
	try {
	this.myActivityWindow = myActivityWindow;
    this.cell = cell;
    this.activity = activity;
    this.owner = owner;
    state = EDIT;
	}
	catch (RuntimeException exc) {
		Trace.error(this.getClass(), "ValidateActivity(ActivityDialog, activityCell, activity, graph)", exc.getMessage());
	}
  }
  
  /**
   * Moves the activity cell into its swimlane, taking the stored position when editing.
   */
  private void addInParticipantCell() {
	try {
		// The EDIT constructor sets no graph, so it is fetched from the owner frame, and p is
		// reloaded from the activity position for the current view.
		if (state == EDIT) {
		    graph = owner.getGraph();
		    if (graph.isParticipantView()) {
		      p = cell.getAtomicActivity().getPositionInParticipantView();
		    }	
		    else {
		      p = cell.getAtomicActivity().getPositionInActivityView();
		    }
		  }
		  // In ADD mode this uses the graph passed to the constructor.
		  graph.moveActivityInSwimlane(cell);
	}
	catch (RuntimeException e) {
		// Failures are printed and swallowed, so validation continues after a failed move.
		e.printStackTrace();
	}
  }
  
  /**
   * To catch a click on validate button
   * It calls the "executeActionValidate()" in the try statement
   */
  public void actionPerformed(ActionEvent arg) {
	try {
		 executeActionValidate();
	}
	catch (Exception exc) {
		Trace.error(this.getClass(), "actionPerformed()", exc.getMessage());
	}
  }
  
  /**
   * Runs the whole validation: field check, then the EDIT or ADD branch, then the shared deadline,
   * property and propagation step, then closing the dialog or showing an error. The nameExists
   * flag gates everything after the branch.
   */
  public void executeActionValidate() throws Exception {
	try {
		boolean nameExists = false;
		// When a required field is empty, nothing is changed and the missing-field message is
		// shown instead.
		if (myActivityWindow.checkFields()) {
		
		  // Update an activity that is selected in a listbox
		  if (state == EDIT) {
			
		    // Update the xform path
			XformManager xformManager = null;
			// Uniqueness is checked only when the name changed, so keeping the same name leaves
			// nameExists false and the activity never clashes with itself.
			if (!activity.getName().equals(myActivityWindow.getName())) {
				nameExists = ((ProEdProject) this.myActivityWindow.owner.getProjectSelected()).existActivity(myActivityWindow.getName());
			}
			
		    if (!nameExists) { // Rename whereas the name doesn't exist already
		    
		    	// Every setter runs only after the clash check, so a rejected rename leaves the
		    	// activity untouched.
		    	this.activity.setName(myActivityWindow.getName());
			    this.activity.setType("ATOMICACTIVITY");
			    this.activity.setDescription(myActivityWindow.getDescription());
			    this.activity.setStartMode(myActivityWindow.getStartmode());
			    this.activity.setJoin(myActivityWindow.getJoin());
			    this.activity.setPerformer(myActivityWindow.getPerformer());
			    PerformerAssignment perfAss = null;
			    // The property placeholder is a single space and the callback placeholder is an
			    // empty string; either one selected clears the assignment. A real selection, for
			    // example "X" in property mode, gives PerformerAssignment("Property", "X"). A null
			    // selection matches no branch and also leaves perfAss null.
			    if ( ( (myActivityWindow.getPerformerAssignmentPanel().isProperty()) && 
                       (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem() != null) &&
                       (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem().equals(" ")) ) ||
                     ( (!myActivityWindow.getPerformerAssignmentPanel().isProperty()) && 
                       (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem() != null) &&
                       (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem().equals("")) ) ) {
			      perfAss = null;
			    }
			    else if ( (myActivityWindow.getPerformerAssignmentPanel().isProperty()) && 
                          (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem() != null) && 
                          (!myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem().equals(" ")) ) {
			      // Concatenating with "" turns the selected combo item into a String.
			      perfAss = new PerformerAssignment("Property", "" + myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem());
			    }
			    else if ( (!myActivityWindow.getPerformerAssignmentPanel().isProperty()) && 
	                      (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem() != null) && 
	                      (!myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem().equals("")) ) {
	                perfAss = new PerformerAssignment("Callback", "" + myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem());
	              }
			    this.activity.setPerformerAssignment(perfAss);
			    // Without a cell only the model changes; the graph is neither moved nor redrawn.
			    if (this.cell != null) {
			      this.cell.setAtomicActivity(this.activity);
			      addInParticipantCell();
			      // Re-applying the cell's own attributes makes the layout cache redraw the edited
			      // cell.
			      owner.getGraph().getGraphLayoutCache().editCell(this.cell, this.cell.getAttributes());
			    }
		    
			    // Update the xform path
			    if (PropertiesManager.isRemote()) {
					xformManager = UtilXFormManager.initXFormManagerBean();
				}
		    
			    if (PropertiesManager.isRemote()) {
				    if (xformManager != null) {
				        try {
					        int errorCode = 0;
					        Document xmlDoc = new Document();
					        // Builds the activity's xform as a JDOM document within the owner's
					        // workflow, then converts it to DOM and serialises it to a string.
					        XFormProcess xfProcess = new XFormProcess(activity, owner.getWorkflowConcerned());
						    xfProcess.toXML(xmlDoc);
						    DOMOutputter outputter = new DOMOutputter();
						    String xmlString = Utils.toXMLString(outputter.output(xmlDoc));
						    XMLOutputter xmlOutptter = new XMLOutputter(Format.getPrettyFormat());
						    // Sends the current name together with activity.getOldName(); a false
						    // result is only printed to stderr, and validation continues.
						    boolean res = xformManager.updateXformDocument(xmlString, owner.getWorkflowConcerned().getName(), activity.getName(), owner.getWorkflowConcerned().getName(), activity.getOldName());
					        if (!res) System.err.println("XFormManager -> UPDATE NOT OK");
				        }
				        catch (NullPointerException e) {
				        	e.printStackTrace();
				        }
				      }
				    }
		    }
		  }
		  
		  else { // normal add
		    // create the activity to contain the information
		    nameExists = ((ProEdProject) this.myActivityWindow.owner.getProjectSelected()).existActivity(myActivityWindow.getName());
		    if (!nameExists) {
		    
		    	// ADD mode: the clash check above has passed, so a fresh activity is built from
		    	// the dialog fields.
		    	this.activity = new AtomicActivity(myActivityWindow.getName(), myActivityWindow.getDescription(), myActivityWindow.getStartmode(), myActivityWindow.getJoin(), myActivityWindow.getPerformer());
			    PerformerAssignment perfAss = null;
			    if ( ( (myActivityWindow.getPerformerAssignmentPanel().isProperty()) && 
                       (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem() != null) &&
                       (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem().equals(" ")) ) ||
                     ( (!myActivityWindow.getPerformerAssignmentPanel().isProperty()) && 
                       (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem() != null) &&
                       (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem().equals("")) ) ) {
			      perfAss = null;
			    }
			    else if ( (myActivityWindow.getPerformerAssignmentPanel().isProperty()) && 
                          (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem() != null) && 
                          (!myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem().equals(" ")) ) {
			      perfAss = new PerformerAssignment("Property", "" + myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentProperty().getSelectedItem());
			    }
			    else if ( (!myActivityWindow.getPerformerAssignmentPanel().isProperty()) && 
	                      (myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem() != null) && 
	                      (!myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem().equals("")) ) {
	                perfAss = new PerformerAssignment("Callback", "" + myActivityWindow.getPerformerAssignmentPanel().getJComboBoxContentCallBack().getSelectedItem());
	              }
			    this.activity.setPerformerAssignment(perfAss);
			    // Only the position field for the view currently shown is set.
			    if (graph.isParticipantView())
			      this.activity.setPositionInParticipantView(p);
			    else
			      this.activity.setPositionInActivityView(p);
			    // create the cell for the jgraph
			    cell = new ActivityCell(this.activity, p);
			
			    // create the cell for the jgraph, putting all cells in the model
			    graph.insertProcessActivities(cell, activity);
			
			    addInParticipantCell();
			    graph.getGraphLayoutCache().insert(cell);
			
			    // The container is chosen by the graph's runtime type; a graph of any other type
			    // leaves the activity in no workflow.
			    if (graph instanceof ProEdGraph)
			      ((ProEdGraph) graph).getProjectConcerned().getMyProcesses().getMainWorkflow().addProcessActivity(this.activity);
			    else if (graph instanceof SubflowGraph)
			      ((SubflowGraph) graph).getSubflowConcerned().getWorkflow().addProcessActivity(this.activity);
			    else if (graph instanceof BlockActivityGraph) {
			      ((BlockActivityGraph) graph).getBlockActivity().addActivity(this.activity);
			    }
		    }
		  }
		  
		
		  // Shared by both modes once the name is accepted.
		  if (!nameExists) {
		  
		    // Set the deadlines
		    Set deadlines = new HashSet();
		    // Column 0 of each row holds a DeadLine; the HashSet drops duplicates according to
		    // DeadLine equality.
		    for (int k = 0; k < ((ProEdTableModel) myActivityWindow.getTableDeadlines().getModel()).getRowCount(); k++) {
			      deadlines.add((DeadLine) ((ProEdTableModel) myActivityWindow.getTableDeadlines().getModel()).getValueAt(k, 0));
			    }
		    activity.setDeadLines(deadlines);
		    // The flag tells whether at least one deadline exists; without a cell only the model is set.
		    if (cell != null)
		      cell.hasDeadLine = (activity.getDeadLines() != null) && (activity.getDeadLines().size() > 0);
		    
		    // Set the list of properties
		    List props = new ArrayList();
		    // Properties are kept in table row order.
		    for (int k = 0; k < ((ProEdTableModel) myActivityWindow.getListProperties().getModel()).getRowCount(); k++) {
			      props.add((Property) ((ProEdTableModel) myActivityWindow.getListProperties().getModel()).getValueAt(k, 0));
			    }
		    activity.setProperties(props);
		    
		    // propagates the properties of the current activity
		    List pas = null;
		    // Only EDIT mode has an owner, and it asks getCollectionElementConcerned(); ADD mode
		    // reaches the workflow through the graph's owner frame.
		    if(owner != null)
		    	pas = this.owner.getCollectionElementConcerned().getNextActivities(activity);
		    else		    	
		    	pas  = graph.getOwner().getWorkflowConcerned().getNextActivities(activity);
		    // The returned list is iterated directly without a null check.
		    Iterator it = pas.iterator();
		    while (it.hasNext()) {
		    	ProcessActivity pr = (ProcessActivity) it.next();
		    	// Each following activity receives this activity's properties.
		    	pr.propagateProperties(activity);
		    }
		  }
		  // On a clash nothing was created or changed; an information dialog appears and the
		  // activity dialog stays open.
		  if (nameExists) {
			String format = PropertiesManager.getProperty("ExistingNameERROR"); 
			new ProEdDialogPane(myActivityWindow, format,JOptionPane.INFORMATION_MESSAGE).setVisible(true);
		  }
		  else {
	    	// If the consistency check fails, the error is shown. In ADD mode the dialog is still
	    	// closed and the properties action opens; in EDIT mode the dialog stays open with the
	    	// changes already applied.
	    	if(myActivityWindow.checkConsistancy()){
	    		this.myActivityWindow.actionOK();
	    		this.myActivityWindow.dispose();
	    	}else{
	    		String format = PropertiesManager.getProperty("MissingHookERROR");
	    		new ProEdDialogPane(myActivityWindow, format,JOptionPane.ERROR_MESSAGE).setVisible(true);
	    		if(this.state == ADD){
	    			this.myActivityWindow.actionOK();
	    			this.myActivityWindow.dispose();
	    			new PropertiesAction(this.myActivityWindow.owner).actionPerformed(null);
				}
	    		
	    	}
	    	
	    	// The status bar is refreshed through whichever frame is reachable in the current
	    	// mode.
	    	if(owner!=null)
	    		owner.refreshStatusBar();
	    	else
	    		graph.getOwner().refreshStatusBar();
		  }
		}
		  else { // miss some fields
			// The name of the first missing field is appended to the localised message.
			String firstMissing = myActivityWindow.firstMissingField();
			String format = PropertiesManager.getProperty("MissingFieldERROR");
			format = format + firstMissing;
			new ProEdDialogPane(myActivityWindow, format, JOptionPane.ERROR_MESSAGE).setVisible(true);
		 }
		}
		catch (Exception exc) { exc.printStackTrace();
			Trace.error(this.getClass(), "executeActionValidate()", exc.getMessage());
		 }
  }
  
}
