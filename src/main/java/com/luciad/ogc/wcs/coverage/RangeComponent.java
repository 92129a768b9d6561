package com.luciad.ogc.wcs.coverage;

/**
 * A RangeItem with an optional field value. It still carries the inherited range and parameter
 * lists.
 */
public class RangeComponent extends RangeItem {

    /**
     * The field value of the range
     * 
     * @return the field value or <code>null</code> if not specified
     */
    public NamedValue getField() {
        // Returns null until setField is called.
        return field;
    }

    /**
     * The field value of the range
     * 
     * @param field
     *            the field value (may be <code>null</code>)
     */
    public void setField(NamedValue field) {
        this.field = field;
    }

    /** the field value of the range */
    private NamedValue field;
}
