package com.luciad.ogc.wcs.coverage;

/**
 * A coverage description with short and extended text, an href and a range component.
 */
public class CoverageSummary extends CoverageDescription {

    /**
     * A short description of this coverage
     * 
     * @return a short description or <code>null</code> if not available
     */
    public String getDescription() {
        // Returns null until setDescription is called.
        return description;
    }

    /**
     * A short description of this coverage
     * 
     * @param description
     *            a short description (may be <code>null</code>)
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /** a short description about this coverage */
    private String description;

    /**
     * An extended description of this coverage
     * 
     * @return an extended description or <code>null</code> if not available
     */
    public String getAbstractText() {
        // Returns null until setAbstractText is called.
        return abstractText;
    }

    /**
     * An extended description of this coverage
     * 
     * @param abstractText
     *            an extended description (may be <code>null</code>)
     */
    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    /** an extended description about this coverage */
    private String abstractText;

    /**
     * An URI pointing to a resource describing this coverage
     * 
     * @return the URI of the resource or <code>null</code> if not available
     */
    public String getHref() {
        // Returns null until set. The setter stores the string without checking that it forms a
        // URI.
        return href;
    }

    /**
     * An URI pointing to a resource describing this coverage
     * 
     * @param href
     *            the URI
     */
    public void setHref(String href) {
        this.href = href;
    }

    /** an URI pointing to a resource describing this coverage */
    private String href;

    /**
     * The range component of this coverage
     * 
     * @return the range component
     */
    public RangeComponent getRange() {
        // Returns the shared reference, not a copy. May be null until setRange is called.
        return range;
    }

    /**
     * The range component of this coverage
     * 
     * @param range
     *            the range component
     */
    public void setRange(RangeComponent range) {
        this.range = range;
    }

    /** the range component */
    private RangeComponent range;
}
