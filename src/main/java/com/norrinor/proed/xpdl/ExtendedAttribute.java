package com.norrinor.proed.xpdl;

/**
 * An ExtendedAttribute element carrying a Name and a Value attribute.
 */
public class ExtendedAttribute extends XMLComplexElement {

    /**
     * Le nom de l'attribut XMLName.
     */
    private XMLAttribute xpdlName = new XMLAttribute(XPDL_LIB_NAME);

    /**
     * La valeur de l'attribut XMLValue.
     */
    private XMLAttribute xpdlValue = new XMLAttribute("Value");

    // ************ D E B U T   D U   C O D E   > X P D L ***********************************************************************

    /**
     * Le tag de l'element
     */
    public static final String XPDL_EXTENDED_ATTRIBUTE = "ExtendedAttribute";

    public ExtendedAttribute() {
        this(null, null);
    }

    /**
     * Both attributes are always registered; a null name or value is simply not written out by
     * XMLAttribute.
     */
    public ExtendedAttribute(Object name, Object value) {
        super(XPDL_EXTENDED_ATTRIBUTE);
        xpdlName.setValue(name);
        xpdlValue.setValue(value);

        addAttributes(xpdlName);
        addAttributes(xpdlValue);
    }

    public void setName(Object name) {
        xpdlName.setValue(name);
    }

    public void setValue(Object value) {
        xpdlValue.setValue(value);
    }

    public Object getNameObject() {
        return xpdlName.getObject();
    }

    public Object getValueObject() {
        return xpdlValue.getObject();
    }


    // ************ F I N   D U   C O D E   > X P D L ***********************************************************************
}
