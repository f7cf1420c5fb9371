/*
 * Validates the route activity dialog, either creating a route activity at a given point on a
 * graph or applying the dialog's values to an existing activity and its cell, depending on the
 * constructor used. A name already used in the selected project blocks both paths and leaves the
 * dialog open. Otherwise the activity receives the dialog's deadlines and properties, and its cell
 * is inserted or re-edited and moved into a swimlane. Each following activity then takes over its
 * properties, and the dialog closes. In edit mode with the remote setting on, an XForm document
 * built from the activity is sent to an XformManager bean.
 */
package com.norrinor.proed.actions;

import bsoa.xform.XformManager;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdTableModel;
import com.norrinor.proed.chi.graph.AbstractGraph;
import com.norrinor.proed.chi.graph.BlockActivityGraph;
import com.norrinor.proed.chi.graph.ProEdGraph;
import com.norrinor.proed.chi.graph.RouteActivityCell;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.RouteActivityDialog;
import com.norrinor.proed.graphModel.DeadLine;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.RouteActivity;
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

/**
 * Holds either the add inputs (point and graph) or the edit inputs (cell, activity and owner); the
 * missing ones are derived during validation.
 */
public class ValidateRouteActivity implements ActionListener {
	
	private RouteActivityDialog myRouteActivityWindow;
	/**
	 * Given in add mode; in edit mode addInParticipantCell reads it back from the activity for the
	 * current view.
	 */
	private Point p;
	/**
	 * Given in add mode; in edit mode addInParticipantCell takes it from the owner.
	 */
	private AbstractGraph graph;
	private RouteActivityCell cell;
	private RouteActivity activity;
	/**
	 * Null in add mode, where the frame is reached through graph.getOwner().
	 */
	private MainFrame owner;
	private int state; // state :1= add,2= edit 
	public static final int ADD = 1;
	public static final int EDIT = 2;
	
	/**
	 *Instanciate a ValidateRouteActivity to add a route activity in the workflow.
	 *@param parent
	 *@param point
	 */
	public ValidateRouteActivity(RouteActivityDialog parent, Point point, AbstractGraph graph) {
		super();
		// A runtime error here is traced rather than thrown.
		try{
		myRouteActivityWindow = parent;
		p = point;
		this.graph = graph;
		state =ADD;
		}catch(RuntimeException e){
			Trace.error(this.getClass(),"ValidateRouteActivity(RouteActivityDialog, point, graph)",e.getMessage());
		}
	}

	public ValidateRouteActivity(
	        RouteActivityDialog parent, 
	        RouteActivityCell cell, 
	        RouteActivity activity,
	        MainFrame owner) {
		super();
		try{
			myRouteActivityWindow = parent;
			this.cell = cell;
			this.activity = activity;
		    this.owner = owner;
			state = EDIT;
		} catch (RuntimeException e){
		    Trace.error(this.getClass(),"ValidateRouteActivity(RouteActivityDialog, RouteActivityCell, RouteActivity, graph)",e.getMessage());
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		// Any exception from validation is traced and not passed on to the event thread.
		try {
			executeActionValidate();
		} catch (Exception e2) {
			Trace.error(this.getClass(),"actionPerformed()",e2.getMessage());
		}
	}

	/**
	 * In edit mode it first refreshes the graph from the owner and sets p from the activity's
	 * stored position for the view shown. It then moves the cell into its swimlane; runtime errors
	 * are only printed.
	 */
	private void addInParticipantCell() {
		try {
			if (state == EDIT) {

				graph = owner.getGraph();
				if (graph.isParticipantView()) {
					p = cell.getRouteActivity().getPositionInParticipantView();
				} else {
					p = cell.getRouteActivity().getPositionInActivityView();
				}
			}			
			graph.moveActivityInSwimlane(cell);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Declared to throw, but every exception is caught and traced inside.
	 */
	public void executeActionValidate() throws Exception {
		XformManager localComponent = null;
		try  {
			boolean existActivity = false;
			if (myRouteActivityWindow.checkFields()) {
				if (state == EDIT) {
					
					
					// For an edit, the project-wide name check runs only when the name changed.
					if( !activity.getName().equals(myRouteActivityWindow.getName())){
						ProEdProject project =  (ProEdProject)myRouteActivityWindow.owner.getProjectSelected();	        
						existActivity = project.existActivity(myRouteActivityWindow.getName());
						localComponent = UtilXFormManager.initXFormManagerBean();
					}
					
					if (! existActivity) { 
						activity.setName(myRouteActivityWindow.getName());
						// The type is always forced to ROUTEACTIVITY.
						activity.setType("ROUTEACTIVITY");
						activity.setDescription(myRouteActivityWindow.getDescription());
						activity.setStartMode(myRouteActivityWindow.getStartmode());
						activity.setJoin(myRouteActivityWindow.getJoin());
						
						// The bean is fetched and a document sent only when the remote setting is
						// on; a null bean skips the update.
						if (PropertiesManager.isRemote()) {
							localComponent = UtilXFormManager.initXFormManagerBean();
						}
	
						if (PropertiesManager.isRemote()) {
							if (localComponent != null) {         
								int version = 0;
								// in edit mode the graph is only known through the owner
								if (owner == null) {
									owner = graph.getOwner();
								}
								Document doc = new Document();            
								// The document is built from the updated activity and the workflow
								// and turned into an XML string. It is passed with both the new
								// name and getOldName; a false result is only printed.
								XFormProcess xfm = new XFormProcess(activity, owner.getWorkflowConcerned());
								xfm.toXML(doc);
							
								DOMOutputter outputter = new DOMOutputter();
								String xml = Utils.toXMLString((outputter.output(doc)));
	
								if(!localComponent.updateXformDocument(xml, 
									this.owner.getWorkflowConcerned().getName(),
									activity.getName(), 
									this.owner.getWorkflowConcerned().getName(),
									activity.getOldName()))
	
									System.err.println("XFormManager -> UPDATE NOT OK");
	
							}
						}
					}
	
				} else{
	
					// Add mode always checks the name against the project.
					ProEdProject project =  (ProEdProject)myRouteActivityWindow.owner.getProjectSelected();	        
					existActivity = project.existActivity(myRouteActivityWindow.getName());
	
					if (! existActivity) {
						activity =
							new RouteActivity(
							myRouteActivityWindow.getName(),
							myRouteActivityWindow.getDescription(),
							myRouteActivityWindow.getStartmode(),
							myRouteActivityWindow.getJoin());
	
						// The point is stored as the position for whichever view the graph
						// currently shows.
						if (graph.isParticipantView()) {
							activity.setPositionInParticipantView(p);
						} else {
							activity.setPositionInActivityView(p);
						}
	
						//add in my workflow all the informations for this
						//route activity
						if (graph instanceof ProEdGraph) {
							((ProEdGraph) graph).getProjectConcerned().getMyProcesses().getMainWorkflow().addProcessActivity(
								activity);
						} else if (graph instanceof SubflowGraph) {
							((SubflowGraph) graph).getSubflowConcerned().getWorkflow().addProcessActivity(activity);
						} else if (graph instanceof BlockActivityGraph) {
	
							((BlockActivityGraph) graph).getBlockActivity().getActivitySet().addProcessActivity(
								activity);
						}
					}
	
				}
	
				// Deadlines and properties are rebuilt from column 0 of the dialog's two tables,
				// replacing what the activity held. The HashSet drops equal deadlines, while the
				// property list keeps table order.
				if (!existActivity) {
					Set setDeadline = new HashSet();
					for (int i = 0; i < ((ProEdTableModel)myRouteActivityWindow.getTableDeadlines().getModel()).getRowCount(); i++) {
						setDeadline.add((DeadLine)((ProEdTableModel)myRouteActivityWindow.getTableDeadlines().getModel()).getValueAt(i, 0));
					}
					activity.setDeadLines(setDeadline);
	
					List listProperties = new ArrayList();
	
					for (int i = 0; i < ((ProEdTableModel)myRouteActivityWindow.getListProperties().getModel()).getRowCount(); i++) {
						listProperties.add((Property)((ProEdTableModel)myRouteActivityWindow.getListProperties().getModel()).getValueAt(i, 0));
					}
					activity.setProperties(listProperties);
	
					// The cell is non-null only in edit mode, where it gets the updated activity
					// and is re-edited on the owner's graph. In add mode a new cell at p is
					// registered with the graph and inserted into its layout cache.
					if (cell != null) {
						cell.setRouteActivity(activity);
						addInParticipantCell();
						owner.getGraph().getGraphLayoutCache().editCell(cell, cell.getAttributes());
					} else {
						cell = new RouteActivityCell(activity, p);
						graph.insertProcessActivities(cell, activity);
						
						addInParticipantCell();
						graph.getGraphLayoutCache().insert(cell);
					}
					// Each activity that getNextActivities returns for this one receives its
					// properties through propagateProperties.
					List list = null;
					if (owner != null) {
						list = owner.getWorkflowConcerned().getNextActivities(activity);
					} else {
						list = graph.getOwner().getWorkflowConcerned().getNextActivities(activity);
					}
	
					Iterator it = list.iterator();
					while (it.hasNext()) {
						ProcessActivity nextAct = (ProcessActivity) it.next();
						nextAct.propagateProperties(activity);
	
					}
	
				}
	
				// On a name clash an information message is shown. Otherwise actionOK runs before
				// dispose, and the status bar of the owner, or of the graph's owner in add mode,
				// is refreshed.
				if (existActivity) {
					String msg = PropertiesManager.getProperty("ExistingNameERROR");
					new ProEdDialogPane(myRouteActivityWindow, msg, JOptionPane.INFORMATION_MESSAGE).setVisible(true);
				} else {
					myRouteActivityWindow.actionOK();
					myRouteActivityWindow.dispose();
	
					(owner != null ? owner : graph.getOwner()).refreshStatusBar();
	
				}
	
			} else {
				// The message is followed by the first missing field the dialog reports.
				String msg = PropertiesManager.getProperty("MissingFieldERROR");
				msg += 
					myRouteActivityWindow.firstMissingField();
				new ProEdDialogPane(myRouteActivityWindow, msg, JOptionPane.ERROR_MESSAGE).setVisible(true);
	
			}
		} catch (Exception e1){
			// Only traced; the dialog remains open.
			Trace.error(this.getClass(),"executeActionValidate()",e1.getMessage());
		}
	}
}
