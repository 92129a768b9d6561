/*
 * Planar (XY) polygon ring that createPolygon uses for non-geodetic references, whatever the
 * interpolation. It takes no reference or ellipsoid and forwards point count, coordinate reads,
 * inserts and removals to its PointList. A list passed in directly as a PointList is used as is,
 * so edits through the ring land in that list. UncachedXYPolygonRing extends this class and
 * overrides cloneXYRing.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.shape.base.AbstractXYPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.EditablePoint3D;

class XYPolygonRing extends AbstractXYPolygon implements PolygonShape {

    private PointList points;

    XYPolygonRing(PointList points) {
        // No reference is stored, so getPoint returns the point objects the list itself produces.
        this.points = points;
    }

    public EditablePoint3D getGeodeticPoint(int index) {
        // Throws ClassCastException, as does getPoint, if the list returns a point that is not an
        // EditablePoint3D.
        return (EditablePoint3D) points.getPoint(index);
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
    public int getPointCount() {
        return points.getPointCount();
    }

    @Override
    public double getX(int index) {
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
        points.getPointSFCT(index, pointSFCT);
    }

    public XYPolygonRing cloneXYRing() {
        // The clone gets its list from copyPointList: an editable list is cloned, while a
        // NonEditablePointList stays shared by both rings.
        final XYPolygonRing clone = (XYPolygonRing) super.clone();
        clone.points = AbstractShapeBuilder.copyPointList(clone.points);
        return clone;
    }

    @Override
    public String toString() {
        return AbstractShapeBuilder.describe("XYPolygonRing", this);
    }

    @Override
    public Object clone() {
        return cloneXYRing();
    }

    @Override
    public ILcdPoint getPoint(int index) throws IndexOutOfBoundsException {
        return getGeodeticPoint(index);
    }
}
