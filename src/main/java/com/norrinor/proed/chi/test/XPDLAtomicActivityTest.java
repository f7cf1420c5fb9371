/*
 * Creates four atomic activities through different constructor overloads, turns the first into
 * XPDL under a Test root element with JDOM, and prints the pretty-printed result after its
 * namespace is rewritten. Nothing is asserted beyond the wrapper being non-null.
 */
package com.norrinor.proed.chi.test;

import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.xpdl.XPDLProcessActivity;
import com.norrinor.proed.xpdl.XPDLUtil;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Tests unitaires sur la sérialisation en XPDL des AtomicActivity
 */
public class XPDLAtomicActivityTest extends TestCase {
	private AtomicActivity a1,a2,a3,a4;

  /**
   * setUp runs before each test, so every test gets new activities; a2, a3 and a4 use the three-,
   * two- and four-argument constructors.
   */
  protected void setUp() {
	  a1 = new AtomicActivity("Activité 1");
	  a2 = new AtomicActivity("Activité 2", "2eme activité", "Manual");
	  a3 = new AtomicActivity("Activité 3", "super");
	  a4 = new AtomicActivity("Activité 4", "activité 4", "Automatic", "AND_JOIN");
  }
  	
  public void testGenerationXPDL() {
		// Sérialisation en XPDL (via JDOM)
	Document doc = new Document();
	XMLOutputter out = new XMLOutputter(Format.getPrettyFormat());
	Element el = new Element("Test");
	XPDLProcessActivity xpdlAtom1 = new XPDLProcessActivity(a1);
	assertNotNull(xpdlAtom1);
	// toXML writes the activity into el, which is then made the document root, so the output holds
	// the activity inside the Test element.
	xpdlAtom1.toXML(el);
	doc.addContent(el);
	try{
		// An exception from writing or from the namespace rewrite is only printed to stderr and
		// does not fail the test.
		java.lang.String xpdl = out.outputString(doc);			
		System.out.print(XPDLUtil.changeNameSpace(xpdl));
	}catch(Exception e){System.err.println(e.getMessage());}
  }    
 
  public static Test suite() {
	 return new TestSuite(XPDLAtomicActivityTest.class);
  }
  
  public static void main (String[] args) {
	// Runs just this class when it is started on its own.
	TestRunner.run (XPDLAtomicActivityTest.class);
  }	
}
