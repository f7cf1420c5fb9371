/*
 * Converts an atomic activity between the process model and XPDL. The constructor adds to the
 * common XPDLProcessActivity output an Implementation element holding a "No" child, an optional
 * Performer named after the model participant, and the performer assignment as an extended
 * attribute, then calls initStartMode and addExtendedAttributes. toModel reverses this. It builds
 * the shared activity fields through XPDLProcessActivity.toModel, resolves the performer by name
 * against the process, relinks iterations to the new object and restores the performer assignment.
 * main prints a sample activity as XML.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.AtomicActivity;
import com.norrinor.proed.graphModel.Hook;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.Participant;
import com.norrinor.proed.graphModel.PerformerAssignment;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.exception.IterationException;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Generate XPDL representation of an atomic activity.
 */
public class XPDLAtomicActivity extends XPDLProcessActivity
{
	// ------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------

	public static final String XPDL_LIB_IMPLEMENTATION = "Implementation";
	/**
	 * Name of the single empty child written inside Implementation.
	 */
	public static final String XPDL_LIB_IMPLEMENTATION_ALTERNATIVE = "No";
	public static final String XPDL_LIB_PERFORMER = "Performer";

	// ------------------------------------------------------------------------
	// Attributes
	// ------------------------------------------------------------------------

	private XMLComplexElement xpdlImplAlternative = new XMLComplexElement(XPDL_LIB_IMPLEMENTATION_ALTERNATIVE);
	private XMLComplexElement xpdlImplementation = new XMLComplexElement(XPDL_LIB_IMPLEMENTATION);

	private XMLSimpleElement xpdlPerformer = new XMLSimpleElement(XPDL_LIB_PERFORMER);

	// ------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            process model activity to convert to XPDL
	 */
	public XPDLAtomicActivity(final AtomicActivity activity)
	{
		super(activity);

		try
		{
			// <Implementation>
			xpdlImplementation.addElement(xpdlImplAlternative);
			// Implementation is added before Performer, so it precedes it among this activity's
			// children.
			addElement(xpdlImplementation);

			// <Performer>
			// we first have to check if a Performer has been defined
			if (activity.getPerformer() != null)
			{
				// The performer is written by participant name; toModel resolves it through
				// workflowConcerned.getParticipant with this same name.
				xpdlPerformer.setValue(activity.getPerformer().getName());
				addElement(xpdlPerformer);
			}
			
			// <ExtendedAttributes>
			// put the Performer Assignment in an extended attribute
			PerformerAssignment perfAssign = activity.getPerformerAssignment();
			// extendedAttributesActivity is inherited; the assignment is put there before
			// addExtendedAttributes runs below.
			if(perfAssign!=null)
				// PerformerAssignment
				extendedAttributesActivity.addElement(
				new XPDLPerformerAssignment(perfAssign));
			
			initStartMode();
			super.addExtendedAttributes();

		}
		catch (Exception e)
		{
			// Exceptions are only logged, so the object keeps whatever elements were added before
			// the failure.
			Trace.error(getClass(), "XPDLAtomicActivity(ProcessActivity)", e.getMessage());
		}
	}
    
    public static ProcessActivity toModel(Element currentElement, WorkflowProcess workflowConcerned){
		// The shared fields are parsed once by the superclass and then turned into an
		// AtomicActivity.
		AtomicActivity returned = AtomicActivity.constructAtomicActivity(XPDLProcessActivity.toModel(currentElement,workflowConcerned)) ;
  		
  		Element contentElement = XPDLUtil.getContent(currentElement,XPDL_LIB_PERFORMER); 		
  		if (contentElement != null) {
  			// A Performer naming a participant the process does not know is ignored, leaving the
  			// performer unset.
  			Participant performer = workflowConcerned.getParticipant(contentElement.getText());
  			if (performer != null){
  				returned.setPerformer(performer);
  			}
  		}
 
      	// Each parsed iteration gets this AtomicActivity as its source activity; a refused link is
      	// logged and the loop continues with the next iteration.
      	Iterator itorIterations = returned.getIterations().iterator();
  		Iteration itToSetActivity;
  		while (itorIterations.hasNext()){
  			itToSetActivity = (Iteration) itorIterations.next();
  			try{
  		  		itToSetActivity.setSourceActivity(returned);
  			} catch (IterationException ie){
  				Trace.error(XPDLAtomicActivity.class,"toModel(currentElement,workflowConcerned)",ie.getMessage());
  			}	
  		}
 
  		contentElement = XPDLUtil.getContent(currentElement,"ExtendedAttributes");
  		if (contentElement != null){
  			Element child;
  			Iterator itor = contentElement.getChildren().iterator();
  			while (itor.hasNext()){
  				child = (Element) itor.next();
  				String nom = child.getAttributeValue("Name");
  				// Only the extended attribute named "PerformerAssign" is read here; other names
  				// are skipped.
  				if(nom.equals("PerformerAssign")){
  					PerformerAssignment perfAssign = (XPDLPerformerAssignment.toModel(child));
  					if(perfAssign!=null)
  						returned.setPerformerAssignment(perfAssign);
  				}
  			}
  		}
  		return returned;
  	}

	/**
	 * Main method (for unit tests).
	 * 
	 * @param args
	 *            arguments
	 */
	public static void main(final String[] args)
	{
		// Builds a sample activity with three hooks and a performer assignment, writes it under a
		// dummy "Element" root and prints it pretty-formatted after XPDLUtil.changeNameSpace.
		Document doc = new Document();

		XMLOutputter sortie = new XMLOutputter(Format.getPrettyFormat());

		AtomicActivity act = new AtomicActivity("act1");
		act.setDescription("description");
		
		Hook h1 = new Hook("Java hook","hero.hook1");
		Hook h2 = new Hook("Interhook","interhook1","afterStart","jhgjhghjgjhgjhghg");
		Hook h3 = new Hook("Java hook","hero.hook3","beforeStart");
		Set hooks = new HashSet();
		hooks.add(h1);
		hooks.add(h2);
		hooks.add(h3);
		
		act.setHooks(hooks);
		
		act.setPerformerAssignment(new PerformerAssignment("Property","hero.perf"));

		XPDLAtomicActivity xpdlAct = new XPDLAtomicActivity(act);

		Element root = new Element("Element");

		xpdlAct.toXML(root);
		doc.addContent(root);

		try
		{
			System.out.print(XPDLUtil.changeNameSpace(sortie.outputString(doc)));
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
		}
		
		// Detaches the root from the document once it has been printed.
		doc.removeContent();
	}

}
