/*
 * Turns one datafield into a property element for a form: an id attribute with the field name, a
 * value child with the initial value, a type child and, for enumerations, the list of allowed
 * values. The datafield type string chooses the type: Enumeration gives select, Document gives
 * content, and anything else gives input.
 */
package com.norrinor.proed.xform;

import com.norrinor.proed.Trace;
import com.norrinor.proed.graphModel.Datafield;
import com.norrinor.proed.xpdl.XMLAttribute;
import com.norrinor.proed.xpdl.XMLComplexElement;
import com.norrinor.proed.xpdl.XMLSimpleElement;

public class XFormProperty extends XMLComplexElement {

    public static final String PROPERTY = "property";
    public final static String ID = "id";
    public static final String CONTENT = "content";
    public static final String VALUE = "value";
    public static final String TYPE = "type";
    public static final String SELECT = "select";
    public static final String INPUT = "input";
    public final static String POSSIBLE_VALUES = "possible-values";
    public static final String POSSIBLE = "possible";

    public XFormProperty(Datafield datafield) {
        super(PROPERTY);

        try {
            // le nom du champ
            XMLAttribute xdatafield = new XMLAttribute(ID);
            xdatafield.setValue(datafield.getName());
            addAttributes(xdatafield);

            // la valeur par dfaut
            XMLComplexElement initialValue = new XMLComplexElement(VALUE);
            initialValue.setValue(datafield.getInitialValue());
            addElement(initialValue);

            XMLComplexElement typeElement = new XMLComplexElement(TYPE);
            addElement(typeElement);

            // The comparison is case sensitive, so a type spelled enumeration in lower case falls
            // through to input.
            if (datafield.getType().equals("Enumeration")) {
                typeElement.setValue(SELECT);

                // la liste des valeurs de l'nummeration
                XMLComplexElement possiblesValues = new XMLComplexElement(POSSIBLE_VALUES);
                // Values keep their array order: with {"chien","chat"} the element gets two
                // possible children in that order. An empty array still yields an empty
                // possible-values element, added after type.
                for (int i=0 ; i<datafield.getEnumerationValues().length ; i++) {
                    XMLSimpleElement possible = new XMLSimpleElement(XFormProperty.POSSIBLE);
                    possible.setValue(datafield.getEnumerationValues()[i]);
                    possiblesValues.addElement(possible);
                }
                addElement(possiblesValues);
            }
            else if (datafield.getType().equals("Document")) {
                typeElement.setValue(CONTENT);
            }
            else {
                typeElement.setValue(INPUT);
            }
            /*
                <property id="" >
                    <value>toi toi</value>
                    <type>select</type>
                    <possible-values>
                        <possible>chien</possible>
                        <possible>chat</possible>
                        <possible>mouton</possible>
                    </possible-values>
                </property>

            <property id="Nom de l'utilisateur" >
              <value></value>
              <type>input</type>
            </property>
            */
        }
        catch (RuntimeException rex) {
            // A failure such as a null type is logged, and the children added before it remain.
            Trace.error(getClass(), "XFormProperty(datafield)", rex.getMessage());
        }
    }
}
