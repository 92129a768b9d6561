package com.luciad.ogc.wfs.common.model;

import com.luciad.format.xml.TLcdXMLName;
import com.luciad.ogc.ows.model.TLcdOWSKeywords;

/**
 * Metadata about a GML object type offered by a WFS, extending
 * {@link ALcdWFSGMLObjectType} with a name and keyword accessors.
 */
public class TLcdWFSGMLObjectType extends ALcdWFSGMLObjectType {
    /**
     * The name is a plain field on this object, not a data property, so it is kept apart from the
     * data model values.
     */
    private TLcdXMLName name;

    public TLcdXMLName getName() {
        return this.name;
    }

    public void setName(TLcdXMLName aName) {
        this.name = aName;
    }

    public void addKeywords(TLcdOWSKeywords aKeywords) {
        getKeywords().add(aKeywords);
    }

    public int getKeywordsCount() {
        return getKeywords().size();
    }

    public void removeKeywords(int aIndex) {
        getKeywords().remove(aIndex);
    }

    /**
     * The cast assumes every keyword entry is a TLcdOWSKeywords.
     */
    public TLcdOWSKeywords getKeywords(int aIndex) {
        return getKeywords().get(aIndex);
    }
}
