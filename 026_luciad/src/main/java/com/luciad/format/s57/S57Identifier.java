/*
 * Holds an object class code and a list of attribute values keyed by attribute code, exposed
 * through the Spatial interface. The row count is the class code, the columns are the attributes
 * in insertion order, getRing reads by position and getHole looks up by code. overlaps works as a
 * pattern match against another Spatial, and getFeature parses stored values with the types
 * defined in the descriptor; features cannot be set.
 */
package com.luciad.format.s57;

import com.luciad.util.Featured;

import java.util.ArrayList;
import java.util.List;

/**
 * Identifies an S-57 object class together with a set of attribute values.
 */
public class S57Identifier implements Spatial, Featured {

    private S57FeatureType descriptor;
    private List<TextValue> attributes;

    public S57Identifier(int aCode) {
        attributes = new ArrayList<TextValue>();
        // Descriptor with the given code, an empty name and no attribute definitions, so
        // getFeatureCount returns 0.
        descriptor = new S57FeatureType(aCode, "", new AttributeDefinition[0], null);
    }

    public S57Identifier(S57FeatureType aDescriptor) {
        attributes = new ArrayList<TextValue>();
        descriptor = aDescriptor;
    }

    @Override
    public long getKey() {
        return -1;
    }

    public S57FeatureType getDescriptor() {
        return descriptor;
    }

    public void addAttribute(TextValue aAttribute) {
        // At most one value per code is kept: adding code 5 again removes the earlier code-5 value
        // first, and the new one goes to the end of the list.
        TextValue attribute = getHole(aAttribute.getCode());
        if (attribute != null) {
            removeAttribute(attribute);
        }
        attributes.add(aAttribute);
    }

    public void removeAttribute(TextValue aAttribute) {
        if (!attributes.remove(aAttribute)) {
            throw new IllegalArgumentException("The specified attribute is not part of this S-57 identifier.");
        }
    }

    //
    // Implementation of the Spatial interface.
    //

    @Override
    public int getRowCount() {
        return descriptor.getCode();
    }

    @Override
    public int getColumnCount() {
        return attributes.size();
    }

    @Override
    public TextValue getRing(int aIndex) {
        return attributes.get(aIndex);
    }

    @Override
    public TextValue getHole(int aIndex) {
        // Linear scan that returns the first attribute whose code equals aIndex, which is a code
        // rather than a position, or null when none matches.
        for (int i = 0; i < getColumnCount(); i++) {
            if (getRing(i).getCode() == aIndex) {
                return getRing(i);
            }
        }
        return null;
    }

    @Override
    public boolean overlaps(Spatial aObj) {
        // Class codes must match, then every attribute of this identifier must be found in aObj;
        // extra attributes in aObj are ignored, so an identifier with no attributes overlaps any
        // object of the same class.
        if (aObj.getRowCount() != getRowCount()) {
            return false;
        }
        for (int i = 0; i < getColumnCount(); i++) {
            if (!matchesAttribute(aObj, getRing(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean canSetFeature(int aIndex) {
        return false;
    }

    @Override
    public Object getFeature(int aIndex) throws IndexOutOfBoundsException {
        // aIndex selects an attribute definition in the descriptor; its code picks the stored
        // value, whose description is parsed by that definition's type, or null is returned if no
        // value with that code was added.
        int code = descriptor.getAttribute(aIndex).getCode();
        for (int i = 0; i < attributes.size(); i++) {
            if (attributes.get(i).getCode() == code) {
                String desc = attributes.get(i).getDescription();
                return descriptor.getAttribute(aIndex).getType().parseValue(desc, false);
            }
        }
        return null;
    }

    @Override
    public int getFeatureCount() {
        return descriptor.getAttributeCount();
    }

    @Override
    public void setFeature(int aIndex, Object aFeature) throws IllegalArgumentException {
        // Not supported
        throw new IllegalArgumentException();
    }

    //
    // Object methods
    //

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        S57Identifier that = (S57Identifier) o;

        if (descriptor != null ? !descriptor.equals(that.descriptor) : that.descriptor != null) return false;
        // List equality depends on order, so the same attributes added in another order compare
        // unequal.
        if (!attributes.equals(that.attributes)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (descriptor != null ? descriptor.hashCode() : 0);
        result = 31 * result + attributes.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("object class=").append(getRowCount()).append(", attributes(code/value)={");
        for (int i = 0; i < getColumnCount(); i++) {
            TextValue attribute = this.getRing(i);
            sb.append("(").append(attribute.getCode()).append("/");
            sb.append(attribute.getDescription()).append(")");
        }
        sb.append("}");

        return sb.toString();
    }

    private boolean matchesAttribute(Spatial aObject, TextValue aAttribute) {
        for (int i = 0; i < aObject.getColumnCount(); i++) {
            TextValue lTextValue = aObject.getRing(i);
            // A pattern attribute with an empty description matches any value of the same code;
            // e.g. (5/"") matches (5/"3"), while (5/"2") does not.
            if (lTextValue.getCode() == aAttribute.getCode() &&
                (aAttribute.getDescription().equals("") ||
                 lTextValue.getDescription().equals(aAttribute.getDescription()))) {
                return true;
            }
        }
        return false;
    }

}
