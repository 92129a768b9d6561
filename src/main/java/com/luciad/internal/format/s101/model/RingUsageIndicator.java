/*
 * Lists the two ring roles, Exterior and Interior, each carrying an int code read from
 * S100_CellDecoderJNI when the class loads. swigValue sends a constant's code to native calls, and
 * swigToEnum maps a returned code back to its constant.
 */
package com.luciad.internal.format.s101.model;

public enum RingUsageIndicator {
    Exterior(S100_CellDecoderJNI.RingUsageIndicator_Exterior_get()),
    Interior(S100_CellDecoderJNI.RingUsageIndicator_Interior_get());

    public final int swigValue() {
        return swigValue;
    }

    /**
     * Lookup by index comes first: if Interior sits at index 1 and carries code 1, swigToEnum(1)
     * returns it directly. A code that neither constant carries fails both the index check and the
     * scan, and throws IllegalArgumentException.
     */
    public static RingUsageIndicator swigToEnum(int swigValue) {
        RingUsageIndicator[] swigValues = RingUsageIndicator.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (RingUsageIndicator swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + RingUsageIndicator.class + " with value " + swigValue);
    }

    private RingUsageIndicator() {
        this.swigValue = SwigNext.next++;
    }

    /**
     * SwigNext.next becomes code+1, so a later constant declared without a code would take the
     * next value.
     */
    private RingUsageIndicator(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    private RingUsageIndicator(RingUsageIndicator swigEnum) {
        this.swigValue = swigEnum.swigValue;
        SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    // Holds the value given to the next constant declared without an explicit one.
    static class SwigNext {
        private SwigNext() {
        }

        static int next = 0;
    }

}
