package com.luciad.internal.geometry;

import com.luciad.shape.ILcdShape;

/**
 * Abstract superclass for relation operations on shapes; for instance intersection, containment, within and
 * overlapping relations.
 */
public abstract class IntersectionOperator {

    /**
     * Contains relation; the symmetrical counterpart of <code>WITHIN</code>.
     */
    public static final int CONTAINS = 0x11;
    /**
     * Within relation; the symmetrical counterpart of <code>CONTAINS</code>.
     */
    public static final int WITHIN = 0x21;
    /**
     * Overlaps relation.
     */
    public static final int OVERLAPS = 0x41;
    /**
     * Intersects relation.
     */
    public static final int INTERSECTS = 0x1;

    /**
     * Returns the symmetrical topology relation, that can be applied to compute the specified relation if the given shapes
     * are swapped.
     * This swap is necessary in some cases, because algorithms for topology operations are not always symmetrical.
     * For example, within and containment are symmetrical operations.
     *
     * @param relation the relation to be reversed
     * @return the relation determined
     * @throws IllegalArgumentException if the specified relation cannot be reversed
     */
    public static int reverseRelation(int relation) throws IllegalArgumentException {
        // INTERSECTS and OVERLAPS hold either way round, so they map to themselves; only CONTAINS
        // and WITHIN swap. Any other value is rejected, including an OR of these constants such as
        // 0x31.
        switch (relation) {
            // Every relation value has the INTERSECTS bit set (0x21 & 0x1 == 0x1), but the cases
            // match whole values only.
            case INTERSECTS:
                return INTERSECTS;
            case CONTAINS:
                return WITHIN;
            case WITHIN:
                return CONTAINS;
            case OVERLAPS:
                return OVERLAPS;
            default:
                throw new IllegalArgumentException("Don't know a symmetrical relation for " + relation + ".");
        }
    }

    /**
     * Returns <code>true</code> if the specified shape is related to the other according to the given relation.
     * @param shape1 one input for the relation, must be not <code>null</code>
     * @param shape2 one input for the relation, must be not <code>null</code>
     * @param relation the operation (for example, overlaps) to be verified
     * @return <code>true</code> if the given relation holds, otherwise <code>false</code>
     * @throws IllegalArgumentException if the specified relation is not supported for the given shapes
     */
    public abstract boolean relate(ILcdShape shape1, ILcdShape shape2, int relation) throws IllegalArgumentException;

    /**
     * Calculates a relation and collects intersection points in a point buffer.
     * If the intersection is a line or an area only one point for each intersection is retrieved. The caller might
     * interpolate additional points if desired.
     *
     * @param shape1       the first shape involved in the operation
     * @param shape2       the second shape involved in the operation
     * @param pointBuffer  a point collector to which intersection points are appended; may be <code>null</code>
     * @param once         <code>true</code> if only a first intersection should be collected and the evaluation stopped if the first intersection point has
     *                     been encountered, otherwise <code>false</code>
     */
    public abstract boolean relateAndCollect(ILcdShape shape1, ILcdShape shape2, PointBuffer pointBuffer, boolean once);

    /**
     * Initializes a new IllegalArgumentException.
     * @param shape1 one shape that is not supported for a certain topology operation
     * @param shape2 the second shape that is not supported for a certain topology operation
     * @return a new IllegalArgumentException
     */
    protected IllegalArgumentException unsupportedOperation(ILcdShape shape1, ILcdShape shape2) {
        // Returns the exception rather than throwing it, so callers write throw
        // unsupportedOperation(...). It reads getClass on both shapes, so a null shape raises
        // NullPointerException.
        return new IllegalArgumentException("Topology operation not supported for this combination of shapes (" + shape1.getClass().getName() + "," + shape2.getClass().getName() + ")");
    }
}
