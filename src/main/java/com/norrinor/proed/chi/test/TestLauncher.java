/*
 * Combines the AtomicActivity, RouteActivity and Subflow test suites into one and runs it with
 * JUnit's text runner.
 */
package com.norrinor.proed.chi.test;

import com.norrinor.proed.chi.test.graphModel.AtomicActivityTest;
import com.norrinor.proed.chi.test.graphModel.RouteActivityTest;
import com.norrinor.proed.chi.test.graphModel.SubflowTest;

import junit.framework.Test;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

public class TestLauncher {

  public static void main (String[] args) {
    // The text runner executes the suite and prints its results to the console.
    TestRunner.run (suite());
  }
  
  /**
   * Runs the AtomicActivity, RouteActivity and Subflow suites, in that order, as one named suite.
   */
  public static Test suite ( ) {
    TestSuite suite= new TestSuite("All ProEd Tests");

	suite.addTest(AtomicActivityTest.suite());
	suite.addTest(RouteActivityTest.suite());
	suite.addTest(SubflowTest.suite());
	
    return suite;
  }
}
