package com.luciad.ogc.wcs.coverage;

import com.luciad.ogc.common.model.OgcItem;

import java.util.Vector;

/**
 * A coverage description with a spatial set and a list of OgcItems.
 */
public class ServiceGroup extends CoverageDescription {

    /**
     * The domain set of this member
     *
     * @return the spatial domain set
     */
    public SpatialSet getSpatialSet() {
        // Returns null until setSpatialSet is called.
        return spatialSet;
    }

    /**
     * The domain set of this member
     *
     * @param spatialSet
     *               the spatial domain
     */
    public void setSpatialSet(SpatialSet spatialSet) {
        this.spatialSet = spatialSet;
    }

    /**
     * the spatial domain
     */
    private SpatialSet spatialSet;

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
}
