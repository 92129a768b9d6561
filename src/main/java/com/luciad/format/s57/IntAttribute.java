/*
 * Holds one int value for an S-57 attribute definition, exposed as decimal text and as an int or a
 * float.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s57.AttributeBase;

public class IntAttribute extends AttributeBase implements TextValue {
    private int value;

    public IntAttribute(AttributeDefinition attribute, int value) {
        super(attribute);
        this.value = value;
    }

    @Override
    public String getDescription() {
        return Integer.toString(value);
    }

    @Override
    public int getIntValue() {
        return value;
    }

    @Override
    public float getFloatValue() {
        // Large magnitudes can round, e.g. 16777217 becomes 16777216.0f.
        return (float) value;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof IntAttribute) {
            IntAttribute other = (IntAttribute) o;
            // Equal only when the base attribute fields match and the int values are the same.
            return value == other.value;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + value;
    }
}
