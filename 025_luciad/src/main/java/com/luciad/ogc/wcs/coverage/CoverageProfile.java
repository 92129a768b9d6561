package com.luciad.ogc.wcs.coverage;

import java.util.Vector;

/**
 * A coverage description with text fields, an ordered list of summaries and a range type.
 */
public class CoverageProfile extends CoverageDescription {

    /**
     * A short description of this coverage
     * 
     * @return a short description or <code>null</code> if not available
     */
    public String getDescription() {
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

    /**
     * Kept separately from the field of the same name in CoverageSummary, because the two classes
     * are siblings, not parent and child.
     */
    private String description;

    /**
     * An extended description of this coverage
     * 
     * @return an extended description or <code>null</code> if not available
     */
    public String getAbstractText() {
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

    private String abstractText;

    /**
     * An URI pointing to a resource describing this coverage
     * 
     * @return the URI of the resource or <code>null</code> if not available
     */
    public String getHref() {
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

    /**
     * May be null. The URI is not checked.
     */
    private String href;

    /* summaries */

    public void addSummary(CoverageSummary summary) {
        summaries.addElement(summary);
    }

    public int summaryCount() {
        return summaries.size();
    }

    /**
     * Zero-based. Later summaries shift down by one, and an index out of range throws from the
     * Vector.
     */
    public void removeSummary(int ind) {
        summaries.removeElementAt(ind);
    }

    public CoverageSummary getSummary(int ind) {
        return (CoverageSummary) summaries.elementAt(ind);
    }

    private Vector summaries = new Vector();

    /**
     * The range type
     * 
     * @return the range type
     */
    public RangeItem getRangeType() {
        // Returns null until set. The value can also be a RangeComponent, which is a subclass of
        // RangeItem.
        return rangeType;
    }

    /**
     * The range type
     * 
     * @param rangeType
     *            the range type
     */
    public void setRangeType(RangeItem rangeType) {
        this.rangeType = rangeType;
    }

    /**
     * The range type
     */
    private RangeItem rangeType;
}
