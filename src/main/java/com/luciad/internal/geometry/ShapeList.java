package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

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
    public ILcd2DEditablePoint nextPoint() {
        // Each call appends a new MutablePoint2D, so capacity is unbounded. The caller fills in
        // the returned point.
        MutablePoint2D lineShape = new MutablePoint2D();
        curves.add(lineShape);
        return lineShape;
    }

    @Override
    public ILcd2DEditablePoint getPoint(int index) {
        return (ILcd2DEditablePoint) curves.get(index);
    }

    @Override
    public int getPointCount() {
        return curves.size();
    }

    @Override
    public ILcd2DEditablePoint[] toArray() {
        // Copies into an array with exactly getPointCount elements. clear drops all points.
        return (ILcd2DEditablePoint[]) curves.toArray(new ILcd2DEditablePoint[curves.size()]);
    }

    @Override
    public void clear() {
        curves.clear();
    }
}
