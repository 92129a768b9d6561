/*
 * Wraps an ILcdPoint so it can be passed where an EditablePoint3D is expected while refusing
 * edits. Coordinates, trigonometric values, containment tests, bounds and focus point are all
 * forwarded to the wrapped point. Each move and translate method throws
 * UnsupportedOperationException. NonEditablePointList creates a new wrapper each time a point is
 * requested.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape3D.EditablePoint3D;

/**
 * Point wrapper that makes the input point read-only.
 */
class ReadOnlyPoint implements EditablePoint3D {

    /**
     * Held by reference, so changes made to the wrapped point through other references show
     * through.
     */
    private final ILcdPoint point;

    public ReadOnlyPoint(ILcdPoint point) {
        this.point = point;
    }

    @Override
    public double getX() {
        return point.getX();
    }

    @Override
    public double getY() {
        return point.getY();
    }

    @Override
    public double getZ() {
        return point.getZ();
    }

    @Override
    public double getCosX() {
        // The cosine, sine and tangent values are whatever the wrapped point reports; nothing is
        // computed here.
        return point.getCosX();
    }

    @Override
    public double getCosY() {
        return point.getCosY();
    }

    @Override
    public double getSinX() {
        return point.getSinX();
    }

    @Override
    public double getSinY() {
        return point.getSinY();
    }

    @Override
    public double getTanX() {
        return point.getTanX();
    }

    @Override
    public double getTanY() {
        return point.getTanY();
    }

    @Override
    public ILcd2DEditablePoint cloneAs2DEditablePoint() {
        // Both clone-as methods return the wrapped point's own result without a read-only wrapper,
        // so the copy can be edited.
        return point.cloneAs2DEditablePoint();
    }

    @Override
    public EditablePoint3D cloneAs3DEditablePoint() {
        return point.cloneAs3DEditablePoint();
    }

    @Override
    public ILcdPoint getFocusPoint() {
        return point.getFocusPoint();
    }

    @Override
    public boolean contains2D(ILcdPoint aPoint) {
        return point.contains2D(aPoint);
    }

    @Override
    public boolean contains2D(double aX, double aY) {
        return point.contains2D(aX, aY);
    }

    @Override
    public boolean contains3D(ILcdPoint aPoint) {
        return point.contains3D(aPoint);
    }

    @Override
    public boolean contains3D(double aX, double aY, double aZ) {
        return point.contains3D(aX, aY, aZ);
    }

    @Override
    public ILcdBounds getBounds() {
        return point.getBounds();
    }

    @Override
    public void move3D(ILcdPoint aToPoint) {
        // These six methods throw without touching the wrapped point; a caller that needs an
        // editable point must use cloneAs3DEditablePoint.
        throw new UnsupportedOperationException();
    }

    public void move3D(double aToX, double aToY, double aToZ) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void translate3D(double aDX, double aDY, double aDZ) {
        throw new UnsupportedOperationException();
    }

    public void move2D(ILcdPoint aToPoint) {
        throw new UnsupportedOperationException();
    }

    public void move2D(double aToX, double aToY) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void translate2D(double aDX, double aDY) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Equal only to another ReadOnlyPoint wrapping an equal point; a wrapper never equals the
        // raw point, even though it reports the same coordinates.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ReadOnlyPoint that = (ReadOnlyPoint) o;

        if (!point.equals(that.point)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the wrapped point, consistent with equals.
        return point.hashCode();
    }

    @Override
    public Object clone() {
        try {
            // Object.clone makes a shallow copy, so the clone wraps the same point object.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // If this class is not Cloneable, the checked exception is rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public String toString() {
        // Prints only x and y: a point at (4.0, 5.0, 100.0) prints as 4.0,5.0.
        return point.getX() + "," + point.getY();
    }
}
