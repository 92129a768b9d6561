package com.luciad.format.s57;

import com.luciad.util.FeatureContainer;
import com.luciad.util.ILcdCloneable;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Identifies an S-57 feature by its object class and attribute values.
 */
public class FeatureIdentifier implements Spatial, FeatureContainer, ILcdCloneable, Serializable {

    /**
     * Attributes are kept sorted by ascending code. getHole and containsAttribute stop scanning
     * early and depend on that order.
     */
    static final long serialVersionUID = -3347540247952629073L;
    private S57FeatureType objectClass;
    private TextValue[] attributes;
    private final int index;
    private final long key;

    /**
     * Creates an identifier based on an object class code and a number of attribute values.
     *
     * @param objectClassCode a code identifying an object class
     * @param attributes      the attributes set on the object
     */
    public FeatureIdentifier(int objectClassCode, TextValue[] attributes) {
        // The object class has no attribute definitions, so getFeatureCount returns 0.
        this(new S57FeatureType(objectClassCode, "", new AttributeDefinition[0], null), attributes, -1);
    }

    /**
     * Creates an identifier based on the given object class and a number of attribute values.
     *
     * @param objectClass the object class of the identified object
     * @param attributes  the attributes set on the object
     */
    public FeatureIdentifier(S57FeatureType objectClass, TextValue[] attributes) {
        this(objectClass, attributes, -1);
    }

    /**
     * Creates an identifier based on the given object class and a number of attribute values.
     *
     * @param objectClass the object class of the identified object
     * @param attributes  the attributes set on the object
     * @param index       the index parameter
     */
    public FeatureIdentifier(S57FeatureType objectClass, TextValue[] attributes, int index) {
        // Index and key both default to -1.
        this(objectClass, attributes, index, -1);
    }

    /**
     * Creates an identifier based on the given object class and a number of attribute values.
     *
     * @param objectClass the object class of the identified object
     * @param attributes  the attributes set on the object
     * @param index       the index parameter
     * @param key         the key parameter
     */
    public FeatureIdentifier(S57FeatureType objectClass, TextValue[] attributes, int index, long key) {
        // A null class is replaced by a code-0 type, so objectClass is never null after
        // construction.
        if (objectClass == null) {
            objectClass = new S57FeatureType(0, "", new AttributeDefinition[0], null);
        }
        this.objectClass = objectClass;
        // The caller's array is stored but never written to. Edits always replace this field with
        // a new array.
        this.attributes = attributes;
        this.index = index;
        this.key = key;
    }

    /**
     * Returns the index of this object in the S-57 data storage, if any, or <code>-1</code> otherwise.
     *
     * @return the index of this object in its model, or <code>-1</code>.
     */
    public int getIndex() {
        return index;
    }

    @Override
    public long getKey() {
        return key;
    }

    public S57FeatureType getObjectClass() {
        return objectClass;
    }

    /**
     * At most one attribute per code is kept: any attribute with the same code is removed first.
     * For example, adding code 7 to codes [5, 9] gives [5, 7, 9].
     */
    public void addAttribute(TextValue attribute) {
        TextValue hole = getHole(attribute.getCode());
        if (hole != null) {
            removeAttribute(hole);
        }

        // Unlike getColumnCount, this assumes the attributes array is not null.
        for (int i = 0; i < attributes.length; i++) {
            int nextCode = attributes[i].getCode();
            if (nextCode > attribute.getCode()) {
                insertAttribute(i, attribute);
                return;
            }
        }

        insertAttribute(attributes.length, attribute);
    }

    private void insertAttribute(int index, TextValue attribute) {
        TextValue[] newAtt = new TextValue[attributes.length + 1];
        System.arraycopy(attributes, 0, newAtt, 0, index);
        newAtt[index] = attribute;
        System.arraycopy(attributes, index, newAtt, index + 1, attributes.length - index);
        attributes = newAtt;
    }

    /**
     * Matches by identity, not equals. An attribute that is not present causes
     * IllegalArgumentException.
     */
    public void removeAttribute(TextValue attribute) {
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i] == attribute) {
                TextValue[] newAtt = new TextValue[attributes.length - 1];
                System.arraycopy(attributes, 0, newAtt, 0, i);
                System.arraycopy(attributes, i + 1, newAtt, i, attributes.length - i - 1);
                attributes = newAtt;
                return;
            }
        }

        throw new IllegalArgumentException("The specified attribute is not part of this S-57 identifier.");
    }

    @Override
    public int getRowCount() {
        return objectClass.getCode();
    }

    @Override
    public int getColumnCount() {
        return attributes != null ? attributes.length : 0;
    }

    @Override
    public TextValue getRing(int index) {
        return attributes[index];
    }

    @Override
    public TextValue getHole(int attributeCode) {
        int count = getColumnCount();
        for (int i = 0; i < count; i++) {
            TextValue att = attributes[i];
            int nextCode = att.getCode();
            if (nextCode == attributeCode) {
                return att;
            } else if (nextCode > attributeCode) {
                return null;
            }
        }
        return null;
    }

    /**
     * Requires the same object class code and every attribute of this identifier to be present in
     * area. The area's attributes must also be sorted by code.
     */
    @Override
    public boolean overlaps(Spatial area) {
        if (area.getRowCount() != getRowCount()) {
            return false;
        }

        for (int i = 0; i < getColumnCount(); i++) {
            if (!containsAttribute(area, getRing(i))) {
                return false;
            }
        }

        return true;
    }

    private boolean containsAttribute(Spatial area, TextValue attribute) {
        int code = attribute.getCode();
        for (int i = 0; i < area.getColumnCount(); i++) {
            TextValue otherAttribute = area.getRing(i);
            int otherCode = otherAttribute.getCode();

            if (otherCode == code) {
                // An empty description on this side matches any value with the same code.
                if (attribute.getDescription().equals("") || otherAttribute.equals(attribute)) {
                    return true;
                }
            } else if (otherCode > code) {
                return false;
            }
        }

        return false;
    }

    @Override
    public boolean canSetFeature(int i) {
        return false;
    }

    @Override
    public Object getFeature(int i) throws IndexOutOfBoundsException {
        // Here i indexes the object class's attribute definitions, not this array. If no attribute
        // has that code, the result is null.
        final int code = objectClass.getAttribute(i).getCode();
        for (int j = 0; j < attributes.length; j++) {
            TextValue atts = attributes[j];
            if (atts.getCode() == code) {
                String description = atts.getDescription();
                return objectClass.getAttribute(i).getType().parseValue(description, false);
            }
        }
        return null;
    }

    @Override
    public int getFeatureCount() {
        return objectClass.getAttributeCount();
    }

    @Override
    public void setFeature(int i, Object aValue) throws IllegalArgumentException {
        // Identifiers are read-only through this interface; canSetFeature always returns false.
        throw new IllegalArgumentException();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FeatureIdentifier that = (FeatureIdentifier)o;
        if (objectClass != null ? !objectClass.equals(that.objectClass) : that.objectClass != null) return false;
        return Arrays.equals(attributes, that.attributes);
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + (objectClass != null ? objectClass.hashCode() : 0);
        result = 31 * result + Arrays.hashCode(attributes);
        return result;
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("object class=").append(getRowCount());
        buffer.append(", attributes(code/value)={");
        for (int i = 0; i < getColumnCount(); i++) {
            TextValue value = getRing(i);
            buffer.append("(").append(value.getCode()).append("/").append(value.getDescription()).append(")");
        }
        buffer.append("}");
        return buffer.toString();
    }

    @Override
    public Object clone() {
        try {
            FeatureIdentifier clone = (FeatureIdentifier)super.clone();
            // The array is copied but the attribute objects are shared, and the array must not be
            // null. Index and key are carried over by Object.clone.
            clone.attributes = Arrays.copyOf(attributes, attributes.length);
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
