package com.luciad.format.s57;

/**
 * This class collects constant values used in S-57 records.
 */
public class S57Codes {
    // Status
    public static final int STATUS_ON = 1;
    public static final int STATUS_OFF = 2;
    /**
     * 255 marks a missing or unknown status value.
     */
    public static final int STATUS_UNKNOWN = 255;
    // Type
    public static final int TYPE_PRIMARY = 1;
    public static final int TYPE_SECONDARY = 2;
    public static final int TYPE_TERTIARY = 3;
    // Orientation
    public static final int ORIENT_FORWARD = 1;
    public static final int ORIENT_REVERSE = 2;
    /**
     * 255 marks a missing or unknown orientation, the same as STATUS_UNKNOWN.
     */
    public static final int ORIENT_UNKNOWN = 255;

    /**
     * Holds constants only and is never instantiated.
     */
    private S57Codes() {
    }
}
