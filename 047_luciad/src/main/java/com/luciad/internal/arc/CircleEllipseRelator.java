/*
 * Relates a curve, given as the first shape, to an elliptical arc, given as the second, on the
 * configured ellipsoid, and can collect the points where they cross. Both methods first reject
 * pairs whose bounds do not interact. relate answers masks 1 and 65 through relateAndCollect in
 * test mode with no output, and answers false for every other mask. relateAndCollect reduces the
 * curve to a length, a sweep angle and a distance, and hands them with the arc's geometry to
 * EllipseEllipseUtil.intersectEllipses.
 */
package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.GeodesicPoint;

/**
 * Relator and intersector implementation for a circular arc vs. an elliptical arc.
 */
class CircleEllipseRelator extends AbstractIntersector {

  /**
   * Passed to getArcDistanceTo and then given to intersectEllipses as the circle's center; every
   * call on this instance reuses it.
   */
  private final ILcd2DEditablePoint scratchA = new GeodesicPoint();
  /**
   * Working point handed to intersectEllipses on each call.
   */
  private final ILcd2DEditablePoint scratchB = new GeodesicPoint();

  public CircleEllipseRelator(Ellipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public CircleEllipseRelator(Ellipsoid aEllipsoid, double aRadiusX, double aRadiusY) {
    // The ellipsoid is set before the radii.
    setEllipsoid(aEllipsoid);
    setRadiusX(aRadiusX);
    setRadiusY(aRadiusY);
  }

  @Override
  public boolean relate(ILcdShape aShapeA, ILcdShape aShapeB, int aMask) {
    if (!GeometryRelator.boundsInteract(aShapeA, aShapeB)) {
      return false;
    }

    ILcdCurve aAnn = (ILcdCurve) aShapeA;
    ILcdArc aPnt = (ILcdArc) aShapeB;

    // Masks: 1 = interacts, 17 = A contains B, 33 = A inside B, 65 = outlines intersect.
    switch (aMask) {
      // Masks 1 and 65 give the same answer here: a test-mode crossing check with a null output
      // buffer.
      case 1:
        return relateAndCollect(aAnn, aPnt, null, true);
      case 17:
        return false;
      case 33:
        return false;
      case 65:
        return relateAndCollect(aAnn, aPnt, null, true);
      default:
        return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aShapeA, ILcdShape aShapeB, PointBuffer aOutput, boolean aTest) {
    if (!GeometryRelator.boundsInteract(aShapeA, aShapeB)) {
      return false;
    }

    ILcdCurve aArc = (ILcdCurve) aShapeA;
    ILcdArc aPoint = (ILcdArc) aShapeB;

    double length = ShapeGeodesyUtil.getArcLength(aArc, getEllipsoid());
    double sweep = ShapeGeodesyUtil.getArcSweepAngle(aArc, getEllipsoid());
    // The same radius is used for both axes below, and the rotation is 0, so the curve is treated
    // as circular.
    double radius = ShapeGeodesyUtil.getArcDistanceTo(aArc, getEllipsoid(), scratchA);

    // The radius arguments are passed in X, Y order.
    return EllipseEllipseUtil.intersectEllipses(
            scratchA, radius, radius, 0, length, sweep,
            aPoint.getCenter(), aPoint.getA(), aPoint.getB(),
                                  aPoint.getRotAngle(),
                                  aPoint.getStartAngle(), aPoint.getArcAngle(),
                                  getEllipsoid(), getRadiusX(), getRadiusY(),
                                  scratchB, aOutput, aTest);
  }
}
