/*
 * Models an XML element with text, an ordered list of attributes and an ordered list of child
 * elements, and writes it recursively to JDOM. Callers build the tree with addAttributes and
 * addElement, then call one of the toXML overloads. Each child writes itself under the tag made
 * for its parent, so the model nesting mirrors the output nesting. Both lists are public and
 * mutable, and getAllElements hands out the live child list.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.Trace;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

public class XMLComplexElement extends XMLSimpleElement {

    /**
     * Children are kept in insertion order; null entries may be stored and are skipped when
     * writing.
     */
    public List allElements = new ArrayList();
    public List attributes = new ArrayList();

    public XMLComplexElement() {
        super();
    }

    public XMLComplexElement(String name) {
        super(name);
    }

    public void addAttributes(XMLAttribute attribut) {
        try {
            attributes.add(attribut);
        }
        catch (Exception ex) {
            Trace.error(getClass(), "addAttributes(XMLAttribute attribut)", ex.getMessage());
        }
    }

    // on  jout un element
    public void addElement(XMLSimpleElement element) {
        try {
            // Duplicates are kept, so adding the same child twice writes it twice.
            allElements.add(element);
        }
        catch (Exception ex) {
            Trace.error(getClass(), "addElement(XMLSimpleElement element)", ex.getMessage());
        }
    }

    public void removeElement(XMLSimpleElement element) {
        try {
            // Removes the first matching entry. The classes shown here inherit equals from Object,
            // so for them a match means the same instance.
            allElements.remove(element);
        }
        catch (Exception ex) {
            Trace.error(getClass(), "removeElement(XMLSimpleElement element)", ex.getMessage());
        }
    }

    /**
     * Unlike a simple element, the tag is written even when value is null or empty, giving an
     * empty element. Attributes are attached before the children are walked.
     */
    public void toXML(Element parent) {
        try {
            if (parent != null) {

                Element tag = new Element(name);
                if (value != null)
                    tag.setText(value.toString());
                parent.addContent(tag);

                XMLAttribute attribute;
                for (Iterator iterAttributes = attributes.iterator(); iterAttributes.hasNext();) {
                    attribute = (XMLAttribute) iterAttributes.next();
                    attribute.toXML(tag);
                }

                Object element;
                for (Iterator iterAllElements = allElements.iterator(); iterAllElements.hasNext();) {
                    element = iterAllElements.next();
                    // les elements null sont ignores
                    if (element != null) {
                        // Entries that are not XMLSimpleElement instances produce no output.
                        if (element instanceof XMLComplexElement) {
                            ((XMLComplexElement) element).toXML(tag);
                        }
                        else if (element instanceof XMLSimpleElement) {
                            ((XMLSimpleElement) element).toXML(tag);
                        }
                    }
                }

            }
        }
        catch (Exception ex) {
            Trace.error(getClass(), "toXML(Element parent)", ex.getMessage());
            // The error is logged and then rethrown, so the caller still sees the failure after
            // the partial tag has been attached.
            throw ex;
        }
    }

    /**
     * Same walk as the Element overload, but the tag is added to the document itself as its
     * top-level content.
     */
    public void toXML(Document doc) {
        try {
            if (doc != null) {

                Element tag = new Element(name);
                if (value != null)
                    tag.setText(value.toString());
                doc.addContent(tag);

                XMLAttribute attribute;
                for (Iterator iterAttributes = attributes.iterator(); iterAttributes.hasNext();) {
                    attribute = (XMLAttribute) iterAttributes.next();
                    attribute.toXML(tag);
                }

                Object element;
                for (Iterator iterAllElements = allElements.iterator(); iterAllElements.hasNext();) {
                    element = iterAllElements.next();
                    // les elements null sont ignores
                    if (element != null) {
                        if (element instanceof XMLComplexElement) {
                            ((XMLComplexElement) element).toXML(tag);
                        }
                        else if (element instanceof XMLSimpleElement) {
                            ((XMLSimpleElement) element).toXML(tag);
                        }
                    }
                }

            }
        }
        catch (Exception ex) {
            Trace.error(getClass(), "toXML(Element parent)", ex.getMessage());
            throw ex;
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter what toXML writes.
     */
    public List getAllElements() {
        return allElements;
    }

    public boolean containsElement(XMLSimpleElement elt) {
        return allElements.contains(elt);
    }

}
