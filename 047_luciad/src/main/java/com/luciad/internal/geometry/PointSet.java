package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.MutablePoint2D2;

/**
 * Implementation of <code>PointBuffer</code> using an array of points as point buffer.
 * Once the array is filled completely, additional point cannot be added.
 * In order to reuse the buffer for another calculation, use
 * {@link #reset(MutablePoint2D2[])} with the array to be filled again.
 */
public class PointSet implements PointBuffer {
    private int pointCount = 0;
    private MutablePoint2D2[] points;

    /**
     * Leaves points null, so reset must supply an array before nextPoint is called.
     */
    public PointSet() {
    }

    public PointSet(MutablePoint2D2[] points) {
        this.points = points;
    }

    /**
     * Resets the buffer, so it can be reused for another set of points.
     * The actual array elements are overwritten.
     *
     * @param dstPoints the actual array serving as intersection point buffer
     */
    public void reset(MutablePoint2D2[] dstPoints) {
        this.points = dstPoints;
        this.pointCount = 0;
    }

    @Override
    public MutablePoint2D2 nextPoint() {
        // The point is counted before the caller fills it. Past the array end this throws
        // ArrayIndexOutOfBoundsException, with pointCount already incremented. Elements must be
        // non-null.
        return points[pointCount++];
    }

    @Override
    public int getPointCount() {
        return pointCount;
    }

    @Override
    public MutablePoint2D2 getPoint(int index) {
        if (index < 0 || index >= pointCount) {
            throw new IndexOutOfBoundsException();
        }
        return points[index];
    }

    @Override
    public void clear() {
        // Not supported. Reuse goes through reset instead.
        throw new UnsupportedOperationException();
    }

    @Override
    public MutablePoint2D2[] toArray() {
        // Returns the backing array itself, slots beyond getPointCount included.
        return points;
    }
}
