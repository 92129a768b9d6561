/*
 * Relates a circular first shape to any second shape. The circle's radius comes from
 * ShapeGeodesyUtil.getCircleRadius, with scratchPoint passed in and then used as the circle's
 * center. The second shape is reduced to its base points and segment bounds. Area work goes to an
 * EllipseAreaIntersector, which the overridden setters keep on the same ellipsoid and radii as
 * this relator.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Relator and intersector implementation for a circular shape vs. another shape.
 */
class CircularShapeRelator extends AbstractIntersector {

  /**
   * Kept in step with this relator by setEllipsoid, setRadiusX and setRadiusY.
   */
  private EllipseAreaIntersector areaIntersector;

  public CircularShapeRelator(Ellipsoid aEllipsoid) {
    // Must be assigned before setEllipsoid, because the overridden setter forwards to it and would
    // hit a null field.
    areaIntersector = new EllipseAreaIntersector(aEllipsoid);
    setEllipsoid(aEllipsoid);
  }

  public CircularShapeRelator(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    areaIntersector = new EllipseAreaIntersector(aEllipsoid);
    setEllipsoid(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
  }

  @Override
  public void setEllipsoid(Ellipsoid aEllipsoid) {
    super.setEllipsoid(aEllipsoid);
    areaIntersector.setEllipsoid(aEllipsoid);
  }

  @Override
  public final void setRadiusY(double aRadiusY) {
    super.setRadiusY(aRadiusY);
    areaIntersector.setRadiusY(aRadiusY);
  }

  @Override
  public final void setRadiusX(double aRadiusX) {
    super.setRadiusX(aRadiusX);
    areaIntersector.setRadiusX(aRadiusX);
  }

  private GeodesicPoint scratchPoint2 = new GeodesicPoint();
  private ILcd2DEditablePoint scratchPoint = new GeodesicPoint();

  @Override
  public boolean relate(ILcdShape aShapeA, ILcdShape aShapeB, int aMask) {
    if (!GeometryRelator.boundsInteract(aShapeA, aShapeB)) {
      return false;
    }

    ILcdShape circle = aShapeA;
    ILcdShape arc = aShapeB;
    Ellipse2D2 buf = ShapeGeodesyUtil.getBufferBaseShape(arc, getEllipsoid());
    // scratchPoint is passed here and serves as the circle's center in every mask below.
    double radius = ShapeGeodesyUtil.getCircleRadius(circle, getEllipsoid(), scratchPoint);

    ILcdBounds[] aBounds = ShapeGeodesyUtil.getSegmentBounds(arc, getEllipsoid());
    ILcdBounds bBounds = circle.getBounds();

    // Cheap rejection: the circle's bounds must touch at least one segment's bounds.
    if (!ShapeGeodesyUtil.boundsInteractWithAny(bBounds, aBounds)) {
      return false;
    }

    // Masks: 1 = interacts, 17 = A contains B, 33 = A inside B, 65 = outlines intersect.
    switch (aMask) {
      case 1:
        // First tries the cheapest proof of interaction, the circle's center lying inside B.
        if (ShapeGeodesyUtil.containsPoint(scratchPoint, aShapeB, getEllipsoid(),
                                           getRadiusX(), getRadiusY(), scratchPoint2)) {
          // The center of the circle lies inside the other shape
          return true;
        }

        // Next checks whether any base point of B lies within the circle.
        if (anyPointWithin(scratchPoint, radius, buf)) {
          // A base point of the other shape lies within the circle
          return true;
        }


        // Last, a full 0 to 360 degree range with equal radii and zero rotation, so the ellipse
        // test covers the whole circle.
        return areaIntersector.intersectsAngleRange(scratchPoint, radius, radius, 0, 0, 360, aShapeB,
                                                                 getEllipsoid(), getRadiusX(), getRadiusY());
      case 17:
        // A contains B when every base point lies within the circle and the outlines do not cross.
        // The recursive call repeats the bounds checks.
        return allPointsWithin(scratchPoint, radius, buf) && !relate(aShapeA, aShapeB, 65);
      case 33:
        if (!ShapeGeodesyUtil.containsPoint(scratchPoint, aShapeB, getEllipsoid(),
                                            getRadiusX(), getRadiusY(), scratchPoint2)) {
          return false;
        }

        // A inside B needs the center inside B, at least one base point outside the circle, and no
        // outline crossing.
        return !allPointsWithin(scratchPoint, radius, buf) && !relate(aShapeA, aShapeB, 65);
      case 65:
        // Test mode with no output buffer, so only the yes or no answer matters.
        return areaIntersector.intersectsArea(scratchPoint, radius, radius, 0, 0, 360, aShapeB, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aShapeA, ILcdShape aShapeB, PointBuffer aOutput, boolean aTest) {
    if (!GeometryRelator.boundsInteract(aShapeA, aShapeB)) {
      return false;
    }

    double radius = ShapeGeodesyUtil.getCircleRadius(aShapeA, getEllipsoid(), scratchPoint);
    // Same full-circle setup as in relate, but here the caller's buffer and test flag are passed
    // through.
    return areaIntersector.intersectsArea(scratchPoint, radius, radius, 0, 0, 360, aShapeB, aOutput, aTest);
  }

  /**
   * Stops at the first base point outside the radius. It returns true when the buffer has no
   * points.
   */
  private boolean allPointsWithin(ILcdPoint aPoint, double aRadius, Ellipse2D2 buf) {
    boolean allPointsWithin = true;
    int i = 0;
    while (allPointsWithin && i < buf.getPointCount()) {
      allPointsWithin = ShapeGeodesyUtil.isWithinDistanceAndAngle(aPoint, aRadius, aRadius, 0,
              buf.getPoint(i), getEllipsoid());
      i++;
    }
    return allPointsWithin;
  }

  /**
   * Stops at the first base point inside the radius. It returns false when the buffer has no
   * points.
   */
  private boolean anyPointWithin(ILcdPoint aPoint, double aRadius, Ellipse2D2 buf) {
    boolean anyCloser = false;
    int i = 0;
    while (!anyCloser && i < buf.getPointCount()) {
      anyCloser = ShapeGeodesyUtil.isWithinDistanceAndAngle(aPoint, aRadius, aRadius, 0,
              buf.getPoint(i), getEllipsoid());
      i++;
    }
    return anyCloser;
  }

}
