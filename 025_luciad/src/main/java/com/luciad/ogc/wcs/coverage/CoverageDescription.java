package com.luciad.ogc.wcs.coverage;

/**
 * Adds a coverage id, name and label to the metadata entry list from TypedEntryList. Shared by
 * summaries, profiles, service groups and service identification.
 */
public class CoverageDescription extends TypedEntryList {

    /**
     * The identifier of this coverage
     * 
     * @return the identifier
     */
    public String getCoverageId() {
        // Returns null until setCoverageId is called. There is no default and the value is not
        // checked for uniqueness.
        return coverageId;
    }

    /**
     * The identifier of this coverage
     * 
     * @param coverageId
     *            the identifier
     */
    public void setCoverageId(String coverageId) {
        this.coverageId = coverageId;
    }

    /** the coverage identifier */
    private String coverageId;

    /**
     * The name of the coverage
     * 
     * @return the name or <code>null</code> if not available
     */
    public String getName() {
        return name;
    }

    /**
     * The name of the coverage
     * 
     * @param name
     *            the name (may be <code>null</code>)
     */
    public void setName(String name) {
        this.name = name;
    }

    /** the name of this coverage */
    private String name;

    /**
     * The label of the coverage
     * 
     * @return the label of the coverage
     */
    public String getLabel() {
        // Returns null until setLabel is called. The setter does not reject null.
        return label;
    }

    /**
     * The label of the coverage
     * 
     * @param label
     *            the label
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /** the coverage label */
    private String label;
}
