/*
 * Lets the user point a subflow at a different process file. actionPerformed takes the subflow
 * from the selected SubflowCell, or, when nothing is selected and the graph is a SubflowGraph,
 * from that graph. It stores it in the subflow field and calls changeProcessAction, which reads
 * that field. changeProcessAction shows a file chooser on the current file and rejects a file that
 * is the project itself. It then swaps in the new file and rebuilds the workflow, and if the
 * rebuild fails it restores the previous file, workflow, name and datafields.
 */
package com.norrinor.proed.actions;

import com.norrinor.proed.Trace;
import com.norrinor.proed.chi.components.ProEdDialogPane;
import com.norrinor.proed.chi.components.ProEdFileChooser;
import com.norrinor.proed.chi.graph.SubflowCell;
import com.norrinor.proed.chi.graph.SubflowGraph;
import com.norrinor.proed.chi.mainFrame.MainFrame;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.Property;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.resources.PropertiesManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Modifie le processus (subflow) associé
 * 
 */


public class ChangeProcessAction extends ActionDefault  { 
	
	/**
	 * Subflow being changed. It must be set before changeProcessAction runs, which actionPerformed
	 * does just before each call.
	 */
	private Subflow subflow;
	
	
	public ChangeProcessAction(MainFrame owner){
		super(owner);
	}
	


	
	public void actionPerformed(ActionEvent evt) {
		
		if (owner.getGraph() != null){
			if (owner.getGraph().getSelectionCell() != null){
				// A selected cell that is not a SubflowCell leaves everything unchanged.
				if (owner.getGraph().getSelectionCell() instanceof SubflowCell) {
					subflow=((SubflowCell)owner.getGraph().getSelectionCell()).getSubflow();
					changeProcessAction();
				}
			}else if (owner.getGraph() instanceof SubflowGraph){
				subflow=((SubflowGraph)owner.getGraph()).getSubflowConcerned();
				changeProcessAction();
			}
		}
		
	}
	
	
	
	public void changeProcessAction() {
		try{
			
				
				// The current file, workflow and workflow name are kept so they can be put back if
				// loading the new process fails.
				File file=subflow.getFile();
				WorkflowProcess oldWorkflowProcess=subflow.getWorkflow();
				String oldNameProcessConcerned=subflow.getNameWorkflowConcerned();
				ProEdFileChooser fc = new ProEdFileChooser();
				// The chooser opens in the location of the current file, with that file
				// preselected.
				fc.setCurrentDirectory(file);
				fc.setSelectedFile(file);
				if(fc.showOpenDialog(owner)== JFileChooser.APPROVE_OPTION){		
					String pathProcess = fc.getSelectedFile().getAbsolutePath();
					if(fc.getSelectedFile()!=null){
						
						//on verifie qu'on importe pas le projet lui-même
						if(!owner.existProject(fc.getSelectedFile())){
							//on vérifie qu'il ne s'agit pas du même processus 
							if(!pathProcess.equals(subflow.getFile().getPath())){
								// Reached only when the chosen file is not the project and its
								// absolute path differs from the current file's path. Picking the
								// same file leaves the subflow unchanged.
								subflow.setFile(fc.getSelectedFile());
								// The file is set first because createWorkflow builds the workflow
								// for the subflow. Its result decides between keeping the change
								// and rolling it back.
								boolean openOtherProcessSuccess=subflow.createWorkflow(owner);
				
								if(openOtherProcessSuccess){
									//on ferme la sous feuille de processus si elle est ouverte
									if(owner.getDesktopPane().getSubflowInternalFrame(subflow)!=null){
										// Closes the subflow's internal frame, if one is open, so
										// it no longer shows the old process.
										owner.getDesktopPane().getSubflowInternalFrame(subflow).dispose();
									}
								}else{
									//on remet les propriétés précédentes
									subflow.setFile(file);
									subflow.setWorkflow(oldWorkflowProcess);
									subflow.setNameWorkflowConcerned(oldNameProcessConcerned);
									
									// The datafields of the subflow properties are put back into
									// the restored workflow's datafields.
									for(int i=0;i<subflow.getProperties().size();i++){
										// Each property's datafield is added to the restored
										// workflow only if absent, which prevents duplicates.
										// Example: properties using datafields A and B with the
										// workflow holding only A adds just B.
										Datafield datafield = ((Property) subflow.getProperties().get(i)).getDatafield();
										if (!subflow.getWorkflow().getDatafields().contains(datafield)) {
											subflow.getWorkflow().getDatafields().add(datafield);
										}
									}
									
								}
							}
						}else{
							// Shown when the chosen file is the project itself. The subflow is
							// left unchanged.
							ProEdDialogPane.showDialog(owner, 
									PropertiesManager.getProperty("SubprocessFileOpenERROR"),
									JOptionPane.INFORMATION_MESSAGE);
							
						}
								
					}
				}			
		}catch(Exception e){
			Trace.error(e.getClass() , "changeProcessAction()", e.getMessage());
		}
	}





}
