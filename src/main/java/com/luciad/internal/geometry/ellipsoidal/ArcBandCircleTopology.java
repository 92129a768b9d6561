/*
 * Decides spatial relations between an arc band and a circle on an ellipsoid, and computes where
 * their boundaries intersect. Both methods first reject pairs whose bounds don't interact, then
 * read the circle's center into circleCenter and its radius into a local. checkTopology builds the
 * band's four corner points and tests which of them lie in the circle. It answers relation 65 by
 * testing the band's two radial edges and two arcs against the circle, and the other relation
 * codes combine those results with a recursive relation-65 check. Every call overwrites the
 * scratch points held in instance fields.
 */
package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class ArcBandCircleTopology extends ALin2DEllipsoidalBinaryTopology {

  public ArcBandCircleTopology(ILcdEllipsoid aEllipsoid) {
    setEllipsoid(aEllipsoid);
  }

  public ArcBandCircleTopology(ILcdEllipsoid aEllipsoid, double aRelativeTolerance, double aAbsoluteTolerance) {
    setEllipsoid(aEllipsoid);
    setRelativeTolerance(aRelativeTolerance);
    setAbsoluteTolerance(aAbsoluteTolerance);
  }

  /**
   * Filled by getCircleCenterAndRadius on each call and read by the intersection helpers later in
   * the same call.
   */
  private TLcdLonLatPoint circleCenter = new TLcdLonLatPoint();
  private TLcdLonLatPoint intersectionTempPoint = new TLcdLonLatPoint();
  /**
   * Band corners: the points at min and max radius along the start azimuth, then along the end
   * azimuth.
   */
  private TLcdLonLatPoint minRadiusStartPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint maxRadiusStartPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint minRadiusEndPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint maxRadiusEndPoint = new TLcdLonLatPoint();
  /**
   * Four-slot scratch array handed to the arc-with-arc helpers.
   */
  private TLcdLonLatPoint[] tempPoints = new TLcdLonLatPoint[]{
          new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint(), new TLcdLonLatPoint()
  };

  @Override
  public boolean checkTopology(ILcdShape a_s1, ILcdShape a_s2, int aRel) {
    if (!ShapeCompatibility.boundsInteract(a_s1, a_s2)) {
      return false;
    }
    ILcdArcBand arcband = (ILcdArcBand) a_s1;
    ILcdShape circle = a_s2;
    // Writes the center into circleCenter and returns the radius that every test below uses.
    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius(circle, getEllipsoid(), circleCenter);

    // Turns the band's start angle into the azimuth for geodesicPointSFCT, so a start angle of 30
    // gives azimuth 60.
    double azim = 90 - arcband.getStartAngle();
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMinRadius(), azim, minRadiusStartPoint);
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMaxRadius(), azim, maxRadiusStartPoint);

    // The end edge lies arcAngle further on, so its azimuth drops by that amount: start 30 and arc
    // 60 give azimuth 0.
    azim = 90 - arcband.getStartAngle() - arcband.getArcAngle();
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMinRadius(), azim, minRadiusEndPoint);
    getEllipsoid().geodesicPointSFCT(arcband.getCenter(), arcband.getMaxRadius(), azim, maxRadiusEndPoint);

    boolean cp1 = circle.contains2D(minRadiusStartPoint);
    boolean cp2 = circle.contains2D(maxRadiusStartPoint);
    boolean cp3 = circle.contains2D(minRadiusEndPoint);
    boolean cp4 = circle.contains2D(maxRadiusEndPoint);

    // cp_and holds when all four corners are inside the circle, and cp_or when at least one is.
    boolean cp_and = cp1 && cp2 && cp3 && cp4;
    boolean cp_or = cp1 || cp2 || cp3 || cp4;

    switch (aRel) {
    case 33:
      return cp_and && !checkTopology(a_s1, a_s2, 65);
    case 17:
      // Requires the circle's center inside the band, at least one corner outside the circle, and
      // no relation-65 contact.
      return arcband.contains2D(circleCenter) && !cp_and && !checkTopology(a_s1, a_s2, 65);
    case 65:
      // Corners split between inside and outside force the boundaries to cross, so the method
      // returns true at once. When all or none are inside, each band edge is tested in turn.
      if (cp_and || !cp_or) {
        if (!ArcSegmentIntersector.intersectsCircle(minRadiusStartPoint, maxRadiusStartPoint, circle, circleCenter, circleRadius, getEllipsoid(), 65, getRelativeTolerance(), getAbsoluteTolerance(), intersectionTempPoint)) {
          if (!ArcSegmentIntersector.intersectsCircle(minRadiusEndPoint, maxRadiusEndPoint, circle, circleCenter, circleRadius, getEllipsoid(), 65, getRelativeTolerance(), getAbsoluteTolerance(), intersectionTempPoint)) {
            // Outer arc at max radius against the circle, passed as a full 360-degree arc with
            // equal radii and rotation 0.
            if (!TLinEBTArcWithArc.intersectsSegmented(arcband.getCenter(), arcband.getMaxRadius(), arcband.getMaxRadius(), 0, arcband.getStartAngle(), arcband.getArcAngle(), circleCenter, circleRadius, circleRadius, 0, 0, 360, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoints)) {
              if (!TLinEBTArcWithArc.intersectsSegmented(arcband.getCenter(), arcband.getMinRadius(), arcband.getMinRadius(), 0, arcband.getStartAngle(), arcband.getArcAngle(), circleCenter, circleRadius, circleRadius, 0, 0, 360, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoints)) {
                return false;
              }
            }
          }
        }
        return true;
      }
      return true;
    case 1:
      // True if any corner is in the circle, the circle's center is in the band, or relation 65
      // holds.
      return cp_or || arcband.contains2D(circleCenter) || checkTopology(a_s1, a_s2, 65);
    default:
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly) {
    if (!ShapeCompatibility.boundsInteract(aS1, aS2)) {
      return false;
    }
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    // The circle is passed as a full 360-degree arc with both radii equal and rotation 0. The
    // delegate fills aPointListSFCT, or only reports a hit in test-only mode.
    double circleRadius = EllipsoidalShapeUtil.getCircleCenterAndRadius(aS2, getEllipsoid(), circleCenter);
    return ArcBandWithArcTopology.intersectArcBandWithArc(arcband, circleCenter, circleRadius, circleRadius, 0, 0, 360, getEllipsoid(), getRelativeTolerance(), getAbsoluteTolerance(), tempPoints, aPointListSFCT, aIntersectionTestOnly);

  }

}
