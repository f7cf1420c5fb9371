/*
 * Handles the validate click of the block-activity dialog, in ADD or EDIT mode fixed by the
 * constructor used. EDIT renames any open frame of the block and copies the dialog fields onto the
 * existing BlockActivity. When no cell was supplied, it finds and refreshes the cell in the
 * project's main graph through its model-to-cell map. ADD picks the containing workflow from the
 * graph type, builds and registers the block, and creates its cell only after the deadlines are
 * set. Unless the name clashes, both modes then set deadlines and properties, propagate them to
 * the following activities and close the dialog, with no consistency check.
 */
package com.norrinor.proed.actions;

import bsoa.xform.XformManager;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.BlockActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.chi.mainFrame.BlockActivityInternalFrame;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.BlockActivityDialog;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.WorkflowProcess;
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

public class ValidateBlockActivity implements ActionListener {
  
  private BlockActivityDialog myActivityWindow;
  private Point p;
  private AbstractGraph graph;
  /**
   * Supplied in EDIT mode, where it may be null; created during validation in ADD mode.
   */
  private BlockActivityCell cell;
  private BlockActivity activity;
  /**
   * Set only in EDIT mode; the remote xform step fills it from the graph when it is null.
   */
  private MainFrame owner;
  private int state;
  
  // state
  public static final int ADD = 1;
  public static final int EDIT = 2;
  
  /**
   * ADD mode: graph and p describe where the new block will be drawn.
   */
  public ValidateBlockActivity(BlockActivityDialog myActivityWindow, Point p, AbstractGraph graph) {
	try {
		this.myActivityWindow = myActivityWindow;
	    this.p = p;
	    this.graph = graph;
	    state = ADD;
	}
	catch (RuntimeException exc) {
		Trace.error(this.getClass(), "ValidateBlockActivity(BlockActivityDialog, point, graph)", exc.getMessage());
	}
  }
  
  /**
   * EDIT mode: graph is left unset and is taken from owner in addInParticipantCell.
   */
  public ValidateBlockActivity(BlockActivityDialog myActivityWindow, BlockActivityCell cell, BlockActivity activity, MainFrame owner) {
	try {
		this.myActivityWindow = myActivityWindow;
	    this.cell = cell;
	    this.activity = activity;
	    this.owner = owner;
	    state = EDIT;
	}
	catch (RuntimeException exc) {
		Trace.error(this.getClass(), "ValidateBlockActivity(ActivityDialog, BlockActivityCell, BlockActivity, graph)", exc.getMessage());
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
	catch(Exception exc) {
		Trace.error(this.getClass(), "actionPerformed()", exc.getMessage());
	}
  }
  
  /**
   * Moves the block activity cell into its swimlane, taking the stored position when editing.
   */
  private void addInParticipantCell() {
	try {
		// EDIT mode has no graph of its own, so it is fetched from the owner, and p is reloaded
		// from the block's stored position for the current view.
		if (state == EDIT) {
		    graph = owner.getGraph();
		    if (graph.isParticipantView()) {
		      p = cell.getBlockActivity().getPositionInParticipantView();
		    }
		    else {
		      p = cell.getBlockActivity().getPositionInActivityView();
		    }
		}
		graph.moveActivityInSwimlane(cell);
	}
	catch (RuntimeException e) {
		e.printStackTrace();
	}
  }
  
  /**
   * Same overall flow as the atomic version, but without performer assignment and without the
   * consistency check.
   */
  public void executeActionValidate() throws Exception {
	try {
		boolean nameExists = false;
		if (myActivityWindow.checkFields()){
		
		  // Update an activity that is selected in a listbox
		  if (state == EDIT) {
			
			// Update the xform path
		    XformManager xformManager = null;
			// When the name changed, the clash is checked and an xform manager is initialised even
			// outside remote mode.
			if (!activity.getName().equals(myActivityWindow.getName())) {
				nameExists = ((ProEdProject) this.myActivityWindow.owner.getProjectSelected()).existActivity(myActivityWindow.getName());
				xformManager = UtilXFormManager.initXFormManagerBean();
			}
			
			if (!nameExists) { // Rename whereas the name doesn't exist already 
			
				// Same object as this.activity; it serves as the key into the main graph's
				// model-to-cell map.
				BlockActivity oldBlockActivity = this.activity;
				// Any open internal frame of this block gets its title updated before the rename.
				if (owner.getDesktopPane().getBlockActivityInternalFrame(this.activity) != null)
			      owner.getDesktopPane().getBlockActivityInternalFrame(this.activity).refreshTitle(myActivityWindow.getName());
			    this.activity.setName(myActivityWindow.getName());
			    this.activity.setType("BLOCKACTIVITY");
			    this.activity.setDescription(myActivityWindow.getDescription());
			    this.activity.setStartMode(myActivityWindow.getStartmode());
			    this.activity.setJoin(myActivityWindow.getJoin());
			    // Without a cell, the selected desktop frame is cast to BlockActivityInternalFrame
			    // to find the project. The cell is then looked up in that project's graph, and
			    // mainGraph is assigned only when that graph is a ProEdGraph.
			    if (cell == null) {
			        ProEdProject project = ((BlockActivityInternalFrame) owner.getDesktopPane().getSelectedFrame()).getProject();
			        // This local variable hides the graph field for the rest of this block.
			        AbstractGraph graph = owner.getDesktopPane().getInternalFrame(project).getGraph();
			        ProEdGraph mainGraph = null;
			        if (graph instanceof ProEdGraph) {
			          mainGraph = (ProEdGraph) graph;
			        }
			        BlockActivityCell cellr = (BlockActivityCell) mainGraph.getMapModelOnCells().get(oldBlockActivity);
			        cellr.setBlockActivity(this.activity);
			        mainGraph.getGraphLayoutCache().editCell(cellr, cellr.getAttributes());
			        mainGraph.repaint();			      
			      }
			      
			    
			    // Update the xform path
			    if (PropertiesManager.isRemote()) {
					xformManager = UtilXFormManager.initXFormManagerBean();}
			    
			    if (PropertiesManager.isRemote()) {
					if (xformManager != null) {
					        int errorCode = 0;
					        Document xmlDoc = new Document();
					        // Lets the xform step run when owner was not supplied.
					        if(owner == null)
					        	owner = this.graph.getOwner();
					        XFormProcess xfProcess = new XFormProcess(activity, owner.getWorkflowConcerned());
						    xfProcess.toXML(xmlDoc);
						    DOMOutputter outputter = new DOMOutputter();
						    String xmlString = Utils.toXMLString(outputter.output(xmlDoc));
						    // Sends the current and old names; a false result is only printed to
						    // stderr.
						    boolean res = xformManager.updateXformDocument(xmlString, owner.getWorkflowConcerned().getName(), activity.getName(), owner.getWorkflowConcerned().getName(), activity.getOldName());
					        if (!res) System.err.println("XFormManager -> UPDATE NOT OK");
				      }
				    }
			}
			
		  }
		  else {// normal add
		    // create the activity to contain the information
		    WorkflowProcess subWorkflow = null;
		    // The containing workflow depends on the graph type: the main workflow, the subflow's
		    // workflow, or the workflow that contains the enclosing block.
		    if (this.graph instanceof ProEdGraph) {
		      subWorkflow = ((ProEdGraph) this.graph).getProjectConcerned().getMyProcesses().getMainWorkflow();
		    }
		    else if (this.graph instanceof SubflowGraph) {
		      subWorkflow = ((SubflowGraph) this.graph).getSubflowConcerned().getWorkflow();
		    }
		    else if (this.graph instanceof BlockActivityGraph) {
		      subWorkflow = ((BlockActivityGraph) this.graph).getBlockActivity().getContainerWorkflow(); 
		    }
		    
		    nameExists = ((ProEdProject) this.myActivityWindow.owner.getProjectSelected()).existActivity(myActivityWindow.getName());
		    
		    if (!nameExists) {		    
		    	this.activity = new BlockActivity(myActivityWindow.getName(), myActivityWindow.getDescription(), myActivityWindow.getStartmode(), myActivityWindow.getJoin(), subWorkflow);
			    // Inside a block graph the new block joins the enclosing block's activity set
			    // rather than a workflow.
			    if (this.graph instanceof ProEdGraph) {
			      ((ProEdGraph) this.graph).getProjectConcerned().getMyProcesses().getMainWorkflow().addProcessActivity(this.activity);
			    }
			    else if (this.graph instanceof SubflowGraph) {
			      ((SubflowGraph) this.graph).getSubflowConcerned().getWorkflow().addProcessActivity(this.activity);
			    }
			    else if (this.graph instanceof BlockActivityGraph) {
			      ((BlockActivityGraph) this.graph).getBlockActivity().getActivitySet().addProcessActivity(this.activity);
			    }
			    // Only the position field for the view currently shown is set.
			    if (this.graph.isParticipantView())
			      this.activity.setPositionInParticipantView(p);
			    else
			      this.activity.setPositionInActivityView(p);
		    }
		  }
		  
		  // Set the deadlines
		  if (!nameExists) {
			  // Column 0 of each deadline row holds a DeadLine, and duplicates collapse in the
			  // set.
			  Set deadlines = new HashSet();
			  for (int k = 0; k < ((ProEdTableModel) myActivityWindow.getTableDeadlines().getModel()).getRowCount(); k++) {
				  deadlines.add((DeadLine) ((ProEdTableModel) myActivityWindow.getTableDeadlines().getModel()).getValueAt(k, 0));
			  }
			  activity.setDeadLines(deadlines);
		  
		    // An existing cell is rebound and redrawn. In ADD mode the cell is created here, moved
		    // into its swimlane, and only then inserted into the model and the layout cache. In
		    // EDIT mode with no cell, nothing happens here because the cell was updated above.
		    if (this.cell != null) {
		      this.cell.setBlockActivity(this.activity);
		      addInParticipantCell();
		      owner.getGraph().getGraphLayoutCache().editCell(this.cell, this.cell.getAttributes());
		    }
		    else if (state == ADD) {
		      this.cell = new BlockActivityCell(this.activity, p);
		      addInParticipantCell();
		      // create the cell for the jgraph, putting all cells in the model
		      this.graph.insertProcessActivities(this.cell, this.activity);
		      this.graph.getGraphLayoutCache().insert(this.cell);
		    }
		    
		    // Set the list of properties
		    List props = new ArrayList();
		    // Properties are kept in table row order.
		    for (int k = 0; k < ((ProEdTableModel) myActivityWindow.getListProperties().getModel()).getRowCount(); k++) {
			      props.add((Property) ((ProEdTableModel) myActivityWindow.getListProperties().getModel()).getValueAt(k, 0));
			    }
		    activity.setProperties(props);
		    
		    // propagates the properties of the current activity
		    List pas = null;
		    // Both branches ask getWorkflowConcerned(); they differ only in which frame supplies
		    // it.
		    if(owner != null)
		    	pas = owner.getWorkflowConcerned().getNextActivities(activity);
		    else		    	
		    	pas  = this.graph.getOwner().getWorkflowConcerned().getNextActivities(activity);
		    // The returned list is iterated directly without a null check.
		    Iterator it = pas.iterator();
		    while (it.hasNext()) {
		    	ProcessActivity pr = (ProcessActivity) it.next();
		    	pr.propagateProperties(activity);
		    }
		  }
		  // On a clash nothing was changed, and the dialog stays open behind the information
		  // message.
		  if (nameExists) {
			String format = PropertiesManager.getProperty("ExistingNameERROR"); 
			new ProEdDialogPane(myActivityWindow,format,JOptionPane.INFORMATION_MESSAGE).setVisible(true);
		  }
		  else {
		  // With the name accepted, the dialog always closes and the status bar is refreshed.
		  myActivityWindow.actionOK();
	      myActivityWindow.dispose();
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
			new ProEdDialogPane(myActivityWindow,format,JOptionPane.ERROR_MESSAGE).setVisible(true);
		  }
		}
		catch (Exception exc) { 
			// Any exception stops validation where it occurred, keeping earlier changes, and is
			// printed and traced instead of rethrown.
			exc.printStackTrace();
			Trace.error(this.getClass(), "executeActionValidate()", exc.getMessage());
		}
  }

}
