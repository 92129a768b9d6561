package com.luciad.ogc.wcs.coverage;

import java.util.Vector;

/**
 * A service identifier and version together with an ordered list of ServiceDetail members.
 */
public class ServiceDescriptor {

    /**
     * Returns null until set. The setter accepts null.
     */
    public String getIdentifier() {
        return identifier;
    }

    /**
     * The identifier of this wcs service
     * 
     * @param identifier
     *            the identifier (may be null)
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /** the identifier of the wcs service */
    private String identifier;

    public String getVersion() {
        return version;
    }

    /**
     * The version of this wcs service
     * 
     * @param version
     *            the version (may be null)
     */
    public void setVersion(String version) {
        this.version = version;
    }

    /** the version of the wcs service */
    private String version;

    public void addMember(ServiceDetail srv) {
        members.addElement(srv);
    }

    /**
     * Zero-based. Later members shift down by one, and an index out of range throws from the
     * Vector.
     */
    public void removeMember(int ind) {
        members.removeElementAt(ind);
    }

    public ServiceDetail getMember(int ind) {
        return (ServiceDetail) members.elementAt(ind);
    }

    public int memberCount() {
        return members.size();
    }

    private Vector members = new Vector();
}
