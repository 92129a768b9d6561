package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Implementation of <code>PointBuffer</code> using an array of points as point buffer.
 * Once the array is filled completely, additional point cannot be added.
 * In order to reuse the buffer for another calculation, use
 * {@link #reset(MutablePoint2D2[])} with the array to be filled again.
 */
public class PointSet implements PointBuffer {
    private int pointCount = 0;
    private ILcd2DEditablePoint[] points;

    /**
     * Leaves points null, so reset must supply an array before nextPoint is called.
     */
    public PointSet() {
    }

    public PointSet(ILcd2DEditablePoint[] points) {
        this.points = points;
    }

    /**
     * Resets the buffer, so it can be reused for another set of points.
     * The actual array elements are overwritten.
     *
     * @param dstPoints the actual array serving as intersection point buffer
     */
    public void reset(ILcd2DEditablePoint[] dstPoints) {
        this.points = dstPoints;
        this.pointCount = 0;
    }

    @Override
    public ILcd2DEditablePoint nextPoint() {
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
    public ILcd2DEditablePoint getPoint(int index) {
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
    public ILcd2DEditablePoint[] toArray() {
        // Returns the backing array itself, slots beyond getPointCount included.
        return points;
    }
}
