/*
 * Builds a project with one process in setUp and checks there that invalid transitions and
 * participants are refused. The tests then add activities, add transitions, write the project as
 * XPDL to a file and read it back into a model for comparison. JUnit 3 makes a fresh instance and
 * calls setUp for each test method, so activities and transitions added in one test are absent
 * from the others. The project that is written and reloaded therefore holds none of them.
 */
package com.norrinor.proed.chi.test;

import com.norrinor.proed.Trace;
import com.norrinor.proed.Utils;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.WorkflowProcesses;
import com.norrinor.proed.graphModel.exception.ParticipantTypeException;
import com.norrinor.proed.graphModel.exception.TransitionException;
import com.norrinor.proed.resources.PropertiesManager;
import com.norrinor.proed.xpdl.XPDLProEdProject;

import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

import org.jdom.Document;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Tests unitaires sur la sérialisation en XPDL.
 */
public class XPDLtest extends TestCase {
  private ProEdProject project;
  private XPDLProEdProject xpdlProject;
  /**
   * A relative name, so the file is created in the working directory; testLoadXPDL writes to the
   * same file again.
   */
  private String fileName = "TestJUnit.xpdl";
  private Trace trace;
  private AtomicActivity a1;
  private BlockActivity a2;
  private RouteActivity a3;
  private Subflow s;
  private Transition t1,t2;
  private Participant participant;
  private PropertiesManager propManager = new PropertiesManager();

  public XPDLtest(String name) {
     super(name);
  }

  protected void setUp() {
	  WorkflowProcesses processes = new WorkflowProcesses();
	WorkflowProcess process = new WorkflowProcess("project1");
	project = new ProEdProject("Project1", false);
	project.setMyProcesses(processes);
	processes.add(process);
	  // Instanciation des activités
	  a1 = new AtomicActivity("Activité 1");
	  a2 = new BlockActivity("Activité 2", project.getMyProcesses().getMainWorkflow());
	  a3 = new RouteActivity("Activité 3");
	  s = new Subflow("subflow 1");

	  // A constructor never returns null, so each assertNull can pass only by not being reached:
	  // the constructor must throw TransitionException, which jumps to the catch.
	  try{
		  t1 = new Transition(null, a2);
		  assertNull(t1);
		  t1 = new Transition(null, null);
		  assertNull(t1);
		  t1 = new Transition(a1, null);
		  assertNull(t1);
	  }catch(TransitionException e){
		System.out.println(e.getMessage());	 
	  }

	  // Valid endpoints on both sides, so these transitions are expected to be built and are used
	  // by testAddingOfTransition.
	  try{
		  t1 = new Transition(a1, a2);
		  assertNotNull(t1);
		  t2 = new Transition(a2, a3);
		  assertNotNull(t2);
	  }catch(TransitionException e){
		System.out.println(e.getMessage());	 
	  }
	 
	 // Same pattern as the invalid transitions: the second argument null, then lowercase "jordan",
	 // must make the constructor throw ParticipantTypeException.
	 try{
		 participant = new Participant("Jordan", null);
		 assertNull(participant);
		 participant = new Participant("Jordan", "jordan");
		 assertNull(participant);
	  }catch(ParticipantTypeException e){
		System.out.println(e.getMessage());	 
	  }

	  try{
		// "HUMAN" is the type expected to be accepted.
		participant = new Participant("Jordan", "HUMAN");
		assertNotNull(participant);
	  }catch(ParticipantTypeException e){
		System.out.println(e.getMessage());	 
	  }
 	
	  trace = new Trace(true, true);
  }

  public void testAddingOfActivities() {
    // Ajout des activités
    project.getMyProcesses().getMainWorkflow().addProcessActivity(a1);
	project.getMyProcesses().getMainWorkflow().addProcessActivity(a2);
	project.getMyProcesses().getMainWorkflow().addProcessActivity(a3);
	project.getMyProcesses().getMainWorkflow().addProcessActivity(s);

	assertNotNull(project.getMyProcesses().getMainWorkflow().getProcessActivities());
    // Four distinct activities of four kinds were added, so 4 means each was stored once.
    assertEquals(project.getMyProcesses().getMainWorkflow().getProcessActivities().size(), 4);
  }

  public void testAddingOfTransition() {
    // Ajout de deux transitions
    project.getMyProcesses().getMainWorkflow().addTransitions(t1.getSource(), t1.getTarget());
    project.getMyProcesses().getMainWorkflow().addTransitions(t2.getSource(), t2.getTarget());
    assertNotNull(project.getMyProcesses().getMainWorkflow().getTransitions());
    assertEquals(project.getMyProcesses().getMainWorkflow().getTransitions().size(), 2);
  }

  public void testGenerationXPDL() {
	// Sérialisation en XPDL (via JDOM)
	Document doc = new Document();
	XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());			

	// The wrapper reads the model from project, and toXML fills the empty document passed to it.
	xpdlProject = new XPDLProEdProject(project);
	xpdlProject.toXML(doc);
  	assertNotNull(xpdlProject);	
	// try-with-resources closes the stream even when writing fails; a write error is only printed
	// and does not fail the test.
	try(FileOutputStream fos = new FileOutputStream(fileName)){
		out.output(doc, fos);
	}catch(IOException e){
		System.err.println(e.getMessage());
	}
	// Empties the document in memory once written; the file on disk keeps the XPDL.
	doc.removeContent();
  }	
  
  /**
   * Reads the file written by testGenerationXPDL, which it runs first, since the order of the
   * tests is not known; a file that cannot be read fails the test.
   */
  public void testLoadXPDL() {
	XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());			

	testGenerationXPDL();
    Document doc = null;
    try{
      doc = Utils.loadXMLDocument(fileName);
    }catch(IOException e){
		fail(e.getMessage());
    }
    if(doc != null){
		  // The loaded document is written back to the same file before it is turned into a model.
		  try(FileOutputStream fos = new FileOutputStream(fileName)){
			out.output(doc, fos);
		  }catch(IOException e){
			System.err.println(e.getMessage());
		  }
		  ProEdProject p = XPDLProEdProject.toModel(doc);
		  assertNotNull(p);
		  // Whether the two projects compare equal depends on ProEdProject's equals.
		  assertEquals(project, p);
    }
  }	

  /**
   * Collects every public void test method of this class.
   */
  public static Test suite() {
	 return new TestSuite(XPDLtest.class);
  }
}
