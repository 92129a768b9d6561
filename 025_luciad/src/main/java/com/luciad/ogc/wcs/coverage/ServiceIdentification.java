package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.base.GmlExtent;
import com.luciad.ogc.common.model.OgcItem;
import com.luciad.ogc.common.model.OgcServiceProvider;

import java.util.Vector;

/**
 * Service identification built on CoverageDescription, with an identifier, version, items, a
 * provider, a boundary and a list of extents.
 */
public class ServiceIdentification extends CoverageDescription {

    /**
     * Kept in its own field, separate from the coverage id and name inherited from
     * CoverageDescription.
     */
    public String getIdentifier() {
        return identifier2;
    }

    /**
     * The identifier of this wcs service
     * 
     * @param identifier
     *            the identifier (may be null)
     */
    public void setIdentifier(String identifier) {
        this.identifier2 = identifier;
    }

    /** the identifier of the wcs service */
    private String identifier2;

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

    public void addItem(OgcItem item) {
        items.addElement(item);
    }

    public int itemCount() {
        return items.size();
    }

    /**
     * Zero-based. Later items shift down by one, and an index out of range throws from the Vector.
     */
    public void removeItem(int ind) {
        items.removeElementAt(ind);
    }

    public OgcItem getItem(int ind) {
        return (OgcItem) items.elementAt(ind);
    }

    private Vector items = new Vector();

    /**
     * The provider of the service
     * 
     * @return the provider of the service
     */
    public OgcServiceProvider getProvider() {
        return provider;
    }

    /**
     * The provider of the service
     * 
     * @param provider
     *            the provider of the service
     */
    public void setProvider(OgcServiceProvider provider) {
        this.provider = provider;
    }

    /** the service provider */
    private OgcServiceProvider provider;

    /**
     * The boundary of the service
     * 
     * @return the boundary
     */
    public GmlExtent getBoundary() {
        // A single boundary kept apart from the extents list. Nothing here keeps the two
        // consistent.
        return boundary;
    }

    /**
     * The boundary of the service
     * 
     * @param boundary
     *            the boundary
     */
    public void setBoundary(GmlExtent boundary) {
        this.boundary = boundary;
    }

    /** the boundary */
    private GmlExtent boundary;

    /**
     * The extents of the service
     * 
     * @param extent
     *            the extent
     */
    public void addExtent(GmlExtent extent) {
        extents.addElement(extent);
    }

    /**
     * The extents of the service
     */
    public int extentCount() {
        return extents.size();
    }

    /**
     * The extents of the service
     */
    public void removeExtent(int ind) {
        // Zero-based. Later extents shift down by one, and an index out of range throws from the
        // Vector.
        extents.removeElementAt(ind);
    }

    /**
     * The extents of the service
     */
    public GmlExtent getExtentAt(int ind) {
        return (GmlExtent) extents.elementAt(ind);
    }

    /** the extents */
    private Vector extents = new Vector();
}
