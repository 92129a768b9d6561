/*
 * Read-only PointList view over any PointSequence, used by AbstractShapeBuilder when a shape is
 * built from a sequence that is not already a PointList. Reads go straight to the wrapped
 * sequence, and points are handed out wrapped in ReadOnlyPoint. Every edit method throws
 * UnsupportedOperationException. Because the view cannot be edited, copyPointList returns it as is
 * rather than cloning it.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.PointSequence;
import com.luciad.shape.shape3D.EditablePoint3D;

/**
 * PointList wrapper that makes a shape immutable.
 */
class NonEditablePointList implements PointList {
    /**
     * Kept by reference, so changes made to the sequence elsewhere show through this view.
     */
    private final PointSequence points;

    NonEditablePointList(PointSequence shape) {
        points = shape;
    }

    @Override
    public int getPointCount() {
        return points.getPointCount();
    }

    public EditablePoint3D getWrappedPoint(int index) throws IndexOutOfBoundsException {
        // Creates a new wrapper on each call: two calls for the same index give distinct objects,
        // which are equal through ReadOnlyPoint.equals.
        return new ReadOnlyPoint(points.getPoint(index));
    }

    @Override
    public double getX(int index) {
        // Coordinate reads bypass the wrapper, since a returned double cannot be used to edit the
        // source.
        return points.getX(index);
    }

    @Override
    public double getY(int index) {
        return points.getY(index);
    }

    @Override
    public double getZ(int index) {
        return points.getZ(index);
    }

    @Override
    public void getPointSFCT(int index, EditablePoint3D pointSFCT) {
        // Allowed because it writes only into the caller's point, never into the wrapped sequence.
        points.getPointSFCT(index, pointSFCT);
    }

    public void translate3D(double x, double y, double z) {
        // This mutator and each one below throw without touching the sequence, so insert and
        // remove calls on a shape built over this view fail too.
        throw new UnsupportedOperationException();
    }

    @Override
    public void move3DPoint(int index, double x, double y, double z) {
        throw new UnsupportedOperationException();
    }

    public void translate3DPoint(int index, double x, double y, double z) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void insert3DPoint(int index, double x, double y, double z) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removePointAt(int index) {
        throw new UnsupportedOperationException();
    }

    public void translate2D(double x, double y) {
        throw new UnsupportedOperationException();
    }

    public void move2DPoint(int index, double x, double y) {
        throw new UnsupportedOperationException();
    }

    public void translate2DPoint(int index, double x, double y) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void insert2DPoint(int index, double x, double y) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Equality requires the exact same class and equal wrapped sequences; a view never equals
        // the bare sequence it wraps.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final NonEditablePointList that = (NonEditablePointList) o;
        if (!points.equals(that.points)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the wrapped sequence, matching equals.
        return points.hashCode();
    }

    @Override
    public String toString() {
        // Labels the wrapped sequence as "PointList=" even when it is some other PointSequence.
        return "NonEditablePointList{" +
               "PointList=" + points +
               '}';
    }

    @Override
    public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
        return getWrappedPoint(index);
    }
}
