/*
 * JUnit 3 tests for AtomicActivity. setUp builds four activities through constructors taking one
 * to four strings. It also builds a Subflow to copy from, a Callback and a Property performer
 * assignment, and a datafield, so each test works on fresh fixtures. suite() loads this class by
 * name once, caches it in testClass and wraps it in a TestSuite.
 */
package com.norrinor.proed.chi.test.graphModel;

import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.PerformerAssignment;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.Subflow;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Test de la classe AtomicActivity
 * @see #setUp()
 */
public class AtomicActivityTest extends TestCase {

	private AtomicActivity a1 ;
	private AtomicActivity a2 ;
	private AtomicActivity a3 ;
	private AtomicActivity a4 ;
	private AtomicActivity a5 ;
	private PerformerAssignment performerCallback;
	private PerformerAssignment performerProperty;
	private Datafield datafield;
	private ProcessActivity processActivity;
	
	protected void setUp() throws Exception {
		/* Création activité */
		a1 = new AtomicActivity("Activité 1") ;
    	assertNotNull(a1) ;
		a2 = new AtomicActivity("Activité 2", "2eme activité","Manual") ;
    	assertNotNull(a2) ;
		a3 = new AtomicActivity("Activité 3","super") ;
    	assertNotNull(a3) ;
		a4 = new AtomicActivity("Activité 4","activité 4","Automatic","AND_JOIN") ;
    	assertNotNull(a4) ;
		// JUnit 3 runs each test method on a new instance, so a5 is still null here; it is only
		// set inside testConstructAtomicActivity.
		assertNull(a5) ;
		
		processActivity = new Subflow("subflow", "activity to copy", "AND_JOIN");
		
		performerCallback = new PerformerAssignment("Callback", "hero.hook.callback");
		performerProperty = new PerformerAssignment("Property", "datafield");
		datafield = new Datafield ("datafield","d1");

	}

	
	public void testConstructAtomicActivity()
	{
		// Derives a new AtomicActivity from the Subflow; both are printed so the copy can be
		// compared with its source by eye.
		a5 = AtomicActivity.constructAtomicActivity(processActivity);
		
		System.out.println("\nA5:"+a5.printtoString());
		System.out.println("\nProcessActivity:"+processActivity.printtoString());
		
	}
	
	
	/*
	 * test du remove d'un performer assignement
	 */
	
	public void testRemovePerformerAssignment()
	{
		a1.setPerformerAssignment(performerCallback);
		// The assertion below requires the Callback assignment to survive a removal keyed on the
		// datafield.
		a1.removePerformerAssignment(datafield);
		assertNotNull(a1.getPerformerAssignment());
		
		a1.setPerformerAssignment(performerProperty);
		// With the Property assignment, whose value "datafield" matches the name given to the
		// Datafield, the test expects removal to clear the assignment to null.
		a1.removePerformerAssignment(datafield);
		assertNull(a1.getPerformerAssignment());
		
		
		
	}
	
    public static Test suite() {
    return new TestSuite(testClass == null ?
            (testClass =
            loadClass("com.norrinor.proed.chi.test.graphModel.AtomicActivityTest")) : testClass);
	}
	
	/** @used-by suite() */
	static Class testClass;
	
	/** @used-by suite() */
	static Class loadClass(java.lang.String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch(ClassNotFoundException classnotfoundexception)
		{
			// Converts the checked ClassNotFoundException into an Error, so suite() needs no
			// throws clause.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}



}
