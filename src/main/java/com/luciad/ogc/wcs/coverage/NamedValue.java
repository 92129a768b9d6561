package com.luciad.ogc.wcs.coverage;

/**
 * A value kept as text together with the name of its type. No parsing or check ties the text to
 * the type.
 */
public class NamedValue {

    /**
     * Returns null until setValue is called.
     */
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** the string representation of the value */
    private String value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** the name of the type this value represents */
    private String type;
}
