/*
 * Three colour palettes, each tied to a fixed text label. value and toString both return that
 * label, and fromLabel maps a label back to its constant.
 */
package com.luciad.format.s101.display;

public enum DisplayMode {
    DAY("Day"),
    DUSK("Dusk"),
    NIGHT("Night");

    private final String label;

    DisplayMode(String label) {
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
     * Matching is exact and case-sensitive: "Night" gives NIGHT, "night" throws
     * IllegalArgumentException, and null returns null.
     */
    public static DisplayMode fromLabel(String label) {
        if (label == null) {
            return null;
        }
        for (DisplayMode m : DisplayMode.values()) {
            if (m.value().equals(label)) {
                return m;
            }
        }
        throw new IllegalArgumentException(label + " is not in the expected range of values");
    }
}
