/*
 * Attribute definition carrying a float minimum and maximum, settable only from within this
 * package; until set they keep the field defaults.
 */
package com.luciad.format.s57;

public class FloatRangeDescriptor extends AttributeDefinition {
    private float min = Float.MIN_VALUE;
    private float max = Float.MAX_VALUE;

    FloatRangeDescriptor() {
        // empty
    }

    public float getMin() {
        return min;
    }

    void setMin(float min) {
        this.min = min;
    }

    public float getMax() {
        return max;
    }

    void setMax(float max) {
        this.max = max;
    }
}
