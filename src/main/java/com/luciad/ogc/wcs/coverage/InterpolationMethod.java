/*
 * Defines a closed set of interpolation methods as typed constants. The constructor is private, so
 * only the six instances here exist and they can be compared by identity. The static block
 * registers each constant in a label table, and fromLabel maps a label back to its constant.
 */
package com.luciad.ogc.wcs.coverage;

import java.util.Hashtable;

public final class InterpolationMethod {

    /** nearest neighbour value */
    public static final InterpolationMethod NEAREST_NEIGHBOR = new InterpolationMethod("nearest neighbor");

    /** bilinear interpolation */
    public static final InterpolationMethod BILINEAR = new InterpolationMethod("bilinear");

    /** bicubic interpolation */
    public static final InterpolationMethod BICUBIC = new InterpolationMethod("bicubic");

    /** lost area interpolation */
    public static final InterpolationMethod LOST_AREA = new InterpolationMethod("lost area");

    /** barycentric interpolation */
    public static final InterpolationMethod BARYCENTRIC = new InterpolationMethod("barycentric");

    /** no interpolation */
    public static final InterpolationMethod NONE = new InterpolationMethod("none");

    private final String label;
    private static final Hashtable BY_NAME = new Hashtable();

    static {
        register(NEAREST_NEIGHBOR);
        register(BILINEAR);
        register(BICUBIC);
        register(LOST_AREA);
        register(BARYCENTRIC);
        register(NONE);
    }

    private static void register(InterpolationMethod method) {
        BY_NAME.put(method.label, method);
    }

    private InterpolationMethod(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * The lookup is exact and case-sensitive, including spaces. For example, "bilinear" gives
     * BILINEAR, while "Bilinear" or an unknown label gives null. A null label also returns null
     * without touching the Hashtable.
     */
    public static InterpolationMethod fromLabel(String label) {
        if (label != null) {
            return (InterpolationMethod) BY_NAME.get(label);
        } else {
            return null;
        }
    }
}
