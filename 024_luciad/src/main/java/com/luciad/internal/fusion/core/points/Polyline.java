/*
 * Geodetic polyline chosen by createPolyline for any interpolation other than "linear". The
 * ellipsoid of the reference goes to the superclass, and every vertex operation (count, coordinate
 * reads, inserts and removals) is forwarded to the PointList. When the list came straight from the
 * caller as a PointList, edits through the polyline change the caller's list too.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.shape.base.AbstractLonLatPolyline;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.EditablePoint3D;

/**
 * A polyline with several underlying point list implementations.
 */
class Polyline extends AbstractLonLatPolyline implements PolylineShape {

    /**
     * Swapped only on a clone, inside clonePolyline.
     */
    private PointList points;

    Polyline(ILcdGeoReference aGeoReference, PointList points) {
        // Throws NullPointerException for a null reference.
        super(aGeoReference.getDatum().getEllipsoid());
        this.points = points;
    }

    public EditablePoint3D getGeodeticPoint(int index) {
        // Relies on the list returning EditablePoint3D objects; any other point type makes this
        // cast, and getPoint, throw ClassCastException.
        return (EditablePoint3D) points.getPoint(index);
    }

    @Override
    public int getPointCount() {
        return points.getPointCount();
    }

    @Override
    public void insert3DPoint(int index, double x, double y, double z) {
        points.insert3DPoint(index, x, y, z);
    }

    @Override
    public void removePointAt(int index) {
        points.removePointAt(index);
    }

    @Override
    public void insert2DPoint(int index, double x, double y) {
        points.insert2DPoint(index, x, y);
    }

    @Override
    public double getX(int index) {
        return points.getX(index);
    }

    @Override
    public void getPointSFCT(int index, EditablePoint3D pointSFCT) {
        points.getPointSFCT(index, pointSFCT);
    }

    @Override
    public double getY(int index) {
        return points.getY(index);
    }

    @Override
    public double getZ(int index) {
        return points.getZ(index);
    }

    public Polyline clonePolyline() {
        // The clone's list comes from copyPointList: a read-only view is kept shared, and any
        // other list is cloned so the two polylines do not edit one list.
        final Polyline clone = (Polyline) super.clone();
        clone.points = AbstractShapeBuilder.copyPointList(clone.points);
        return clone;
    }

    @Override
    public String toString() {
        return AbstractShapeBuilder.describe("LonLatPolyline", this);
    }

    @Override
    public Object clone() {
        return clonePolyline();
    }

    @Override
    public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
        return getGeodeticPoint(index);
    }
}
