/*
 * Describes one feature type by its numeric code, its acronym and an ordered array of attribute
 * definitions, and links it to a data type that falls back to the core object type. The
 * index-based accessors read straight from that array, so valid indexes run from zero to the
 * attribute count minus one. indexOfAttribute maps an acronym back to such an index. Equality and
 * hash code depend on the code alone, so two instances with the same code compare equal even when
 * their acronyms or attributes differ.
 */
package com.luciad.format.s57;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataType;

/**
 * A feature type, identified by an acronym and a numeric code, together with
 * the definitions of its attributes.
 */
public class S57FeatureType implements com.luciad.util.FeaturedDescriptor {
    private String acronym;
    private int code;
    private AttributeDefinition[] attributes;
    private TLcdDataType dataType;

    /**
     * Rejects a null attribute array up front, because every attribute accessor reads the array
     * directly.
     */
    public S57FeatureType(int code, String acronym, AttributeDefinition[] attributes, TLcdDataType dataType) {
        if (attributes == null) {
            throw new NullPointerException();
        }
        this.acronym = acronym;
        this.code = code;
        this.attributes = attributes;
        // A null data type is replaced by the core object type, so getDataType does not return
        // null for instances built here.
        this.dataType = (dataType != null ? dataType : TLcdCoreDataTypes.OBJECT_TYPE);
    }

    /**
     * Leaves the acronym and attribute array null, so setAttributes must be called before any
     * attribute accessor is used.
     */
    S57FeatureType() {
        this.dataType = TLcdCoreDataTypes.OBJECT_TYPE;
    }

    public TLcdDataType getDataType() {
        return dataType;
    }

    void setDataType(TLcdDataType dataType) {
        this.dataType = dataType;
    }

    public String getAcronym() {
        return acronym;
    }

    void setAcronym(String acronym) {
        this.acronym = acronym;
    }

    public int getCode() {
        return code;
    }

    void setCode(int code) {
        this.code = code;
    }

    public AttributeDefinition getAttribute(int index) {
        return attributes[index];
    }

    public int getAttributeCount() {
        return attributes.length;
    }

    void setAttributes(AttributeDefinition[] attributes) {
        this.attributes = attributes;
    }

    /**
     * Returns the Java class of the attribute at the specified index.
     *
     * @param index specify the index of the Attribute
     * @return the Java class of the attribute
     */
    public Class getAttributeClass(int index) {
        return attributes[index].getType().getValueClass();
    }

    /**
     * Counts attributes, just as getAttributeCount does.
     */
    public int getFeatureCount() {
        return attributes.length;
    }

    /**
     * Linear scan that returns the first matching position, or -1 when no attribute has that
     * acronym.
     */
    public int indexOfAttribute(String acronym) {
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i].getAcronym().equals(acronym)) {
                return i;
            }
        }
        return -1;
    }

    public String getAttributeAcronym(int index) {
        return attributes[index].getAcronym();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final S57FeatureType s57FeatureType = (S57FeatureType) o;

        return code == s57FeatureType.code;
    }

    @Override
    public int hashCode() {
        return code;
    }

    @Override
    public String toString() {
        return acronym;
    }
}
