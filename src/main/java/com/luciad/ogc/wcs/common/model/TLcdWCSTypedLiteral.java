/*
 * Mutable pair of a literal's value string and its type string. Both are null until set, and
 * nothing checks that they agree.
 */
package com.luciad.ogc.wcs.common.model;

public class TLcdWCSTypedLiteral {
    private String value;
    private String type;

    public String getValue() {
        return value;
    }

    public void setValue(String aValue) {
        value = aValue;
    }

    public String getType() {
        return type;
    }

    public void setType(String aType) {
        type = aType;
    }
}
