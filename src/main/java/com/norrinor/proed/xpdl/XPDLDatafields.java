/*
 * Builds the XPDL DataFields element from a list of model data fields and parses it back. The
 * constructor wraps each Datafield in an XPDLDatafield and skips other objects. toModel turns
 * every DataField child into a Datafield, keeping document order in an ArrayList.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.WorkflowProcess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;
import org.jdom.filter.ElementFilter;

public class XPDLDatafields extends XMLComplexElement
{
    //*******************************************************************
    //                          Constants
    //*******************************************************************
    
    /**
     * element name of DataFields
     */
    public static final String DATAFIELDS = "DataFields";
	
    
    
	/**
	 * Produces an empty DataFields element with no children.
	 */
	public XPDLDatafields()
	{
		super(DATAFIELDS);
	}
    
    public XPDLDatafields(List list)
	{
		super(DATAFIELDS);
        try{
            Iterator itorDatafields = list.iterator();

            Datafield datafield;
            Object obj;

            while(itorDatafields.hasNext()){
                obj = itorDatafields.next();
                if (obj instanceof Datafield){
                    datafield = (Datafield)obj;

                    addElement(new XPDLDatafield(datafield));
                }
            }
        }catch(Exception e){
            // A failure is only logged; fields already added stay as children.
            Trace.error(XPDLDatafields.class,"XPDLDatafields()",e.getMessage());
        }
	}
    
    
    /**
     * Returns an empty list when there is no DataFields element. Entries can be null, because
     * XPDLDatafield.toModel returns null when it fails before creating the field.
     */
    public static List toModel(Element currentElement,WorkflowProcess workflowConcerned){
     List returned = new ArrayList();  
     try{
         Element contentElement;
         contentElement = XPDLUtil.getContent(currentElement,DATAFIELDS);

         if (contentElement != null){
             // Only direct "DataField" element children are taken; text and other elements are
             // filtered out.
             List children = contentElement.getContent(new ElementFilter(XPDLDatafield.XPDL_LIB_DATAFIELD));
             if (children!=null){
                 Iterator itor = children.iterator();
                 while (itor.hasNext()){
                     Element child = (Element) itor.next();
                     returned.add(XPDLDatafield.toModel(child,workflowConcerned));
                 }
             } 
         }      
     } catch (Exception e){
         e.printStackTrace();
         // After logging, the list built so far is returned.
         Trace.error(XPDLActivitySets.class,"toModel(currentElement)",e.getMessage());
     }
     return returned;
  }
}
