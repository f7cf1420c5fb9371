package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;

import java.io.Serializable;

import org.jdom.Element;
import org.w3c.dom.DOMException;

/**
 * A leaf element holding text only.
 */
public class XMLSimpleElement extends XMLElement implements Cloneable, Serializable {

    public XMLSimpleElement() {
        super();
    }

    public XMLSimpleElement(String name) {
        super(name);
    }

     public void toXML(Element parent) {

        try {

            if (parent != null) {

                // Null or empty-string values produce no element at all, so optional fields vanish
                // from the output.
                if ((this.value != null) && (! this.value.toString().equals(""))) {
                    Element element = new Element(name);
                    element.setText(this.value.toString());
                    parent.addContent(element);
                }

                // sinon il faut lever une exception car l'XPDL ne peut pas prendre ce qua'un attribut ne contient pas
                // mais peut tre NULL
            }
        }
        catch (DOMException domex) {
            Trace.error(XMLSimpleElement.class, "toXML()", domex.getMessage());
        }

    }

    public String toString() {
        // Trimmed text, or an empty string when there is no value.
        return  (value != null) ? value.toString().trim() : "";
    }

}
