/*
 * Answers binary relations between an ellipse (the first shape) and a circular shape (the second
 * shape) on an ellipsoid. checkTopology first rejects pairs whose centers lie farther apart than
 * the larger ellipse semi-axis plus the circle radius. It then settles each relation code by
 * combining point-containment tests with the outline intersection from lineIntersectionSFCT. Both
 * methods write the circle center into the shared tmpPoint, so one instance must not serve
 * concurrent calls.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Topology engine between circles and ellipses.
 */
class CircleEllipseTopology  extends ALin2DEllipsoidalBinaryTopology{

  /**
   * Scratch point that receives the circle center from getCircleCenterAndRadius on each call.
   */
  private TLcdLonLatPoint tmpPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint resultPoint = new TLcdLonLatPoint();

  /**
   * Sets only the ellipsoid, so the tolerances stay as the base class has them.
   */
  CircleEllipseTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public CircleEllipseTopology(ILcdEllipsoid aEllipsoid,
                               double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * Walks a geodesic from the ellipse center in the direction of its rotation angle. The angle is
   * counted counter-clockwise from east, so it is turned into an azimuth clockwise from north: a
   * rotation of 30 gives azimuth 60. The length is the elliptical distance at angle 0 relative to
   * the axes, which gives the end of the first axis.
   */
  private ILcdPoint axisEndPoint(final ILcdEllipse aEllipse) {
    ILcd2DEditablePoint result = new TLcdLonLatPoint();
    double dist = TLcdCartesian.ellipticalDistance2D(aEllipse.getA(), aEllipse.getB(), 0.0);
    getEllipsoid().geodesicPointSFCT(aEllipse.getCenter(), dist,
                                     90.0 - aEllipse.getRotAngle(),
                                     result);
    return result;
  }

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, final int aRel) {
    final ILcdEllipse ellipse = (ILcdEllipse) aS1;
    final ILcdShape circle = aS2;
    // The larger semi-axis bounds the ellipse. With A=5000, B=3000 and a circle radius of 2000,
    // centers 7500 apart exceed 7000, so every relation is false.
    final double r1 = Math.max(ellipse.getA(), ellipse.getB());
    double r2 = EllipsoidalShapeUtil.getCircleCenterAndRadius(circle, getEllipsoid(), tmpPoint);
    double d = getEllipsoid().geodesicDistance(ellipse.getCenter(), tmpPoint);
    if (d > r1+r2) {
      return false;
    }
    switch(aRel) {
    case 1:
      // short-cut - check if the circle's center lies inside the ellipse,
      // or if the ellipse's center lies inside the given shape
      return circle.contains2D(ellipse.getCenter())
             || ellipse.contains2D(tmpPoint)
             || checkTopology(aS1, aS2, 65);
    // True when the circle center lies in the ellipse, the end of the ellipse's first axis is
    // outside the circle, and the outlines do not cross. tmpPoint is read before the recursive
    // call refills it.
    case 17:
      return ellipse.contains2D(tmpPoint)
             && !circle.contains2D(axisEndPoint(ellipse))
             && !checkTopology(aS1, aS2, 65);
    case 65:
      // A pure intersection test: no point list is given and test-only is set.
      return lineIntersectionSFCT(ellipse, circle, null, true);
    // True when the first-axis end point lies in the circle while the outlines do not cross.
    case 33:
      // short-cut - check if the end point of the ellipse's first axis
      // lies inside the circle
      return circle.contains2D(axisEndPoint(ellipse))
             && !checkTopology(aS1, aS2, 65);
    }
    // Any other relation code gives false.
    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, final ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    final ILcdEllipse ellipse = (ILcdEllipse) aS1;
    // The circle becomes a full 0-to-360 arc with both radii equal to its radius and no rotation.
    // The ellipse becomes a full arc with its own axes and rotation. resultPoint is a reused
    // scratch point for the computation.
    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius(aS2, getEllipsoid(), tmpPoint);

    return TLinEBTArcWithArc.computeIntersections(tmpPoint,circleRadius, circleRadius, 0.0, 0.0, 360.0,
                                                  ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(), 0.0, 360.0,
                                                  getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(),
                                                  resultPoint, aPointListSFCT, aIntersectionTestOnly);
  }
}
