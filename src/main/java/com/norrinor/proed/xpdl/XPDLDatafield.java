/*
 * Maps a model data field to an XPDL DataField element and back. The constructor writes Id and
 * Name, both from the field name, a DataType chosen from the field type, an optional InitialValue
 * and Description, and extended attributes that flag property-activity fields and document fields.
 * toModel reads the same parts in that order: name and id, a STRING basic type or an enumeration
 * list, initial value and description, then the extended attributes. The extended attributes can
 * turn the type into "Document". A type other than String, Document or Enumeration produces no
 * DataType element.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.graphModel.WorkflowProcess;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

public class XPDLDatafield extends XMLComplexElement implements Cloneable, Serializable
{
    public static final String CST_STRING = "String";
    public static final String CST_ENUMERATION = "Enumeration";
    /**
     * Value of the BasicType Type attribute; both String and Document fields are written with it.
     */
    public final static String XPDL_VAL_TYPE = "STRING";
    public final static String XPDL_TYPE_CONTENT = "Content";

	public final static String XPDL_LIB_DATAFIELD = "DataField";
	public final static String XPDL_LIB_ID = "Id";
	public final static String XPDL_LIB_NAME = "Name";
	public final static String XPDL_LIB_DATATYPE = "DataType";
	public final static String XPDL_LIB_TYPE = "Type";
	public final static String XPDL_LIB_BASICTYPE = "BasicType";
	public final static String XPDL_LIB_ENUMERATIONTYPE = "EnumerationType";
	public final static String XPDL_LIB_ENUMERATIONVALUE ="EnumerationValue";
	public final static String XPDL_LIB_INITIALVALUE = "InitialValue";
	public final static String XPDL_LIB_DESCRIPTION = "Description";
	public final static String XPDL_LIB_PROPERTYACTIVITY = "PropertyActivity";

	//*******************************************************************
	//							Attributes
	//*******************************************************************
     
  	private XMLAttribute xpdlId = new XMLAttribute(XPDL_LIB_ID);
  	private XMLAttribute xpdlName = new XMLAttribute (XPDL_LIB_NAME);
    private XMLAttribute xpdlType = new XMLAttribute(XPDL_LIB_TYPE);
    
    private XMLSimpleElement xpdlInitialValue = new XMLSimpleElement(XPDL_LIB_INITIALVALUE);
    private XMLSimpleElement xpdlDescription = new XMLSimpleElement(XPDL_LIB_DESCRIPTION);
    
    private XMLComplexElement xpdlDataType = new XMLComplexElement(XPDL_LIB_DATATYPE);
  	private XMLComplexElement xpdlBasicType = new  XMLComplexElement(XPDL_LIB_BASICTYPE);
  	private XMLComplexElement xpdlEnumerationType = new  XMLComplexElement(XPDL_LIB_ENUMERATIONTYPE);
  	
  	/**
  	 * Created only when a flag must be written, so no empty ExtendedAttributes element is emitted.
  	 */
  	private ExtendedAttributes extendedAttributesDatafield;
  	//*******************************************************************
	//							Methods
	//*******************************************************************

  	
  	public XPDLDatafield(final Datafield datafield)
	{
		super(XPDL_LIB_DATAFIELD);
		try {
			// Id and Name carry the same value, the field name.
			this.xpdlId.setValue(datafield.getName());
			this.addAttributes(this.xpdlId);
			this.xpdlName.setValue(datafield.getName());
			this.addAttributes(this.xpdlName);
			
		    // "Document" is written as a STRING basic type plus a "Document" extended attribute.
		    if (CST_STRING.equals(datafield.getType()) ||
		    	"Document".equals(datafield.getType()))
		    {
		    	this.xpdlType.setValue(XPDL_VAL_TYPE);
		    	this.xpdlBasicType.addAttributes(this.xpdlType);
		    	this.xpdlDataType.addElement(xpdlBasicType);
		    	this.addElement(xpdlDataType);	
		    }	
		    else if (CST_ENUMERATION.equals(datafield.getType()))
		    {
		    	// Each enumeration value becomes an EnumerationValue child with a Name attribute,
		    	// in array order. For {"low","high"}, EnumerationType gets two children, low then
		    	// high. With no values, an empty EnumerationType is still written.
		    	if(datafield.getEnumerationValues().length !=0)
		        for (int i=0;i<datafield.getEnumerationValues().length;i++)
		        {
		        	XMLComplexElement enumerationValue = new XMLComplexElement(XPDL_LIB_ENUMERATIONVALUE);
		        	XMLAttribute name = new XMLAttribute(XPDL_LIB_NAME);
		        	name.setValue(datafield.getEnumerationValues()[i]);
		        	enumerationValue.addAttributes(name);
		        	xpdlEnumerationType.addElement(enumerationValue);
		        }
		    	xpdlDataType.addElement(xpdlEnumerationType);
		    	this.addElement(xpdlDataType);
		    }
		    
		    if(datafield.getInitialValue()!=null){
				this.xpdlInitialValue.setValue(datafield.getInitialValue());
				this.addElement(xpdlInitialValue);
			}
		    
		    if (datafield.getDescription()!=null){
		    	this.xpdlDescription.setValue(datafield.getDescription());
		    	this.addElement(xpdlDescription);
		    }
		    
			
		    // When both flags apply, PropertyActivity is written before Document.
		    if (datafield.isPropertyActivity())
			{
		    	// if there is no extended attributes for the moment
		    	if (extendedAttributesDatafield == null)
				{
		    		extendedAttributesDatafield = new ExtendedAttributes();
				}
				extendedAttributesDatafield.addElement(
					new ExtendedAttribute(XPDL_LIB_PROPERTYACTIVITY, null));
			}
			
			// add a tag for datafields of type document
			if (datafield.getType().equals("Document"))
			{
				if (extendedAttributesDatafield == null)
				{
		    		extendedAttributesDatafield = new ExtendedAttributes();
				}
		    	extendedAttributesDatafield.addElement(new ExtendedAttribute("Document", null));
			}
			
			// Added last, so extended attributes follow InitialValue and Description.
			if (extendedAttributesDatafield != null)
			{
				addElement(extendedAttributesDatafield);
			}
		} catch (Exception e) {
			Trace.error(XPDLDatafield.class,"XPDLDatafield()",e.getMessage());
		}
	}
  	
    public static Datafield toModel(Element currentElement, WorkflowProcess workflowConcerned){
		Datafield returned = null;
		try{

			Attribute attNomDatafield = currentElement.getAttribute(XPDLDatafield.XPDL_LIB_NAME);
			// A missing Name or Id attribute gives an empty string rather than null.
			String nameField = "";
			if (attNomDatafield != null){
				nameField = attNomDatafield.getValue();
			}
			Attribute attIdDatafield=currentElement.getAttribute(XPDLDatafield.XPDL_LIB_ID);
			String idField = "";
			if (attIdDatafield != null){
				idField=attIdDatafield.getValue();
			}
			
			returned = new Datafield(nameField);
			returned.setId(idField);
		
			Element dataType = XPDLUtil.getContent(currentElement,XPDL_LIB_DATATYPE);
	   
			Element basicType = XPDLUtil.getContent(dataType,XPDL_LIB_BASICTYPE);
			Element enumType = XPDLUtil.getContent(dataType,XPDL_LIB_ENUMERATIONTYPE);
			
			// BasicType takes precedence when both types are present. A BasicType whose Type is
			// not STRING leaves the model type unset.
			if (basicType != null) {
				if (basicType.getAttributeValue(XPDL_LIB_TYPE).equals(XPDL_VAL_TYPE))
					returned.setType(CST_STRING);
				} else if (enumType != null){
				returned.setType(CST_ENUMERATION);
				List enumElement = enumType.getChildren();
				// The array is sized to every child of EnumerationType, and each child is read
				// through its Name attribute.
				String [] enumValue = new String [enumElement.size()];
				int i=0;
				Iterator itor = enumElement.iterator();
				while (itor.hasNext()){
					enumValue[i]= (((Element) itor.next()).getAttribute(XPDL_LIB_NAME)).getValue();
					i++;
				}
				returned.setEnumerationValues(enumValue);
			}
			
			Element initialvalue = XPDLUtil.getContent(currentElement, XPDL_LIB_INITIALVALUE);
			if( initialvalue != null )		
				returned.setInitialValue( initialvalue.getText() );
			
			Element description = XPDLUtil.getContent(currentElement, XPDL_LIB_DESCRIPTION);
			if (description != null)
				returned.setDescription(description.getText());
			
			// Runs after the DataType step, so a "Document" marker overrides the String type set
			// there.
			Element extendedAttributes = XPDLUtil.getContent(currentElement, "ExtendedAttributes");
			if (extendedAttributes != null)
			{
				Element child;
				Iterator itor = extendedAttributes.getChildren().iterator();
				while (itor.hasNext())
				{
					child = (Element) itor.next();
					String nom = child.getAttributeValue(XPDL_LIB_NAME);
					
					if (nom.equals(XPDL_LIB_PROPERTYACTIVITY))
					{
						if (returned != null) returned.setPropertyActivity(true);
					}
					else if (nom.equals("Document"))
					{
						if (returned != null) returned.setType("Document");
					}
				}
			}
			
		}catch(RuntimeException re){
			re.printStackTrace();
			Trace.error(XPDLActivitySet.class,"toModel(currentElement)",re.getMessage());
		}               
		return returned;
	}  	
}
