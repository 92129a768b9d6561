package com.luciad.ogc.wcs.coverage;

/**
 * Describes one axis of a range: whether it is required, the open or closed type of its bounds, an
 * href, a type name, and lower and upper values.
 */
public class RangeDescriptor {

    /**
     * A flag indicating that this axis is required
     * 
     * @return <code>true</code> or <code>false</code>
     */
    public Boolean getRequired() {
        // Boxed Boolean, so null means the flag was never set. Unboxing this result without a null
        // check can throw NullPointerException.
        return required;
    }

    /**
     * A flag indicating that this axis is required
     * 
     * @param required
     *            <code>true</code> or <code>false</code>
     */
    public void setRequired(Boolean required) {
        this.required = required;
    }

    /**
     * The axis type of the range set domain
     * 
     * @return the axis type
     */
    public AxisType getAxisType() {
        // The AxisType says whether each bound is inclusive. For example, CLOSED_OPEN with lower 0
        // and upper 10 covers 0 up to, but not including, 10.
        return axisType;
    }

    /**
     * The axis type of the range set domain
     * 
     * @param axisType
     *            axis type of the range set domain
     */
    public void setAxisType(AxisType axisType) {
        this.axisType = axisType;
    }

    /**
     * The axis definition URI
     * 
     * @return the axis descriptor
     */
    public String getHref() {
        return href;
    }

    /**
     * The axis definition URI
     * 
     * @param href
     *            the axis descriptor (may be <code>null</code>)
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * The type name of the range domain
     * 
     * @return the type name
     */
    public String getType() {
        return type;
    }

    /**
     * The type name of the range domain
     * 
     * @param type
     *            the type name
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lower bound of the data range
     * 
     * @return the lower bound
     */
    public NamedValue getLower() {
        // Stored as a NamedValue string. Nothing here compares it with upper or checks that lower
        // is not above upper.
        return this.lower;
    }

    /**
     * Lower bound of the data range
     * 
     * @param lower
     *            the lower bound
     */
    public void setLower(NamedValue lower) {
        this.lower = lower;
    }

    /**
     * Upper bound of the data range
     * 
     * @return the upper bound
     */
    public NamedValue getUpper() {
        return this.upper;
    }

    /**
     * Upper bound of the data range
     * 
     * @param upper
     *            the upper bound
     */
    public void setUpper(NamedValue upper) {
        this.upper = upper;
    }

    /** flag indicating that this axis is required */
    private Boolean required;

    /** the axis type of the range domain */
    private AxisType axisType;

    /** the axis definition URI */
    private String href;

    /** the type name of the range domain */
    private String type;

    /** the lower bound of the data range */
    private NamedValue lower;

    /** the upper bound of the data range */
    private NamedValue upper;
}
