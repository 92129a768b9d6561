/*
 * An xlink reference that also carries a metadata identifier; it is the only entry type
 * TypedEntryList accepts. The STANDARD_ constants are plain strings, and nothing here checks
 * metadataId against them.
 */
package com.luciad.ogc.wcs.coverage;

public class IsoMetadataRef extends XlinkReference {

    public String getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(String metadataId) {
        this.metadataId = metadataId;
    }

    private String metadataId;

    /** ISO TC211 standard */
    public static final String STANDARD_TC211 = "TC211";

    /** FGDC standard */
    public static final String STANDARD_FGDC = "FGDC";

    /**
     * another standard
     */
    public static final String STANDARD_OTHER = "other";
}
