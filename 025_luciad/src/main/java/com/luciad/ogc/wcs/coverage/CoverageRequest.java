package com.luciad.ogc.wcs.coverage;

import com.luciad.ogc.common.model.OgcOperation;

/**
 * An OgcOperation with an identifier, version and list of supported types. The OPERATION constants
 * give the expected identifier strings.
 */
public class CoverageRequest extends OgcOperation {

    /**
     * Get a coverage
     */
    public static final String OPERATION_GET_COVERAGE = "GetCoverage";

    /**
     * Get capabilities of the coverage service
     */
    public static final String OPERATION_GET_CAPABILITIES = "GetCapabilities";

    /**
     * Get description of one or more coverages
     */
    public static final String OPERATION_DESCRIBE_COVERAGE = "DescribeCoverage";

    /**
     * The identifier of this operation Possible values: <CODE>DescribeCoverage, GetCoverage, GetCapabilities</CODE>
     *
     * @return the identifier
     */
    public String getIdentifier() {
        // Holds whatever was set. It is not checked against the OPERATION constants, and it is
        // null until set.
        return identifier;
    }

    /**
     * The identifier of this operation
     * 
     * @param identifier
     *            the identifier
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /** the identifier of this operation */
    private String identifier;

    /**
     * The version of the operation
     * 
     * @return the version
     */
    public String getVersion() {
        // Stored as given. The version format is not checked.
        return version;
    }

    /**
     * The version of the operation
     * 
     * @param version
     *            the version
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /** the version of this operation */
    private String version;

    /**
     * Types this operation supports
     * 
     * @return the types or <code>null</code> if not specified
     */
    public StringList getStringList() {
        // Returns null until set. The returned list is shared, so changes to it are visible here.
        return stringList;
    }

    /**
     * Types this operation supports
     * 
     * @param stringList
     *            the types (may be <code>null</code>)
     */
    public void setStringList(StringList stringList) {
        this.stringList = stringList;
    }

    /** the types of this operation */
    private StringList stringList;

}
