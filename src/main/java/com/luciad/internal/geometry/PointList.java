package com.luciad.internal.geometry;

import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.util.ArrayList;

/**
 * Implementation of <code>PointBuffer</code> using an array list to add points.
 * This way, the number of actual points to be attached is not limited.
 */
public class PointList implements PointBuffer {
    private ArrayList points = new ArrayList();

    @Override
    public ILcd2DEditablePoint nextPoint() {
        // A new point is created on each call, so capacity is limited only by memory.
        GeodesicPoint point = new GeodesicPoint();
        points.add(point);
        return point;
    }

    @Override
    public ILcd2DEditablePoint getPoint(int index) {
        return (ILcd2DEditablePoint)points.get(index);
    }

    @Override
    public int getPointCount() {
        return points.size();
    }

    @Override
    public ILcd2DEditablePoint[] toArray() {
        // Copies into a new array with exactly getPointCount elements.
        return (ILcd2DEditablePoint[]) points.toArray(new ILcd2DEditablePoint[points.size()]);
    }

    @Override
    public void clear() {
        points.clear();
    }
}
