/*
 * Writes an activity property as an extended attribute named property, whose value is the
 * datafield's name.
 */
package com.norrinor.proed.xpdl;

import com.norrinor.proed.graphModel.Property;


public class XPDLProperty extends ExtendedAttribute
{

  public static final String XPDL_LIB_PROPERTY = "property";
  public static final String YES = "Yes";
  public static final String NO = "No";
  public static final String PROPAGATED = "Propagated";

  public XPDLProperty()
  {
  }

  public XPDLProperty(Property property)
  {
      super(XPDL_LIB_PROPERTY, property.getDatafield().getName());
    XMLComplexElement propagated = new XMLComplexElement(PROPAGATED);
    // Propagated is written as Yes or No; XPDLProcessActivity.toModel reads a missing child as
    // Yes.
    propagated.setValue(property.isPropaged() ? YES : NO);
    addElement(propagated);
  }
}
