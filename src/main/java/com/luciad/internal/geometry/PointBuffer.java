package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Interface for point buffers that collect intersection points.
 */
public interface PointBuffer {
    /**
     * Returns the next usable point object of this buffer.
     *
     * @return the next usable point object to be filled in
     */
    ILcd2DEditablePoint nextPoint();

    /**
     * Returns the number of points in the intersection.
     *
     * @return point count
     */
    int getPointCount();

    /**
     * Returns the specified point in the intersection.
     * @param index index of the point to be returned
     * @return the specified point
     */
    ILcd2DEditablePoint getPoint(int index);

    /**
     * Clears the buffer.
     */
    void clear();

    /**
     * The array length need not equal getPointCount, because PointSet returns its whole backing
     * array.
     */
    ILcd2DEditablePoint[] toArray();
}
