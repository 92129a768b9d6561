/*
 * Turns values into strings with toString and turns strings back into an Integer when they begin
 * with a digit.
 */
package com.luciad.internal.ogc.wfs.common.xml;

import com.luciad.datamodel.transformation.ALcdObjectTransformation;

import java.util.Map;

class NumericStringTransformation extends ALcdObjectTransformation {
    @Override
    public Object transform(Object aData, Map<Object, Object> aPropertyMapping) {
        return aData.toString();
    }

    public Object invert(Object aDataModelObject, Map<Object, Object> aPropertyMapping) {
        String s = (String) aDataModelObject;
        // Only the first character is checked: an empty string throws
        // StringIndexOutOfBoundsException, and "12a" or a number beyond int range throws
        // NumberFormatException.
        if (Character.isDigit(s.charAt(0))) {
            return Integer.parseInt(s);
        } else {
            return s;
        }
    }
}
