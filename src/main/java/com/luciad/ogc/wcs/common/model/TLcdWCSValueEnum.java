/*
 * Adds optional semantic and type strings to the interval and single-value lists inherited from
 * TLcdWCSValueEnumBase. Both strings start null and are stored unchecked.
 */
package com.luciad.ogc.wcs.common.model;

public class TLcdWCSValueEnum extends TLcdWCSValueEnumBase {
    private String semantic;
    private String type;

    public String getSemantic() {
        return semantic;
    }

    public void setSemantic(String aSemantic) {
        semantic = aSemantic;
    }

    public String getType() {
        return type;
    }

    public void setType(String aType) {
        type = aType;
    }
}
