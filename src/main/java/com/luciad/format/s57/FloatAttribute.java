/*
 * Holds one float value for an S-57 attribute definition, exposing it as text and as int or float
 * views of the same value.
 */
package com.luciad.format.s57;

import com.luciad.internal.format.s57.AttributeBase;

public class FloatAttribute extends AttributeBase implements TextValue {
    private float value;

    public FloatAttribute(AttributeDefinition attribute, float value) {
        super(attribute);
        this.value = value;
    }

    @Override
    public String getDescription() {
        // Infinite and NaN values have no text. A whole value prints without a fraction, e.g. 3.0f
        // gives "3" while 2.5f gives "2.5".
        if (!Float.isFinite(value)) {
            return "";
        } else if (value % 1.0f == 0f) {
            return Integer.toString((int)value);
        } else {
            return Float.toString(value);
        }
    }

    @Override
    public int getIntValue() {
        // Truncates toward zero, e.g. -2.7f gives -2.
        return (int) value;
    }

    @Override
    public float getFloatValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        if (super.equals(o) && o instanceof FloatAttribute) {
            FloatAttribute other = (FloatAttribute) o;
            // Float.compare treats NaN as equal to itself, which matches floatToIntBits in
            // hashCode.
            return Float.compare(value, other.value) == 0;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return 31 * super.hashCode() + Float.floatToIntBits(value);
    }
}
