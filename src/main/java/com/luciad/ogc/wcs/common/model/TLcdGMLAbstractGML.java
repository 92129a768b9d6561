/*
 * Stores the common GML object state: an id, a description, and two ordered lists, one of metadata
 * properties and one of name codes, each held in a Vector. Bulk setters clear a list and then
 * refill it through the single-item add methods, so a subclass that overrides an add method also
 * controls what the bulk setters accept.
 */
package com.luciad.ogc.wcs.common.model;

import com.luciad.format.gml3.model.base.ILcdGML3AbstractGML;
import com.luciad.format.gml3.model.base.ILcdGML3Code;
import com.luciad.format.gml3.model.base.ILcdGML3MetaDataProperty;
import com.luciad.format.gml3.model.base.ILcdGML3StringOrRef;

import java.util.Vector;

class TLcdGMLAbstractGML implements ILcdGML3AbstractGML {

    public String getId() {
        return id;
    }

    public void setId(String aId) {
        id = aId;
    }

    private String id;

    public void addMetaDataProperty(ILcdGML3MetaDataProperty aMetaDataProperty) {
        metaDataProperties.addElement(aMetaDataProperty);
    }

    public int getMetaDataPropertyCount() {
        return metaDataProperties.size();
    }

    /**
     * Elements after aIndex shift down by one; an index outside 0 to count-1 makes the Vector
     * throw.
     */
    public void removeMetaDataProperty(int aIndex) {
        metaDataProperties.removeElementAt(aIndex);
    }

    public ILcdGML3MetaDataProperty getMetaDataProperty(int aIndex) {
        // The cast always succeeds only while every stored element went in through the typed add
        // method.
        return (ILcdGML3MetaDataProperty) metaDataProperties.elementAt(aIndex);
    }

    /**
     * the metadata-properties that are valid for this object
     */
    private Vector metaDataProperties = new Vector();
    public ILcdGML3StringOrRef getDescription() {
        return description;
    }

    public void setDescription(ILcdGML3StringOrRef aDescription) {
        description = aDescription;
    }

    private ILcdGML3StringOrRef description;

    /**
     * Clears first, then adds each code in order; a null array throws NullPointerException after
     * the list has already been emptied.
     */
    public void setNames(ILcdGML3Code[] aILcdGML3Codes) {
        names.removeAllElements();
        for (int i = 0; i < aILcdGML3Codes.length; i++) {
            ILcdGML3Code iLcdGML3Code = aILcdGML3Codes[i];
            addName(iLcdGML3Code);

        }

    }

    /**
     * the vector of ILcdGML3Code representing the names of the object
     */
    private Vector names = new Vector();

    public void addName(ILcdGML3Code aName) {
        names.addElement(aName);
    }

    public int getNameCount() {
        return names.size();
    }

    public void setMetaDataProperties(ILcdGML3MetaDataProperty[] aILcdGML3MetaDataProperties) {
        // Adds go through addMetaDataProperty, so TLcdWCSAbstractDescriptionBase's override
        // applies; it throws IllegalArgumentException on a non-TLcdWCSMetadataLink and leaves the
        // list holding only the items added before it.
        metaDataProperties.removeAllElements();
        for (int i = 0; i < aILcdGML3MetaDataProperties.length; i++) {
            ILcdGML3MetaDataProperty iLcdGML3MetaDataProperty = aILcdGML3MetaDataProperties[i];
            addMetaDataProperty(iLcdGML3MetaDataProperty);
        }

    }

    public void removeName(int aIndex) {
        names.removeElementAt(aIndex);
    }

    public ILcdGML3Code getName(int aIndex) {
        return (ILcdGML3Code) names.elementAt(aIndex);
    }

}
