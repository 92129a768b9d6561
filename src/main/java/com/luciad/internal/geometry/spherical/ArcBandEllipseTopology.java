/*
 * Decides spatial relations between an arc band (first shape) and an ellipse (second shape) on a
 * sphere of the given radius, and computes where their outlines cross. checkTopology turns the
 * band's four corners into lon/lat points and tests each one against the ellipse. It combines
 * those tests with the ellipse-center test and with the boundary-crossing test of code 65, which
 * the other codes reach by calling checkTopology recursively. Code 65 tests the two radial sides
 * with EllipseSegmentIntersector and the outer and inner arcs with CircleEllipseIntersector.
 * lineIntersectionSFCT passes the whole job to ArcBandArcTopology, with the ellipse given as a
 * full 0 to 360 degree arc.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class ArcBandEllipseTopology extends ALin2DBasicBinaryTopology {

  /**
   * Sphere radius. Band radii are divided by it to get degrees of arc, and it is passed to every
   * intersector.
   */
  double radius;
  /**
   * Tolerances are passed unchanged to the intersectors; the three-argument constructor takes the
   * relative one before the absolute one.
   */
  private double absoluteTolerance = 5;
  private double relativeTolerance = 1.e-6;

  public ArcBandEllipseTopology(double aRadius) {
    radius = aRadius;
  }

  public ArcBandEllipseTopology(double aRadius, double aRelativeTolerance, double aAbsoluteTolerance) {
    radius = aRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
  }

  /**
   * Scratch points that every call overwrites, including the recursive calls into code 65;
   * boundaryPoints receives output from the arc intersectors.
   */
  private TLcdLonLatPoint intersectionPoint = new TLcdLonLatPoint();

  private TLcdLonLatPoint minStartPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint maxStartPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint minEndPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint maxEndPoint = new TLcdLonLatPoint();

  private TLcdLonLatPoint[] boundaryPoints = new TLcdLonLatPoint[]{
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
  };


  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {

    // |           ___
    // |          /   \
    // |   >-----+---->
    // |          \___/

    if (!BoundsTopology.boundsOverlap(aS1, aS2)) return false;

    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    // Compute the 4 arcband corner points.
    double minRadiusDeg = arcband.getMinRadius() / radius * Math.toDegrees(1);
    // Distances become degrees of arc: with a radius of 6371000, a band radius of 111195 gives
    // 111195 / 6371000 * 57.2958, about 1 degree.
    double maxRadiusDeg = arcband.getMaxRadius() / radius * Math.toDegrees(1);
    // Converts the start angle to an azimuth: a start of 0 and an arc of 90 give azimuths 90 and
    // then 0, so the band sweeps counterclockwise from east to north.
    double azim = 90 - arcband.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT(arcband.getCenter(), minRadiusDeg, azim, minStartPoint);
    TLcdSphereUtil.greatCirclePointSFCT(arcband.getCenter(), maxRadiusDeg, azim, maxStartPoint);
    azim = 90 - arcband.getStartAngle() - arcband.getArcAngle();
    TLcdSphereUtil.greatCirclePointSFCT(arcband.getCenter(), minRadiusDeg, azim, minEndPoint);
    TLcdSphereUtil.greatCirclePointSFCT(arcband.getCenter(), maxRadiusDeg, azim, maxEndPoint);

    boolean cp1 = ellipse.contains2D(minStartPoint);
    boolean cp2 = ellipse.contains2D(maxStartPoint);
    boolean cp3 = ellipse.contains2D(minEndPoint);
    boolean cp4 = ellipse.contains2D(maxEndPoint);

    boolean cp_and = cp1 && cp2 && cp3 && cp4;
    boolean cp_or = cp1 || cp2 || cp3 || cp4;

    switch (aRel) {
    case 1:
      // a corner is in the ellipse, the ellipse center is in the arcband, or the outlines intersect:
      return cp_or || arcband.contains2D(ellipse.getCenter()) || checkTopology(aS1, aS2, 65);
    case 33:
      // all corners are in the ellipse, and no intersections occur:
      return cp_and && !checkTopology(aS1, aS2, 65);
    case 17:
      // the ellipse center is in the arcband, not all corners are in the ellipse, and no intersections occur:
      return arcband.contains2D(ellipse.getCenter()) && !cp_and && !checkTopology(aS1, aS2, 65);
    // If some but not all corners are inside, the outlines must cross. Otherwise each side is
    // tried in turn: the start and end radial segments, then the outer arc at max radius and the
    // inner arc at min radius, each passed as a circle with equal axes and rotation 0.
    case 65:
      if (!cp_and && cp_or) {
        return true;
      }
      else if (EllipseSegmentIntersector.relateToEllipse(minStartPoint, maxStartPoint, ellipse, radius, 65, relativeTolerance, absoluteTolerance, intersectionPoint)) {
        return true;
      }
      else if (EllipseSegmentIntersector.relateToEllipse(minEndPoint, maxEndPoint, ellipse, radius, 65, relativeTolerance, absoluteTolerance, intersectionPoint)) {
        return true;
      }
      else if (CircleEllipseIntersector.arcSegmentsIntersect(arcband.getCenter(), arcband.getMaxRadius(), arcband.getMaxRadius(), 0, arcband.getStartAngle(), arcband.getArcAngle(),
                   ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                   0, 360, radius, relativeTolerance, absoluteTolerance, boundaryPoints)) {
        return true;
      }
      else if (CircleEllipseIntersector.arcSegmentsIntersect(arcband.getCenter(), arcband.getMinRadius(), arcband.getMinRadius(), 0, arcband.getStartAngle(), arcband.getArcAngle(),
                   ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                   0, 360, radius, relativeTolerance, absoluteTolerance, boundaryPoints)) {
        return true;
      }
      else {
        return false;
      }
    default:
      return false;
    }
  }


  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    // Cheap bounding-box test: disjoint boxes return false without touching the point list.
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) return false;
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;

    return ArcBandArcTopology.computeArcBandIntersection(arcband, ellipse.getCenter(), ellipse.getA(), ellipse.getB(),
                                                         ellipse.getRotAngle(), 0, 360,
                                                         radius, relativeTolerance, absoluteTolerance,
                                                         minStartPoint, maxStartPoint, boundaryPoints,
                                                         aPointListSFCT, aIntersectionTestOnly);
  }
}
