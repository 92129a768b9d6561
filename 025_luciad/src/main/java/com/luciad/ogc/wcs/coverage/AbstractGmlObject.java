/*
 * Holds the shared state of a GML object: an identifier, a reference system, and two ordered lists
 * addressed by index, one of xlink references and one of features, each backed by a Vector.
 * setReferences and setFeatures empty their list and then append each array element in order
 * through addReference or addFeature, so a subclass that overrides those methods sees every
 * element. An index outside the list makes the get and remove methods throw
 * ArrayIndexOutOfBoundsException, following Vector rules.
 */
package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.base.GmlFeature;
import com.luciad.format.gml3.model.base.GmlObject;
import com.luciad.format.gml3.model.base.GmlSrsReference;
import com.luciad.format.gml3.model.base.GmlXlink;

import java.util.Vector;

class AbstractGmlObject implements GmlObject {

    public String getId() {
        return identifier;
    }

    public void setId(String id) {
        this.identifier = id;
    }

    private String identifier;

    public void addReference(GmlXlink ref) {
        references.addElement(ref);
    }

    public int referenceCount() {
        return references.size();
    }

    public void removeReference(int ind) {
        references.removeElementAt(ind);
    }

    public GmlXlink getReference(int ind) {
        return (GmlXlink) references.elementAt(ind);
    }

    private Vector references = new Vector();

    public GmlSrsReference getReferenceSystem() {
        return referenceSystem;
    }

    public void setReferenceSystem(GmlSrsReference srs) {
        this.referenceSystem = srs;
    }

    private GmlSrsReference referenceSystem;

    /**
     * The list is emptied before items.length is read, so a null array leaves it empty and then
     * throws NullPointerException.
     */
    public void setFeatures(GmlFeature[] items) {
        featureList.removeAllElements();
        for (int i = 0; i < items.length; i++) {
            addFeature(items[i]);
        }
    }

    public void addFeature(GmlFeature item) {
        featureList.addElement(item);
    }

    public int featureCount() {
        return featureList.size();
    }

    /**
     * This calls the overridable addReference. In TypedEntryList that override throws
     * IllegalArgumentException on any element that is not an IsoMetadataRef, so the list keeps
     * only the elements added before that one.
     */
    public void setReferences(GmlXlink[] items) {
        references.removeAllElements();
        for (int i = 0; i < items.length; i++) {
            addReference(items[i]);
        }
    }

    public void removeFeature(int ind) {
        featureList.removeElementAt(ind);
    }

    public GmlFeature getFeature(int ind) {
        return (GmlFeature) featureList.elementAt(ind);
    }

    private Vector featureList = new Vector();
}
