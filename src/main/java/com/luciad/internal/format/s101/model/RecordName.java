/*
 * Lists the record kinds, each carrying an int code fetched from S100_CellDecoderJNI when the
 * class loads. swigValue gives a constant's code, and swigToEnum turns a code back into its
 * constant.
 */
package com.luciad.internal.format.s101.model;

public enum RecordName {
    Feature(S100_CellDecoderJNI.RecordName_Feature_get()),
    Point(S100_CellDecoderJNI.RecordName_Point_get()),
    MultiPoint(S100_CellDecoderJNI.RecordName_MultiPoint_get()),
    Curve(S100_CellDecoderJNI.RecordName_Curve_get()),
    CompositeCurve(S100_CellDecoderJNI.RecordName_CompositeCurve_get()),
    Surface(S100_CellDecoderJNI.RecordName_Surface_get()),
    InformationType(S100_CellDecoderJNI.RecordName_InformationType_get());

    public final int swigValue() {
        return swigValue;
    }

    /**
     * The fast path is used when a code equals its constant's position. For example, if Curve sits
     * at index 3 and carries code 3, swigToEnum(3) takes it directly. Otherwise every constant is
     * scanned, and if none matches, an IllegalArgumentException is thrown.
     */
    public static RecordName swigToEnum(int swigValue) {
        RecordName[] swigValues = RecordName.class.getEnumConstants();
        if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
            return swigValues[swigValue];
        for (RecordName swigEnum : swigValues)
            if (swigEnum.swigValue == swigValue)
                return swigEnum;
        throw new IllegalArgumentException("No enum " + RecordName.class + " with value " + swigValue);
    }

    private RecordName() {
        this.swigValue = SwigNext.next++;
    }

    /**
     * SwigNext.next is set to code+1, so a constant declared later without a code would follow on;
     * if Surface carried 5, next would become 6.
     */
    private RecordName(int swigValue) {
        this.swigValue = swigValue;
        SwigNext.next = swigValue+1;
    }

    private RecordName(RecordName swigEnum) {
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
