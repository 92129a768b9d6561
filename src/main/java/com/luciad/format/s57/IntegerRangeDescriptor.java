/*
 * Attribute definition with an int range that defaults to the full int range; its setters are
 * package-private, so only this package narrows it.
 */
package com.luciad.format.s57;

public class IntegerRangeDescriptor extends AttributeDefinition {
    private int min = Integer.MIN_VALUE;
    private int max = Integer.MAX_VALUE;

    IntegerRangeDescriptor() {
        // empty
    }

    public int getMin() {
        return min;
    }

    void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    void setMax(int max) {
        this.max = max;
    }
}
