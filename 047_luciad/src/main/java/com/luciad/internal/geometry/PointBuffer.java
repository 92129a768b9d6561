package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.MutablePoint2D2;

/**
 * Interface for point buffers that collect intersection points.
 */
public interface PointBuffer {
    /**
     * Returns the next usable point object of this buffer.
     *
     * @return the next usable point object to be filled in
     */
    MutablePoint2D2 nextPoint();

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
    MutablePoint2D2 getPoint(int index);

    /**
     * Clears the buffer.
     */
    void clear();

    /**
     * The array length need not equal getPointCount, because PointSet returns its whole backing
     * array.
     */
    MutablePoint2D2[] toArray();
}
