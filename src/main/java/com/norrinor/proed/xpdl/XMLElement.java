/*
 * Holds the name and value shared by every XML model node; each subclass decides in toXML whether
 * that pair becomes an attribute, a text element or a nested element.
 */
package com.norrinor.proed.xpdl;

import java.io.Serializable;

import org.jdom.Element;

/**
 * Classe abstraite pour les lments XML.
 */
abstract class XMLElement implements Serializable {

    public static final String XPDL_LIB_ID = "Id";
    public static final String XPDL_LIB_NAME = "Name";

    /**
     * Le name de l'lment.
     */
    protected String name;

    /**
     * La valeur de l'lment.
     */
    protected Object value;

    public XMLElement() {}

    public XMLElement(String name_) {
        this.name = name_;
    }

    /**
     * No conversion happens here; the value becomes text through toString only when it is written.
     */
    public void setValue(Object value_) {
        this.value = value_;
    }

    public abstract void toXML(Element parent);

    public String getName() {
        return name;
    }
    
    public Object getObject() {
        return value;
    }
}
