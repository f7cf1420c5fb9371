package com.norrinor.proed.chi.test;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.WorkflowProcesses;
import com.norrinor.proed.xpdl.XPDLProEdProject;

import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Test unitaire sur l'importation de subflow.
 */
public class ImportSubflowTest extends TestCase {
	/**
	 * Only constructed in setUp; the methods shown never read it.
	 */
	private Trace trace;
	/**
	 * This file must already exist in the working directory. XPDLtest.testGenerationXPDL writes it
	 * with the same name.
	 */
	private String fileName = "TestJUnit.xpdl";
	/**
	 * Appended to ids in the imported project that clash with ids already in the current project.
	 */
	public static final String SUFFIX_ID_CHANGED = "_IMPORT";
	private ProEdProject project;
	private Subflow subflow;

	protected void setUp() {
		trace = new Trace(true, true);
		WorkflowProcesses processes = new WorkflowProcesses();
		WorkflowProcess process = new WorkflowProcess("project1");
		project = new ProEdProject("Project1", false);
		project.setMyProcesses(processes);
		processes.add(process);
	}

	/**
	 * Test d'importation d'un subflow
	 */
	public void testImportSubflow() {
		XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());

		Document doc = null;
		try{
				doc = Utils.loadXMLDocument(fileName);
		}catch(IOException e){
					e.printStackTrace();
		}
		assertNotNull(doc);
		if(doc != null){
				// Ids must be renamed before the processes are merged below, or the two projects
				// would share identifiers.
				ProEdProject projectToImport = XPDLProEdProject.toModel(doc);
								
				assertNotNull(projectToImport);	
				// On met à jour les id identiques et on fait l'association entre 
				// les id identiques pour le projet à importer
				projectToImport.updateIdenticalId(project, ImportSubflowTest.SUFFIX_ID_CHANGED);
				
				// importation du subflow
				subflow = new Subflow(projectToImport.getName(), projectToImport.getDescription(), "AND_JOIN");
				subflow.setWorkflow(projectToImport.getMyProcesses().getMainWorkflow());
				assertNotNull(subflow);
			  
				// ajout des processus du projet importé au projet courant
				project.getMyProcesses().addAll(projectToImport.getMyProcesses());
				// setUp already put one process in the project, so after the merge it holds one
				// more than the imported project.
				assertEquals(project.getMyProcesses().size()-1, projectToImport.getMyProcesses().size());
				//ajout du subflow contenant le projet importé dans le workflow principal
				project.getMyProcesses().getMainWorkflow().addProcessActivity(subflow);
				// setUp adds no activities, so the subflow is the only activity in the main
				// workflow.
				assertEquals(project.getMyProcesses().getMainWorkflow().getProcessActivities().size(), 1);
		}
	}
	public static Test suite() {
		 return new TestSuite(ImportSubflowTest.class);
	 }
}
