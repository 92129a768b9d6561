package com.luciad.format.jpeg2000;

/**
 * An enumeration of the different JP2 box types.
 */
public enum BoxType {

    /**
     * An XML box.
     */
    XML,

    /**
     * A UUID box.
     */
    UUID,

    /**
     * An association ASOC box.
     */
    ASSOC,

    /**
     * A labeling LBL box.
     */
    LABEL
}
