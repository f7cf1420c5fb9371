/*
 * JUnit 3 tests for RouteActivity. setUp builds four route activities through constructors taking
 * one to four strings. The single test copies a Subflow into a new RouteActivity and prints both.
 * suite() lazily caches the class loaded by name and wraps it in a TestSuite.
 */
package com.norrinor.proed.chi.test.graphModel;

import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.RouteActivity;
import com.norrinor.proed.graphModel.Subflow;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Test de la classe RouteActivity
 * @see #setUp()
 */
public class RouteActivityTest extends TestCase {

	private RouteActivity a1 ;
	private RouteActivity a2 ;
	private RouteActivity a3 ;
	private RouteActivity a4 ;
	private RouteActivity a5 ;
	private ProcessActivity processActivity;
	
	protected void setUp() throws Exception {
		/* Création activité */
		a1 = new RouteActivity("Activité 1") ;
    	// setUp runs before every test, so a failing non-null check here fails each test in the
    	// class.
    	assertNotNull(a1) ;
		a2 = new RouteActivity("Activité 2", "2eme activité","Manual") ;
    	assertNotNull(a2) ;
		a3 = new RouteActivity("Activité 3","super") ;
    	assertNotNull(a3) ;
		a4 = new RouteActivity("Activité 4","activité 4","Automatic","AND_JOIN") ;
    	assertNotNull(a4) ;
	
		
	}

	
	/**
	 * This exercises constructRouteActivity; processActivity is built
	 * here because setUp leaves it unset.
	 */
	public void testConstructRouteActivity()
	{
		processActivity = new Subflow("subflow", "activity to copy", "AND_JOIN");
		// Derives a new RouteActivity from the Subflow's fields; the printed strings let the copy
		// be compared with its source.
		a5 = RouteActivity.constructRouteActivity(processActivity);
		
		System.out.println("\nA5:"+a5.printtoString());
		System.out.println("\nProcessActivity:"+processActivity.printtoString());
		
	}
	
	
	
    public static Test suite() {
    // The ternary loads the class on the first call and reuses the cached testClass afterwards.
    return new TestSuite(testClass == null ?
            (testClass =
            loadClass("com.norrinor.proed.chi.test.graphModel.RouteActivityTest")) : testClass);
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
			// A missing class surfaces as NoClassDefFoundError, an unchecked Error, so suite()
			// declares nothing.
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}



}
