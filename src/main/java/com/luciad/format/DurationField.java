package com.luciad.format;

import com.luciad.util.KeyValuePair;

import java.time.temporal.ChronoUnit;
import java.util.List;

/**
 * A single field of a {@link DurationFormat} pattern
 */
class DurationField {

    /**
     * The unit of the field
     */
    final ChronoUnit unit;

    /**
     * The zero-padded option of the field
     */
    boolean zeroPadded;

    /**
     * The width (i.e. number of digits) of the field
     */
    int width;

    /**
     * The number of fraction digits of the field, and whether exactly that number is always used
     */
    KeyValuePair<Integer, Boolean> precision;

    /**
     * The list of accepted separators for the field
     */
    List<String> separators;

    /**
     * Constructor
     *
     * @param aUnit The unit of the field
     */
    DurationField(ChronoUnit aUnit) {
        // Only the unit is set here. DurationFormat's constructor fills width, padding, precision
        // and separators right after creation.
        unit = aUnit;
    }
}
