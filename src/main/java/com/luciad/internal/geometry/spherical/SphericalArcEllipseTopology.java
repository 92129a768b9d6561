/*
 * Tests and computes contacts between a circular arc and an ellipse on a sphere of fixed radius.
 * Both public methods first reject the pair when their bounds do not overlap. They then read the
 * arc's start angle, sweep, centre and radius through GeoBufferConverter, using a spherical
 * ellipsoid built once in the constructor. checkTopology prunes with a centre-distance test and
 * endpoint containment before asking CircleEllipseIntersector whether the outlines cross, while
 * lineIntersectionSFCT passes the same data to that class to collect crossing points. The scratch
 * points are instance fields that every call overwrites.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdEllipse;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Binary topology between a circular arc and an ellipse on a sphere.
 */
class SphericalArcEllipseTopology extends ALin2DBasicBinaryTopology {

  /**
   * Sphere of radius radius, used for every arc angle, arc centre and geodesic distance in this
   * class.
   */
  private TLcdEllipsoid ellipsoid;
  /**
   * Sphere radius, forwarded to CircleEllipseIntersector together with the two tolerances.
   */
  double radius;

  /**
   * Defaults, replaced only by the three-argument constructor; this class just forwards them to
   * CircleEllipseIntersector.
   */
  private double absoluteTolerance = 5;
  private double relativeTolerance = 1e-6;

  public SphericalArcEllipseTopology(double aRadius) {
    radius = aRadius;
    ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  public SphericalArcEllipseTopology(double aRadius,
                                     double aRelativeTolerance,
                                     double aAbsoluteTolerance) {
    radius = aRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
    ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  /**
   * Receives the arc centre from getCircularArcCenterAndRadius. The recursive calls in
   * checkTopology recompute it before reading it, so it only holds meaning within one call.
   */
  private TLcdLonLatPoint arcCenter = new TLcdLonLatPoint();
  /**
   * Output buffers for CircleEllipseIntersector: the single point for computeArcIntersections, the
   * four points for arcSegmentsIntersect.
   */
  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint[] scratchPoints = new TLcdLonLatPoint[]{new TLcdLonLatPoint(),
                                                                  new TLcdLonLatPoint(),
                                                                  new TLcdLonLatPoint(),
                                                                  new TLcdLonLatPoint()};

  /**
   * aS1 must be an ILcdCurve and aS2 an ILcdEllipse, or the casts throw ClassCastException. Only
   * the four relation values below can return true; any other value gives false.
   */
  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;
    double startAngle = GeoBufferConverter.getCircularArcStartAngle(circularArc, ellipsoid);
    double arcAngle = GeoBufferConverter.getCircularArcAngle(circularArc, ellipsoid);
    double r1 = GeoBufferConverter.getCircularArcCenterAndRadius(circularArc, ellipsoid, arcCenter);
    // Radius of a circle about the ellipse centre taken as enclosing the ellipse, so d > r1 + r2
    // rules out contact. Example: arc radius 10, axes 6 and 4, centres 17 apart gives 17 > 16, so
    // false with no further work.
    double r2 = Math.max(ellipse.getA(), ellipse.getB());
    double d = ellipsoid.geodesicDistance(arcCenter, ellipse.getCenter());
    if (d > r1 + r2) {
      return false;
    }
    boolean cp1 = ellipse.contains2D(circularArc.getStartPoint());
    boolean cp2 = ellipse.contains2D(circularArc.getEndPoint());
    switch (aRel) {
      case 1:
        // True when either endpoint lies inside the ellipse, or when the arc crosses the outline,
        // which the recursive call to relation 65 decides after repeating the bounds and distance
        // checks.
        return cp1 || cp2 || checkTopology(aS1, aS2, 65);
      case 17:
        return false;
      case 33:
        // True only when both endpoints are inside and the arc never crosses the outline, so the
        // whole arc lies in the ellipse.
        return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
      case 65: {
        // Exactly one endpoint inside forces a crossing, so the exact test is skipped. With both
        // endpoints inside or both outside, the arc may still cross the outline twice, and the
        // intersector decides.
        if ((cp1 && !cp2) || (!cp1 && cp2)) {
          return true;
        }

        boolean intersects = false;
        // The arc is passed as an ellipse with both axes r1 and no rotation, and the ellipse as a
        // full 0 to 360 sweep, so a single arc-versus-arc routine handles the pair.
        intersects = CircleEllipseIntersector.arcSegmentsIntersect(arcCenter,
                                                            r1,
                                                            r1,
                                                            0.0,
                                                            startAngle,
                                                            arcAngle,
                                                            ellipse.getCenter(),
                                                            ellipse.getA(),
                                                            ellipse.getB(),
                                                            ellipse.getRotAngle(),
                                                            0,
                                                            360,
                                                            radius,
                                                            relativeTolerance,
                                                            absoluteTolerance,
                                                            scratchPoints);
        return intersects;
      }
    }
    return false;
  }

  /**
   * Collects the arc-ellipse crossings into aPointList, or only reports whether one exists when
   * aIntersectionTestOnly is set. Here the ellipse is passed to the intersector first, and no
   * distance pre-check or endpoint containment is applied.
   */
  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1,
                                      ILcdShape aS2,
                                      ILinPointList aPointList,
                                      boolean aIntersectionTestOnly) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdEllipse ellipse = (ILcdEllipse) aS2;
    double startAngle = GeoBufferConverter.getCircularArcStartAngle(circularArc, ellipsoid);
    double arcAngle = GeoBufferConverter.getCircularArcAngle(circularArc, ellipsoid);
    double radiusValue = GeoBufferConverter.getCircularArcCenterAndRadius(circularArc, ellipsoid, arcCenter);
    return CircleEllipseIntersector.computeArcIntersections(ellipse.getCenter(),
                                                        ellipse.getA(),
                                                        ellipse.getB(),
                                                        ellipse.getRotAngle(),
                                                        0,
                                                        360,
                                                        arcCenter,
                                                        radiusValue,
                                                        radiusValue,
                                                        0.0,
                                                        startAngle,
                                                        arcAngle,
                                                        radius,
                                                        relativeTolerance,
                                                        absoluteTolerance,
                                                        scratchPoint,
                                                        aPointList,
                                                        aIntersectionTestOnly);
  }
}
