package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;

import org.jdom.Attribute;
import org.jdom.Element;
import org.w3c.dom.DOMException;

/**
 * An attribute node written onto its parent element rather than as a child.
 */
public class XMLAttribute extends XMLElement {

    public XMLAttribute(String name) {
        super(name);
    }

    public XMLAttribute(String name, Object value) {
        super(name);
        setValue(value);
    }

    public void toXML(Element parent) {

        try {

            if (parent != null) {
                // A null value writes nothing, so the attribute is absent rather than empty; an
                // empty string is still written.
                if (value != null)
                    parent.setAttribute(new Attribute(name, value.toString()));
                // sinon il faut lever une exception car l'XPDL ne peut pas prendre ce qua'un attribut ne contient pas
                // mais peut tre NULL
            }

        }
        catch (DOMException domex) {
            Trace.error(XMLAttribute.class, "toXML()", domex.getMessage());
        }

    }
}
