/*
 * Writes a transition's condition as an XPDL Condition element and reads its expression back. The
 * constructor sets the Type attribute from the transition type and the element text from its
 * expression. toModel returns that text only when Type equals "CONDITION".
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.Transition;

import java.io.Serializable;

import org.jdom.Attribute;
import org.jdom.Element;

public class XPDLCondition extends XMLComplexElement implements Cloneable, Serializable
{
    //*******************************************************************
    //							Constants
    //*******************************************************************

	public static final String TYPE="Type";
    public static final String CONDITION="Condition";

	//*******************************************************************
	//							Attributes
	//*******************************************************************

	private XMLAttribute xpdlType =new XMLAttribute(TYPE);
	
	//*******************************************************************
	//							Methods
	//*******************************************************************

	public XPDLCondition(final Transition trans)
	{
		super(CONDITION);
		try{
			// Type is attached only when an expression exists, so a transition with a type but no
			// expression gives a bare Condition element with neither attribute nor text.
			if (trans.getType() != null){
				this.xpdlType.setValue(trans.getType());
			}
			if(trans.getExpression()!=null)
			{
				this.addAttributes(this.xpdlType);
				this.setValue(trans.getExpression());
			}
		}catch(Exception e){
			Trace.error(XPDLCondition.class,"XPDLCondition()",e.getMessage());
		}
	}

   public static String toModel(Element currentElement)
   {
     	Element contentElement = XPDLUtil.getContent(currentElement,CONDITION);
     	if (contentElement != null){
       		Attribute att=contentElement.getAttribute(TYPE);
       		// For Type="CONDITION" with text "x > 1" the result is "x > 1"; any other Type value,
       		// a missing Type or a missing Condition element returns null.
       		if(att!=null && (att.getValue().equals("CONDITION"))){
          		return(contentElement.getValue());
       		}
     	} 
     	return null;
   } 
}
