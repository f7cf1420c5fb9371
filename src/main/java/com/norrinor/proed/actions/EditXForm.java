/*
 * Opens the form editor for a workflow process or for one of its activities. When started from an
 * activity dialog, it first applies the dialog's values through the matching validation action and
 * schedules the dialog, and any launcher of it, to be disposed. It then builds a form document
 * from the process or activity and, in remote mode, sends it to the server. Finally it converts
 * the document to a W3C DOM document and hands that to the editor, together with three language
 * codes and two look-and-feel URLs.
 */
package com.norrinor.proed.actions;

import bsoa.xform.XformManager;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.chi.graph.ActivityCell;
import com.norrinor.proed.chi.graph.BlockActivityCell;
import com.norrinor.proed.chi.graph.RouteActivityCell;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.chi.panels.ActivityDialog;
import com.norrinor.proed.chi.panels.BlockActivityDialog;
import com.norrinor.proed.chi.panels.ProcessActivityDialog;
import com.norrinor.proed.chi.panels.RouteActivityDialog;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;
import com.norrinor.proed.xform.XFormProcess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.jbrix.gui.app.XFormEditor;
import org.jdom.Document;
import org.jdom.output.DOMOutputter;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 *  Action executée pour l'édition de formulaires
 */
public class EditXForm implements ActionListener {
	private WorkflowProcess myProcess;
	/**
	 * Null selects the form of the whole process rather than one activity.
	 */
	private ProcessActivity activity;
	/**
	 * Null for the constructors without a dialog; in that case no values are validated and nothing
	 * is disposed.
	 */
	private JDialog owner;
	private MainFrame parent;

	public EditXForm(WorkflowProcess process,JDialog owner,MainFrame parent) {
		try{
			myProcess = process;
			activity = null;
			this.owner = owner;
			this.parent = parent;
		}
		catch(RuntimeException e) {
			Trace.error(getClass(),"EditXForm(WorkflowProcess,JDialog)",e.getMessage());
		}
	}

	public EditXForm(WorkflowProcess process) {
		try{
			myProcess = process;
			activity = null;
		}
		catch(RuntimeException e) {
			Trace.error(getClass(),"EditXForm(WorkflowProcess,JDialog)",e.getMessage());
		}
	}

	public EditXForm(WorkflowProcess process,ProcessActivity activity,JDialog owner,MainFrame parent) {
		try{
			myProcess = process;
			this.activity = activity;
			this.owner = owner;
			this.parent = parent;
		}
		catch(RuntimeException e) {
			Trace.error(getClass(),"EditXForm(WorkflowProcess,ProcessActivity,JDialog,MainFrame)",e.getMessage());
		}
	}
	public EditXForm(WorkflowProcess process,ProcessActivity activity,MainFrame parent) {
		try{
			myProcess = process;
			this.activity = activity;
			this.parent = parent;
		}
		catch(RuntimeException e) {
			Trace.error(getClass(),"EditXForm(WorkflowProcess,ProcessActivity,JDialog,MainFrame)",e.getMessage());
		}
	}

	public void actionPerformed(ActionEvent e){
		try {
			if (owner != null) {

				//Validation of activity values
				if (activity instanceof AtomicActivity) {
					AtomicActivity act = (AtomicActivity) activity;
					// The graph maps each model object to its cell; the cell and the dialog are
					// handed to the validation action, which is run directly with a null event.
					ActivityCell cell = (ActivityCell) parent.getGraph().getMapModelOnCells().get(activity);
					new ValidateActivity((ActivityDialog) owner,cell,act,parent).actionPerformed(null);

				}
				else {
					// Only atomic, block and route activities are validated; for any other value,
					// the dialog's contents are not applied here.
					if (activity instanceof BlockActivity) {
						BlockActivityCell cell = (BlockActivityCell)parent.getGraph().getMapModelOnCells().get(activity);
						BlockActivity act = (BlockActivity)activity;
						new ValidateBlockActivity((BlockActivityDialog)owner,cell,act,parent).actionPerformed(null);
					}
					else if (activity instanceof RouteActivity) {
						RouteActivityCell cell=(RouteActivityCell)parent.getGraph().getMapModelOnCells().get(activity);
						RouteActivity act=(RouteActivity)activity;
						new ValidateRouteActivity((RouteActivityDialog)owner,cell,act,parent).actionPerformed(null);
					}
				}

				// The launcher is made non-modal at once, while its disposal waits for the queued
				// task below.
				if (owner instanceof ProcessActivityDialog){
					if ( ((ProcessActivityDialog)owner).getLauncher() != null )
						((ProcessActivityDialog)owner).getLauncher().setModal(false);
				}


				// Queued on the event thread, so the dialogs close only after this handler has
				// returned; they close even if building or opening the form fails below.
				SwingUtilities.invokeLater(
						new Runnable(){
							public void run(){
								if (owner instanceof ProcessActivityDialog){
									if ( ((ProcessActivityDialog)owner).getLauncher() != null )
										((ProcessActivityDialog)owner).getLauncher().dispose();
								}
								if (owner.isVisible())
									owner.dispose();
							}
						});
			}

			Document document = new Document();
			XMLOutputter output = new XMLOutputter(Format.getPrettyFormat());
			if ( activity == null )
				(new XFormProcess(myProcess)).toXML(document);
			else
				(new XFormProcess(activity,myProcess)).toXML(document);

			//Write on server side if remote mode
			XformManager xm = null;


			// The form manager is looked up only in remote mode; if the lookup yields null, the
			// server update is skipped.
			if (PropertiesManager.isRemote())
				xm = UtilXFormManager.initXFormManagerBean();


			if (PropertiesManager.isRemote() && xm != null){

				// The server gets the XML text with the current and previous names of the project
				// and activity; the activity names are null for a process form. A false result is
				// only logged, and the local editor still opens.
				if (!xm.updateXformDocument(
						Utils.toXMLString((new DOMOutputter()).output(document)),
						((ProEdProject)parent.getProjectSelected()).getName(),
						(activity == null ?null:activity.getName()),
						((ProEdProject)parent.getProjectSelected()).getOldName(),
						(activity == null ?null:activity.getOldName()))
				)
					System.err.println("XFormManager -> UPDATE NOT OK");

			}

			//Conversion JDOM -> DOM
			org.w3c.dom.Document w3cDoc =	(new DOMOutputter()).output(document);

			//Initialisation des langues
			String defaultLang = "en";         // langue par défaut
			String secondLang = "fr";          // seconde langue
			String thirdLang = "es";           // troisième langue

			//Initialisation des URL pour le look and feel
			String strDirLookAndFeel = Utils.getXFORMServletURL();
			// Both look-and-feel URLs come from Utils; they are passed to the editor along with
			// the three language codes above, in default, second, third order.
			String strFileLookAndFeel = Utils.getXFORMServletLookAndFeelURL();



			// creation des panels
			XFormEditor xFormEditor = new XFormEditor(w3cDoc, defaultLang, secondLang, thirdLang, strDirLookAndFeel,
					strFileLookAndFeel);
		}
		catch(Exception e2) {
			// Any failure ends the action after it is printed and traced, and the editor is not
			// opened.
			e2.printStackTrace();
			Trace.error(getClass(),"actionPerformed()",e2.getMessage());
		}
	}
}
