/*
 * Relates a rectangle (first operand) to a curve (second operand) by treating the curve as a
 * circular arc. relate tests whether the curve's start and end points lie in the rectangle and
 * falls back to relateAndCollect. That method derives a center, radius and angles from the curve
 * through ShapeGeodesyUtil and passes them to an EllipseArcRelator that checks the rectangle
 * edges.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class SegmentRectangleRelator extends AbstractIntersector {
  /**
   * Handed to getArcDistanceTo in relateAndCollect and then used as the arc center.
   */
  private final ILcd2DEditablePoint segmentBuffer = new GeodesicPoint();
  private EllipseArcRelator sweeper;

  public SegmentRectangleRelator(Ellipsoid aEllipsoid) {
    sweeper = new EllipseArcRelator();
    setEllipsoid(aEllipsoid);
  }

  public SegmentRectangleRelator(Ellipsoid aEllipsoid, double aTolerance, double aMaxStep) {
    this(aEllipsoid);
    setTolerance(aTolerance);
    setMaxStep(aMaxStep);
  }

  @Override
  public boolean relate(ILcdShape aO1, ILcdShape aO2, int aRelation) {
    if (!GeometryRelator.boundsInteract(aO1, aO2)) return false;

    ILcdBounds searchBounds = (ILcdBounds)aO1;

    ILcdCurve checkShape = (ILcdCurve)aO2;
    boolean lContainsStart;

    switch (aRelation) {
      // True if the start or end point lies in the rectangle, otherwise only if the arc crosses a
      // rectangle edge.
      case 1:
        lContainsStart = searchBounds.contains2D(checkShape.getStartPoint());
        if (lContainsStart) return true;
        return searchBounds.contains2D(checkShape.getEndPoint()) || relateAndCollect(searchBounds, checkShape, null, true);
      // True only if both end points lie in the rectangle and the arc crosses no rectangle edge.
      case 17:
        lContainsStart = searchBounds.contains2D(checkShape.getStartPoint());
        if (!lContainsStart) return false;
        return searchBounds.contains2D(checkShape.getEndPoint()) && !relateAndCollect(searchBounds, checkShape, null, true);
      // This relation never holds for this pair of shapes.
      case 33:
        return false;
      case 65:
        return relateAndCollect(searchBounds, checkShape, null, true);
    }

    return false;
  }

  @Override
  public boolean relateAndCollect(ILcdShape aO1, ILcdShape aO2, PointBuffer aPoints, boolean aCheckOne) {
    if (!GeometryRelator.boundsInteract(aO1, aO2)) return false;

    ILcdBounds rectangle = (ILcdBounds)aO1;

    // describe the shape as a circular arc
    ILcdCurve checkShape = (ILcdCurve)aO2;
    double arcAngle = ShapeGeodesyUtil.getArcLength(checkShape, getEllipsoid());
    double arcOffset = ShapeGeodesyUtil.getArcSweepAngle(checkShape, getEllipsoid());
    double radius = ShapeGeodesyUtil.getArcDistanceTo(checkShape, getEllipsoid(), segmentBuffer);
    // Equal radii with rotation 0 make the arc circular; the getArcLength value goes in as the
    // start angle and the getArcSweepAngle value as the sweep.
    return sweeper.intersects(
        segmentBuffer, radius, radius, 0.0, arcAngle, arcOffset, rectangle,
        aPoints, aCheckOne, getEllipsoid(), getMaxStep(), getTolerance());
  }
}
