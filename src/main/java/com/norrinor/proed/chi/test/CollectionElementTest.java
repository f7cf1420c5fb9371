/*
 * Builds a workflow graph of four activities joined by three transitions, then prints which
 * activities the main workflow reports after each one, first as built and then after an edge is
 * added or rewired. setUp runs before every test method on a fresh instance, so each test starts
 * from the edges a1→a2, a2→a3 and a1→s. The helpers addElementinWorkflow, modifyT3 and modifyT3Bis
 * change that graph and are called only from the tests. Results are printed, not asserted, so a
 * test fails only when an assertion in setUp fails or a call throws.
 */
package com.norrinor.proed.chi.test;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.ProEdProject;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.Subflow;
import com.norrinor.proed.graphModel.Transition;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.WorkflowProcesses;
import com.norrinor.proed.graphModel.exception.TransitionException;
import com.norrinor.proed.resources.PropertiesManager;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Tests unitaires sur le parcours des activités suivantes d'un workflow.
 */
public class CollectionElementTest extends TestCase {
  private ProEdProject project;
  private Trace trace;
  private AtomicActivity a1;
  private BlockActivity a2;
  private RouteActivity a3;
  private Subflow s;
  /**
   * t1 to t3 are set in setUp; t4 is set only when addElementinWorkflow runs.
   */
  private Transition t1,t2,t3,t4;
  private PropertiesManager propManager = new PropertiesManager();

  /**
   * TestSuite(Class) uses this name constructor to create one instance per test method.
   */
  public CollectionElementTest(String name) {
     super(name);
  }

  protected void setUp() {
	  // The project must have its process list filled before a2 is built, because the
	  // BlockActivity constructor is passed the main workflow.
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

	  // If a Transition constructor throws, the message is only printed and the rest of this block
	  // is skipped, so the later fields stay unset.
	  try{
		  t1 = new Transition(a1, a2);
		  assertNotNull(t1);
		  t2 = new Transition(a2, a3);
		  assertNotNull(t2);
		  t3 = new Transition(a1, s);
		  assertNotNull(t3);
	  }catch(TransitionException e){
		System.out.println(e.getMessage());	 
	  }

	  
	  trace = new Trace(true, true);

    // Ajout des activités
    project.getMyProcesses().getMainWorkflow().addProcessActivity(a1);
	project.getMyProcesses().getMainWorkflow().addProcessActivity(a2);
	project.getMyProcesses().getMainWorkflow().addProcessActivity(a3);
	project.getMyProcesses().getMainWorkflow().addProcessActivity(s);

	// Four distinct activities were added, so a count of 4 means each was stored once.
	assertNotNull(project.getMyProcesses().getMainWorkflow().getProcessActivities());
    assertEquals(project.getMyProcesses().getMainWorkflow().getProcessActivities().size(), 4);

    // Ajout des transitions
    project.getMyProcesses().getMainWorkflow().addTransitions(t1.getSource(), t1.getTarget());
    // Edges are registered as source and target pairs, not as the Transition objects; three
    // distinct pairs give the count of 3 checked below.
    project.getMyProcesses().getMainWorkflow().addTransitions(t2.getSource(), t2.getTarget());
	project.getMyProcesses().getMainWorkflow().addTransitions(t3.getSource(), t3.getTarget());
    assertNotNull(project.getMyProcesses().getMainWorkflow().getTransitions());
    assertEquals(project.getMyProcesses().getMainWorkflow().getTransitions().size(), 3);
  }

	/**
	 * Test addElement dans le workflow principal
	 */
  public void addElementinWorkflow(){
  	//ajout d'une transition à la suite de a3
	try{
		// Adds the edge a3→s. The method name has no test prefix, so JUnit 3 never runs it alone;
		// it only runs when a test or helper calls it.
		t4 = new Transition(a3, s);
		assertNotNull(t4);
  	}catch(TransitionException e){
		System.out.println(e.getMessage());	 
  	}
	// The graph now holds a1→a2, a1→s, a2→a3 and a3→s, so s has two incoming edges and none
	// outgoing.
	project.getMyProcesses().getMainWorkflow().addTransitions(t4.getSource(), t4.getTarget());
	 
  }

  /**
   * Test Modif T3
   */
  public void modifyT3(){
    try{  	
  	  // t4 is added first, so the rewired edge below closes a loop: if getTransition(t3) returns
  	  // the stored edge, the edges become a1→a2, a2→a3, a3→s and s→a1.
  	  addElementinWorkflow();
   	  // Source is changed before target, so between the two calls the edge briefly runs from s to
   	  // s.
   	  project.getMyProcesses().getMainWorkflow().getTransition(t3).setSource(s);
  	  project.getMyProcesses().getMainWorkflow().getTransition(t3).setTarget(a1);
	  
    }catch(TransitionException e){
	  System.out.println(e.getMessage());	 
    }
  }
    
	/**
	 * Test Modif T3 Bis
	 */
    public void modifyT3Bis(){
      try{
      	// Same steps as modifyT3, but the target becomes a2, giving the loop a2→a3→s→a2 and
      	// leaving a2 as the only edge out of a1.
      	addElementinWorkflow();
	    project.getMyProcesses().getMainWorkflow().getTransition(t3).setSource(s);
	    project.getMyProcesses().getMainWorkflow().getTransition(t3).setTarget(a2);
    								  
      }catch(TransitionException e){
		System.out.println(e.getMessage());	 
      }
    }

	/**
	 * Uses the graph from setUp unchanged: a1 has the two outgoing edges to a2 and s, a2 leads to
	 * a3, and a3 has none.
	 */
	public void testGetNextElement(){
		System.out.println("\n\n******testGetNextElementWithT4********");
		printTrajet();
		System.out.println("**************");
		
		List list1 = project.getMyProcesses().getMainWorkflow().getNextActivities(a1);
		System.out.println("Activities after A1");
		for(Iterator e = list1.iterator(); e.hasNext();)
		  System.out.println(e.next());
		  
 		List list2 = project.getMyProcesses().getMainWorkflow().getNextActivities(a2);
		System.out.println("Activities after A2");
		for(Iterator e = list2.iterator(); e.hasNext();)
		  System.out.println(e.next());
		  
		List list3 = project.getMyProcesses().getMainWorkflow().getNextActivities(a3);
		System.out.println("Activities after A3");
		for(Iterator e = list3.iterator(); e.hasNext();)
		  System.out.println(e.next());
	}

	
	/**
	 * With t4 added, each of a1, a2 and a3 has an outgoing edge and s has none, so s is also
	 * queried to show an empty result.
	 */
	public void testGetNextElementWithT4(){
		addElementinWorkflow();
		System.out.println("\n\n******testGetNextElementWithT4********");
		printTrajet();
		System.out.println("**************");
		
		List list1 = project.getMyProcesses().getMainWorkflow().getNextActivities(a1);
		System.out.println("Activities after A1");
		for(Iterator e = list1.iterator(); e.hasNext();)
		  System.out.println(e.next());
		  
 		List list2 = project.getMyProcesses().getMainWorkflow().getNextActivities(a2);
		System.out.println("Activities after A2");
		for(Iterator e = list2.iterator(); e.hasNext();)
		  System.out.println(e.next());
		  
		List list3 = project.getMyProcesses().getMainWorkflow().getNextActivities(a3);
		System.out.println("Activities after A3");
		for(Iterator e = list3.iterator(); e.hasNext();)
		  System.out.println(e.next());

		List list4 = project.getMyProcesses().getMainWorkflow().getNextActivities(s);
		System.out.println("Activities after S");
		for(Iterator e = list4.iterator(); e.hasNext();)
		  System.out.println(e.next());
	}

	/**
	 * The transitions come from a Set, so the printed order follows that set's iteration order,
	 * not the order in which the edges were added.
	 */
	private void printTrajet(){
 		// affichage du trajet
		Set set = project.getMyProcesses().getMainWorkflow().getTransitions();
		for(Iterator e= set.iterator();e.hasNext();){
			Transition t = (Transition)e.next();
			System.out.println(t.getSource() + "->" + t.getTarget());
		}
	}
		
	/**
	 * Queries all four activities after the rewiring to s→a1, where every activity has exactly one
	 * outgoing edge.
	 */
	public void testGetNextElementWithT3Modified(){
		modifyT3();
		System.out.println("\n\n**************");
		printTrajet();
		System.out.println("**************");
		
		List list1 = project.getMyProcesses().getMainWorkflow().getNextActivities(a1);
		System.out.println("Activities after A1");
		for(Iterator e = list1.iterator(); e.hasNext();)
		  System.out.println(e.next());
		  
 		List list2 = project.getMyProcesses().getMainWorkflow().getNextActivities(a2);
		System.out.println("Activities after A2");
		for(Iterator e = list2.iterator(); e.hasNext();)
		  System.out.println(e.next());
		  
		List list3 = project.getMyProcesses().getMainWorkflow().getNextActivities(a3);
		System.out.println("Activities after A3");
		for(Iterator e = list3.iterator(); e.hasNext();)
		  System.out.println(e.next());

		List list4 = project.getMyProcesses().getMainWorkflow().getNextActivities(s);
		System.out.println("Activities after S");
		for(Iterator e = list4.iterator(); e.hasNext();)
		  System.out.println(e.next());
	}

	/**
	 * After the rewiring to s→a2, a1 is reachable from no other activity while a2, a3 and s form a
	 * loop.
	 */
	public void testGetNextElementWithT3ModifiedBis(){
		modifyT3Bis();
		System.out.println("\n\n******testGetNextElementWithT3ModifiedBis********");
		printTrajet();
		System.out.println("**************");
		
		List list1 = project.getMyProcesses().getMainWorkflow().getNextActivities(a1);
		System.out.println("Activities after A1");
		for(Iterator e = list1.iterator(); e.hasNext();)
		  System.out.println(e.next());
		  
 		List list2 = project.getMyProcesses().getMainWorkflow().getNextActivities(a2);
		System.out.println("Activities after A2");
		for(Iterator e = list2.iterator(); e.hasNext();)
		  System.out.println(e.next());
		  
		List list3 = project.getMyProcesses().getMainWorkflow().getNextActivities(a3);
		System.out.println("Activities after A3");
		for(Iterator e = list3.iterator(); e.hasNext();)
		  System.out.println(e.next());

		List list4 = project.getMyProcesses().getMainWorkflow().getNextActivities(s);
		System.out.println("Activities after S");
		for(Iterator e = list4.iterator(); e.hasNext();)
		  System.out.println(e.next());
	}

/**
 * Collects every public void method whose name starts with test; the helpers above are not
 * included.
 */
public static Test suite() {
   return new TestSuite( CollectionElementTest.class );
 }
}
