package com.luciad.ogc.wcs.coverage;

/**
 * Adds an href and a type name to the range and parameter lists inherited from RangeContainer.
 */
public class RangeItem extends RangeContainer {

    /**
     * The URI of the entry
     * 
     * @return the entry descriptor
     */
    public String getHref() {
        // May be null. The setter accepts null.
        return href;
    }

    /**
     * The URI of the entry
     * 
     * @param href
     *            the entry descriptor (may be <code>null</code>)
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * The name of the type
     * 
     * @return the name of the type
     */
    public String getType() {
        return type;
    }

    /**
     * The name of the type
     * 
     * @param type
     *            the name of the type
     */
    public void setType(String type) {
        // Stored as given. The type name is not checked.
        this.type = type;
    }

    /** the URI of the entry */
    private String href;

    /** the name of the type */
    private String type;
}
