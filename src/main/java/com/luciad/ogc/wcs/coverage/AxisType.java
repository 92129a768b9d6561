package com.luciad.ogc.wcs.coverage;

import java.util.Hashtable;

/**
 * Closed set of four constants, so identity comparison with == is enough. The constructor is
 * private, so no other instances can exist.
 */
public final class AxisType {

    /** closed lower and upper bound */
    public static final AxisType CLOSED = new AxisType("closed");

    /** open lower and upper bound */
    public static final AxisType OPEN = new AxisType("open");

    /** open lower bound, closed upper bound */
    public static final AxisType OPEN_CLOSED = new AxisType("open-closed");

    /** closed lower bound, open upper bound */
    public static final AxisType CLOSED_OPEN = new AxisType("closed-open");

    private final String label;
    /**
     * Declared after the constants, but the static block below runs after both, so the constants
     * are already built when they are registered.
     */
    private static final Hashtable BY_LABEL = new Hashtable();

    static {
        BY_LABEL.put(CLOSED.label, CLOSED);
        BY_LABEL.put(OPEN.label, OPEN);
        BY_LABEL.put(OPEN_CLOSED.label, OPEN_CLOSED);
        BY_LABEL.put(CLOSED_OPEN.label, CLOSED_OPEN);
    }

    private AxisType(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Returns null both for a null label and for an unknown one. Matching is exact and
     * case-sensitive; for example "Open" finds nothing.
     */
    public static AxisType fromLabel(String label) {
        if (label != null) {
            return (AxisType) BY_LABEL.get(label);
        } else {
            return null;
        }
    }
}
