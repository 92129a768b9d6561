package com.luciad.ogc.wfs.common.model;

/**
 * <p>An instance of this class holds the list of feature types that a WFS
 * service provides, as part of the WFS capabilities.</p>
 *
 * @see TLcdWFSFeatureType
 */
public class TLcdWFSFeatureTypeList extends ALcdWFSFeatureTypeList {
    /**
     * Indexed helpers over the live feature type list; the index methods follow the usual list
     * bounds rules.
     */
    public void addFeatureType(TLcdWFSFeatureType aFeatureType) {
        getFeatureType().add(aFeatureType);
    }

    public int getFeatureTypeCount() {
        return getFeatureType().size();
    }

    public void removeFeatureType(int aIndex) {
        getFeatureType().remove(aIndex);
    }

    public TLcdWFSFeatureType getFeatureType(int aIndex) {
        // The cast assumes every entry was added as a TLcdWFSFeatureType.
        return getFeatureType().get(aIndex);
    }
}
