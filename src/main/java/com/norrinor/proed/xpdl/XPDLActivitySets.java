/*
 * Builds the XPDL "ActivitySets" element from model activity sets and reads such an element back
 * into model objects. The constructors wrap each ActivitySet in an XPDLActivitySet child tied to
 * the owning XPDLWorkflowProcess. The static toModel goes the other way, turning each
 * "ActivitySet" child into a model object for the given process.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.ActivitySet;
import com.norrinor.proed.graphModel.WorkflowProcess;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;

public class XPDLActivitySets extends XMLComplexElement{
    public static final String ACTIVITY_SETS = "ActivitySets";
	
	//XPDLWorkflowProcess which contains Activity Sets
	private XPDLWorkflowProcess xpdlWorkflowProcess;

	/**
	 * Constructor
	 */
	public XPDLActivitySets(final XPDLWorkflowProcess xpdlWorkflowProcess)
	{
		super(ACTIVITY_SETS);
		
		this.xpdlWorkflowProcess = xpdlWorkflowProcess;
	}

	/**
	 * Constructor without container process
	 */

	public XPDLActivitySets() {
		super(ACTIVITY_SETS);

	}

	/**
	 * Constructor
	 * @param activitySets Set (Hashset,Treeset or others)
	 * @param xpdlWorkflowProcess
	 */
	public XPDLActivitySets(final Set activitySets, final XPDLWorkflowProcess xpdlWorkflowProcess)
	{
		super(ACTIVITY_SETS);

		this.xpdlWorkflowProcess = xpdlWorkflowProcess;
        
		Iterator itorActivitySets = activitySets.iterator();

		ActivitySet activitySet;
		Object obj;

		while(itorActivitySets.hasNext()){
			obj = itorActivitySets.next();
			// Entries that are not ActivitySet instances are skipped silently, so a mixed raw Set
			// yields children only for its ActivitySet members.
			if (obj instanceof ActivitySet){
				activitySet = (ActivitySet)obj;

				addElement(new XPDLActivitySet(xpdlWorkflowProcess,activitySet));
			}
		}
	}
    
    
    
    /**
     * Returns a HashSet, so the order of the XML children is not kept. On any exception the stack
     * trace and message are logged and the sets collected so far are returned, never null.
     */
    public static Set toModel(Element currentElement, WorkflowProcess workflowConcerned){
		Set returned = new HashSet();	
 		try{
 			Element child;
 			Element contentElement;
 			contentElement = XPDLUtil.getContent(currentElement,ACTIVITY_SETS);

 			if (contentElement != null){
 				// Only direct "ActivitySet" element children are taken; text and other elements
 				// are filtered out.
 				List children = contentElement.getContent(new ElementFilter("ActivitySet"));
 				if (children!=null){
 					Iterator itor = children.iterator();
 					while (itor.hasNext()){
 						child = (Element) itor.next();
 						returned.add(XPDLActivitySet.toModel(child,workflowConcerned));
 					}
 				}	
 			}		 
 		} catch (Exception e){
			e.printStackTrace();
 			Trace.error(XPDLActivitySets.class,"toModel(currentElement)",e.getMessage());
 		}
 		return returned;
 	}

}
