package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.MutablePoint2D2;

import java.util.ArrayList;

/**
 * Implementation of <code>PointBuffer</code> using an array list to add points.
 * This way, the number of actual points to be attached is not limited.
 */
public class PointList implements PointBuffer {
    private ArrayList points = new ArrayList();

    @Override
    public MutablePoint2D2 nextPoint() {
        // A new point is created on each call, so capacity is limited only by memory.
        GeodesicPoint point = new GeodesicPoint();
        points.add(point);
        return point;
    }

    @Override
    public MutablePoint2D2 getPoint(int index) {
        return (MutablePoint2D2)points.get(index);
    }

    @Override
    public int getPointCount() {
        return points.size();
    }

    @Override
    public MutablePoint2D2[] toArray() {
        // Copies into a new array with exactly getPointCount elements.
        return (MutablePoint2D2[]) points.toArray(new MutablePoint2D2[points.size()]);
    }

    @Override
    public void clear() {
        points.clear();
    }
}
