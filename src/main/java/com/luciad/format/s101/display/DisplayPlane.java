/*
 * Two display planes, each tied to a fixed text label. value and toString both return that label,
 * and fromLabel maps a label back to its constant.
 */
package com.luciad.format.s101.display;

public enum DisplayPlane {
    UNDER_RADAR("UnderRadar"),
    OVER_RADAR("OverRadar");

    private final String label;

    DisplayPlane(String label) {
        this.label = label;
    }

    public String value() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Matching is exact and case-sensitive: "OverRadar" gives OVER_RADAR, "overradar" throws
     * IllegalArgumentException, and null returns null.
     */
    public static DisplayPlane fromLabel(String label) {
        if (label == null) {
            return null;
        }
        for (DisplayPlane m : DisplayPlane.values()) {
            if (m.value().equals(label)) {
                return m;
            }
        }
        throw new IllegalArgumentException(label + " is not in the expected range of values");
    }
}
