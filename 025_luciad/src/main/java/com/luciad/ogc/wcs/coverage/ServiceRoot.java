package com.luciad.ogc.wcs.coverage;

/**
 * Top-level holder for a WCS service: its identifier, version, identification, offered operations
 * and metadata.
 */
public class ServiceRoot {

    /**
     * The identifier of this WCS service
     * 
     * @return the name
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * The identifier of this WCS service
     * 
     * @param identifier
     *            the name
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /** the identifier of this service */
    private String identifier;

    /**
     * The WCS version implemented by this server
     * 
     * @return the version identifier
     */
    public String getVersion() {
        // Stored as given. The format of the version string is not checked.
        return version;
    }

    /**
     * The WCS version implemented by this server
     * 
     * @param version
     *            the version identifier
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /** the version identifier */
    private String version;

    /**
     * The service identification
     * 
     * @return the service identification
     */
    public ServiceIdentification getIdentification() {
        // Returns null until setIdentification is called.
        return identification;
    }

    /**
     * The service identification
     * 
     * @param id
     *            the service identification
     */
    public void setIdentification(ServiceIdentification id) {
        this.identification = id;
    }

    /** the service identification */
    private ServiceIdentification identification;

    /**
     * Operations which are offered by this server
     * 
     * @return the set of operations (or <code>null</code> if not available)
     */
    public CoverageRequest getRequest() {
        // Returns null until setRequest is called.
        return request;
    }

    /**
     * Operations which are offered by this server
     * 
     * @param request
     *            the set of operations (may be <code>null</code>)
     */
    public void setRequest(CoverageRequest request) {
        this.request = request;
    }

    /** the offered operations */
    private CoverageRequest request;

    /**
     * Metadata of this server
     * 
     * @return the metadata (or <code>null</code> if not available)
     */
    public Metadata getMetadata() {
        // Returns null until setMetadata is called.
        return metadata;
    }

    /**
     * Metadata of this server
     * 
     * @param metadata
     *            the metadata (may be <code>null</code>)
     */
    public void setMetadata(Metadata metadata) {
        this.metadata = metadata;
    }

    /** the metadata */
    private Metadata metadata;
}
