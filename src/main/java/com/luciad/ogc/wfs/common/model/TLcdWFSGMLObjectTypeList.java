/*
 * Adds indexed add, count, remove and get methods for GML object types, each delegating straight
 * to the inherited list, so changes show up in that list directly.
 */
package com.luciad.ogc.wfs.common.model;

/**
 * List of GML object types, extending {@link ALcdWFSGMLObjectTypeList} with
 * indexed accessors.
 */
public class TLcdWFSGMLObjectTypeList extends ALcdWFSGMLObjectTypeList {
    public void addGMLObjectType(TLcdWFSGMLObjectType aGMLObjectType) {
        getGMLObjectType().add(aGMLObjectType);
    }

    public int getGMLObjectTypeCount() {
        return getGMLObjectType().size();
    }

    public void removeGMLObjectType(int aIndex) {
        getGMLObjectType().remove(aIndex);
    }

    public TLcdWFSGMLObjectType getGMLObjectType(int aIndex) {
        return getGMLObjectType().get(aIndex);
    }
}
