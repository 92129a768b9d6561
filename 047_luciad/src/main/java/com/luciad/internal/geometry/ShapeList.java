package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.MutablePoint2D2;

import java.util.ArrayList;

/**
 * Implementation of <code>PointBuffer</code> using an array list to add points.
 * This way, the number of actual points to be attached is not limited.
 */
public class ShapeList implements PointBuffer {
    private ArrayList curves = new ArrayList();

    public ShapeList() {
    }

    @Override
    public MutablePoint2D2 nextPoint() {
        // Each call appends a new MutablePoint2D, so capacity is unbounded. The caller fills in
        // the returned point.
        MutablePoint2D lineShape = new MutablePoint2D();
        curves.add(lineShape);
        return lineShape;
    }

    @Override
    public MutablePoint2D2 getPoint(int index) {
        return (MutablePoint2D2) curves.get(index);
    }

    @Override
    public int getPointCount() {
        return curves.size();
    }

    @Override
    public MutablePoint2D2[] toArray() {
        // Copies into an array with exactly getPointCount elements. clear drops all points.
        return (MutablePoint2D2[]) curves.toArray(new MutablePoint2D2[curves.size()]);
    }

    @Override
    public void clear() {
        curves.clear();
    }
}
