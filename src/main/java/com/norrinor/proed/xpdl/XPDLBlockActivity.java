/*
 * Converts a block activity between the model and XPDL. A block is written as a BlockActivity
 * element whose BlockId attribute names an activity set. The constructor also registers an
 * XPDLActivitySet for that set with the container process. toModel builds the common fields
 * through XPDLProcessActivity.toModel, attaches the process, reads BlockId and relinks iterations
 * to the block.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.BlockActivity;
import com.norrinor.proed.graphModel.Iteration;
import com.norrinor.proed.graphModel.ProcessActivity;
import com.norrinor.proed.graphModel.WorkflowProcess;
import com.norrinor.proed.graphModel.exception.IterationException;

import java.util.Iterator;

import org.jdom.Element;

/**
 * Generate XPDL representation of a block activity.
 */
public class XPDLBlockActivity extends XPDLProcessActivity
{
	// ------------------------------------------------------------------------
	// Constants
	// ------------------------------------------------------------------------

	public static final String XPDL_LIB_BLOCK = "BlockActivity";
	public static final String XPDL_LIB_BLOCKID = "BlockId";

	// ------------------------------------------------------------------------
	// Attributes
	// ------------------------------------------------------------------------

	private XMLAttribute xpdlBlockId = new XMLAttribute(XPDL_LIB_BLOCKID);
	private XMLComplexElement xpdlBlockPart = new XMLComplexElement(XPDL_LIB_BLOCK);

	/**
	 * Container process that receives the activity set this block refers to.
	 */
	private XPDLWorkflowProcess processContainer;

	// ------------------------------------------------------------------------
	// Methods
	// ------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            process activity to convert
	 * @param processContainer
	 *            container process
	 */
	public XPDLBlockActivity(final BlockActivity activity, final XPDLWorkflowProcess processContainer)
	{
		super(activity);

		try
		{
			// A null activity yields only what the superclass constructor wrote: no BlockActivity
			// element, no activity set and no start mode.
			if (activity != null)
			{
				this.processContainer = processContainer;

				xpdlBlockId.setValue(activity.getActivitySetId());
				xpdlBlockPart.addAttributes(xpdlBlockId);
				addElement(xpdlBlockPart);

				// The activity set goes into the container process, not inside this element; the
				// BlockId written above is the only link between them.
				this.processContainer.addActivitySetElement(
					new XPDLActivitySet(this.processContainer, activity.getActivitySet()));
				initStartMode();
				super.addExtendedAttributes();
			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
			Trace.error(getClass(), "XPDLBlockActivity(ProcessActivity)", e.getMessage());
		}
	}
	
    public static ProcessActivity toModel(Element currentElement,WorkflowProcess workflowConcerned){
    	
  		// Stays null if building the block throws a RuntimeException, so callers can receive null.
  		BlockActivity returned = null;
  		try {
			returned = BlockActivity.constructBlockActivity(XPDLProcessActivity.toModel(currentElement,workflowConcerned)) ;
			returned.setContainerWorkflow(workflowConcerned);
 
  			Element contentElement = XPDLUtil.getContent(currentElement,XPDL_LIB_BLOCK);
  			if (contentElement != null) {
  				returned.setActivitySetId(contentElement.getAttribute(XPDL_LIB_BLOCKID).getValue());
  			} else {
  				// A missing BlockActivity element is logged, but the block is still returned
  				// without an activity set id.
  				Trace.error(XPDLBlockActivity.class,"toModel()","XPDL error : block activity");
  			}
  			// Each parsed iteration gets this block as its source activity; a refused link is
  			// logged and the loop moves on.
  			Iterator itorIterations = returned.getIterations().iterator();
  			Iteration itToSetActivity;
  			while (itorIterations.hasNext()){
  				itToSetActivity = (Iteration) itorIterations.next();
  				try{
  					itToSetActivity.setSourceActivity(returned);
  				} catch (IterationException ie){
  					Trace.error(XPDLBlockActivity.class,"toModel(currentElement,workflowConcerned)",ie.getMessage());
  				}
  			}
  		} catch (RuntimeException re){
  			Trace.error(XPDLBlockActivity.class,"toModel()",re.getMessage());
  		}
  		
  		return returned;
  	}

}
