package com.norrinor.proed.xpdl;

/**
 * Empty container element; children are added through addElement.
 */
public class ExtendedAttributes extends XMLComplexElement {

    // ************ D E B U T   D U   C O D E   > X P D L ***********************************************************************

    /**
     * Le tag de l'element
     */
    public static final String EXTENDED_ATTRIBUTES = "ExtendedAttributes";

    public ExtendedAttributes() {
        super(EXTENDED_ATTRIBUTES);
    }

    // ************ F I N   D U   C O D E   > X P D L ***********************************************************************
}
