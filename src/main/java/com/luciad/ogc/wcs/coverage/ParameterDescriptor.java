package com.luciad.ogc.wcs.coverage;

/**
 * A RangeDescriptor with an optional default value.
 */
public class ParameterDescriptor extends RangeDescriptor {

    /**
     * The default value of the axis
     * 
     * @return the default value or <code>null</code> if not specified
     */
    public NamedValue getDefaultValue() {
        // Returns null until set. Nothing checks the value against the lower and upper bounds.
        return defaultValue;
    }

    /**
     * The default value of the axis
     * 
     * @param defaultValue
     *            the default value (maybe be <code>null</code>)
     */
    public void setDefaultValue(NamedValue defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** the default value of the axis */
    private NamedValue defaultValue;
}
