package com.luciad.gui;

import java.awt.geom.Rectangle2D;

/**
 * <P> Superclass of all types using a set of points to draw a line. </P>
 */
abstract class PolylinePrimitive extends VectorPrimitive {
    /**
     * Only the first pointCount entries are valid; the arrays may be longer.
     */
    double[] xs; //the x-coordinates of the members
    double[] ys; //the y-coordinates of the members
    int[] pointTypes;
    int[] partStarts;
    int pointCount; //the number of valid members in the coordinate arrays

    int lw = 1;
    double cachedExtent = 0;
    double extentDelta = 0;

    /**
     * <P> Move this primitive by the given delta.</P>
     */
    @Override
    void move(double aMoveX, double aMoveY) {
        fX += aMoveX;
        fY += aMoveY;
        for (int i = 0; i < pointCount; ++i) {
            xs[i] += aMoveX;
            ys[i] += aMoveY;
        }
        // The coordinates changed, so any extent cached from the old ones is cleared.
        cachedExtent = 0;
    }

    /**
     * <P> Returns the bounds of this primitive, or null if it has no points.</P>
     */
    @Override
    Rectangle2D getBounds() {
        // Callers must handle null for an empty primitive.
        if (pointCount == 0) {
            return null;
        }
        // Start from the first point so the bounds never take in a point that is not there. For
        // points (2,5) and (-1,3), the result is x=-1, y=3, width 3, height 2.
        double left = xs[0], right = xs[0], top = ys[0], bottom = ys[0];
        for (int i = 1; i < pointCount; ++i) {
            if (xs[i] < left) {
                left = xs[i];
            }
            if (xs[i] > right) {
                right = xs[i];
            }
            if (ys[i] < top) {
                top = ys[i];
            }
            if (ys[i] > bottom) {
                bottom = ys[i];
            }
        }
        return new Rectangle2D.Double(left, top, right - left, bottom - top);
    }

    /**
     * <P>Scales this primitive's coordinates by the given factor.</P>
     */
    @Override
    void scale(double aFactor) {
        // Scaling is about the origin, not about fX/fY. With factor 2, point (3,4) becomes (6,8).
        fX *= aFactor;
        fY *= aFactor;
        for (int i = 0; i < pointCount; i++) {
            xs[i] *= aFactor;
            ys[i] *= aFactor;
        }
        cachedExtent = 0;
    }

    /**
     * Returns a deep clone of this polyline primitive.
     *
     * @return A deep clone of this polyline primitive.
     */
    @Override
    public Object clone() {
        // The arrays are copied so that edits on the clone leave this instance alone. Null arrays
        // stay null.
        PolylinePrimitive clone = (PolylinePrimitive) super.clone();
        if (xs != null) {
            clone.xs = xs.clone();
        }
        if (ys != null) {
            clone.ys = ys.clone();
        }
        if (pointTypes != null) {
            clone.pointTypes = pointTypes.clone();
        }
        if (partStarts != null) {
            clone.partStarts = partStarts.clone();
        }
        return clone;
    }
}
