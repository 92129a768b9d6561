/*
 * Adapts an S-57 record to the ILcdDataObject model. Values are read and written as text
 * attributes of the wrapped Spatial identifier, looked up by the attribute code in each property's
 * AttributeAnnotation. The FeatureBuilder methods fill in the identifier, a record number and an
 * Edge array, which the accessor methods return. Editing and a known data type need the identifier
 * to be a FeatureIdentifier. The FeatureContainer methods forward to the identifier when it is a
 * FeatureContainer and throw otherwise.
 */
package com.luciad.format.s57;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.datamodel.TLcdUnknownDataTypes;
import com.luciad.internal.datamodel.DataObjectSupport;
import com.luciad.util.FeatureContainer;
import com.luciad.util.ILcdCloneable;

import java.util.Collections;

public class AttributeTable implements ILcdDataObject, FeatureBuilder, FeatureContainer, ILcdCloneable {

    /**
     * Set by addEntry and null until then, so value and feature lookups assume addEntry has run.
     */
    private Spatial identifier;
    /**
     * Set by removeEntry and returned by getNodeCount.
     */
    private int recordIndex;
    /**
     * Set by addEdges; null means no edges.
     */
    private Edge[] properties;

    @Override
    public TLcdDataType getDataType() {
        // Identifiers other than FeatureIdentifier carry no object class, so the type falls back
        // to the unknown type.
        return identifier instanceof FeatureIdentifier
               ? ((FeatureIdentifier)identifier).getObjectClass().getDataType()
               : TLcdUnknownDataTypes.UNKNOWN_TYPE;
    }

    @Override
    public Object getValue(TLcdDataProperty aProperty) {
        DataObjectSupport.checkProperty(this, aProperty);

        // getHole returns the attribute with the descriptor's code, or null. A present attribute's
        // text is parsed by the descriptor's type with the flag true. A missing one yields an
        // empty list for collection properties and null otherwise, so collection properties never
        // read as null.
        AttributeDefinition descriptor = getAttributeDescriptor(aProperty);
        TextValue hole = identifier.getHole(descriptor.getCode());
        if (hole != null) {
            return descriptor.getType().parseValue(hole.getDescription(), true);
        } else {
            return aProperty.isCollection() ? Collections.emptyList() : null;
        }
    }

    public Object getValue(String aName) {
        return DataObjectSupport.getValueByName(this, aName);
    }

    @Override
    public void setValue(TLcdDataProperty aProperty, Object aValue) {
        DataObjectSupport.checkProperty(this, aProperty);

        AttributeDefinition descriptor = getAttributeDescriptor(aProperty);
        // A non-null value is stored as its toString text. FeatureIdentifier.addAttribute drops
        // any attribute with the same code and inserts the new one in code order, keeping the
        // sorted order that getHole's early exit depends on. A null value removes the attribute if
        // present and otherwise does nothing.
        if (identifier instanceof FeatureIdentifier) {
            FeatureIdentifier featureIdentifier = (FeatureIdentifier)identifier;
            if (aValue != null) {
                featureIdentifier.addAttribute(new TextAttribute(descriptor, aValue.toString()));
            } else {
                TextValue hole = featureIdentifier.getHole(descriptor.getCode());
                if (hole != null) {
                    featureIdentifier.removeAttribute(hole);
                }
            }
        } else {
            throw new UnsupportedOperationException(
                    "Editing is only supported if the identifier of this object is an instance of TLcdS57Identifier.");
        }
    }

    public void setValue(String aName, Object aValue) {
        DataObjectSupport.setValueByName(this, aName, aValue);
    }

    public boolean hasValue(TLcdDataProperty aProperty) {
        return DataObjectSupport.hasValue(this, aProperty);
    }

    public boolean hasValue(String aName) {
        return DataObjectSupport.hasValueByName(this, aName);
    }

    @Override
    public boolean canSetFeature(int i) {
        // This and the next three methods throw IndexOutOfBoundsException without a
        // FeatureContainer identifier, even getFeatureCount, so a zero count cannot signal
        // absence.
        if (identifier instanceof FeatureContainer) {
            return ((FeatureContainer)identifier).canSetFeature(i);
        } else {
            throw new IndexOutOfBoundsException("No features available");
        }
    }

    @Override
    public Object getFeature(int i) throws IndexOutOfBoundsException {
        if (identifier instanceof FeatureContainer) {
            return ((FeatureContainer)identifier).getFeature(i);
        } else {
            throw new IndexOutOfBoundsException("No features available");
        }
    }

    @Override
    public int getFeatureCount() {
        if (identifier instanceof FeatureContainer) {
            return ((FeatureContainer)identifier).getFeatureCount();
        } else {
            throw new IndexOutOfBoundsException("No features available");
        }
    }

    @Override
    public void setFeature(int i, Object aValue) throws IllegalArgumentException {
        if (identifier instanceof FeatureContainer) {
            ((FeatureContainer)identifier).setFeature(i, aValue);
        } else {
            throw new IndexOutOfBoundsException("No features available");
        }
    }

    @Override
    public void addEntry(Spatial row) {
        identifier = row;
    }

    @Override
    public void removeEntry(int id) {
        recordIndex = id;
    }

    @Override
    public void addEdges(Edge[] edges) {
        properties = edges;
    }

    @Override
    public Spatial getGeometry() {
        return identifier;
    }

    @Override
    public int getNodeCount() {
        return recordIndex;
    }

    @Override
    public int getEdgeCount() {
        return 3;
    }

    /**
     * Counts entries of the array set by addEdges, and is 0 when none was set.
     */
    @Override
    public int getFaceCount() {
        return properties == null ? 0 : properties.length;
    }

    @Override
    public Edge getEdge(int i) {
        // With no edges every index is out of range; otherwise array indexing checks the bounds.
        if (properties == null) {
            throw new IndexOutOfBoundsException("Index: " + i + ", Size: 0");
        }
        return properties[i];
    }

    @Override
    public Object clone() {
        try {
            // A FeatureIdentifier is cloned, and its clone copies the attribute array, so setValue
            // on the copy leaves the original unchanged. Other identifier types stay shared. The
            // Edge array is copied, but its elements are shared.
            AttributeTable clone = (AttributeTable)super.clone();
            if (identifier instanceof FeatureIdentifier) {
                clone.identifier = (Spatial)((FeatureIdentifier)identifier).clone();
            }
            if (properties != null) {
                clone.properties = (Edge[])properties.clone();
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(this.getClass() + " not cloneable.");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        if (!super.equals(o)) return false;

        AttributeTable that = (AttributeTable)o;

        if (identifier != null ? !identifier.equals(that.identifier) : that.identifier != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (identifier != null ? identifier.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // A FeatureIdentifier renders as its object class acronym; anything else renders as "S-57
        // line: " plus the identifier's toString.
        if (identifier instanceof FeatureIdentifier) {
            return ((FeatureIdentifier)identifier).getObjectClass().getAcronym();
        } else {
            return "S-57 line: " + identifier;
        }
    }

    /**
     * Properties must come from a data model built with AttributeAnnotation; without it no
     * attribute code can be found, hence the IllegalArgumentException.
     */
    private AttributeDefinition getAttributeDescriptor(TLcdDataProperty aProperty) {
        AttributeAnnotation attributDescriptorAnnotation = aProperty.getAnnotation(AttributeAnnotation.class);
        if (attributDescriptorAnnotation != null) {
            return attributDescriptorAnnotation.getDefinition();
        }
        throw new IllegalArgumentException("The data model does not have the required S-57 annotations.");
    }
}
