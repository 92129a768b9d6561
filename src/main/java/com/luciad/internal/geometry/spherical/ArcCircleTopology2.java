/*
 * Tests and computes crossings between a circular arc and a full circle on a sphere of the given
 * radius. checkTopology goes through cheap rejections first: bounds overlap, then center distance
 * against the sum of radii. It then uses endpoint containment, and calls CircleEllipseIntersector
 * only when those tests cannot decide. Relations 33 and 1 reuse the relation 65 result by calling
 * checkTopology again. lineIntersectionSFCT skips the containment shortcuts and always runs the
 * intersector. The center and scratch point fields are overwritten on every call.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Does intersection testing between a spherical circular arc and a spherical circle.
 */
class ArcCircleTopology2 extends ALin2DBasicBinaryTopology {
  double radius;        // Sphere radius.

  /**
   * Constructs {@link ArcCircleTopology2} instance for a given radius with default tolerance values.
   *
   * @param aRadius sphere radius
   */
  public ArcCircleTopology2(double aRadius) {
    this.radius = aRadius;
    this.ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  /**
   * Constructs {@link ArcCircleTopology2} instance for a given radius with given tolerance values.
   *
   * @param aRadius sphere radius
   */
  public ArcCircleTopology2(double aRadius, double aRelativeTolerance, double aAbsoluteTolerance) {
    this.radius = aRadius;
    this.relativeTolerance = aRelativeTolerance;
    this.absoluteTolerance = aAbsoluteTolerance;
    this.ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  // Tolerances passed on to the intersection computation
  private double absoluteTolerance = 5.0;
  /**
   * Field initializers run before the constructor body, so the three-argument constructor's values
   * replace these defaults.
   */
  private double relativeTolerance = 1.0E-6;

  private TLcdEllipsoid ellipsoid;

  private TLcdLonLatPoint circleCenter = new TLcdLonLatPoint();
  private TLcdLonLatPoint arcCenter = new TLcdLonLatPoint();
  private TLcdLonLatPoint scratchPoint = new TLcdLonLatPoint();
  private TLcdLonLatPoint[] workPoints = new TLcdLonLatPoint[]{
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint()
  };

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdShape circle = aS2;

    double startAngle = GeoBufferConverter.getCircularArcStartAngle(circularArc, ellipsoid);
    // A negative start angle is shifted by one full turn before it reaches the intersector, for
    // example -30 becomes 330.
    if (startAngle < 0) {
      startAngle += 360;
    }
    double arcAngle = GeoBufferConverter.getCircularArcAngle(circularArc, ellipsoid);
    double arcRadius = GeoBufferConverter.getCircularArcCenterAndRadius(circularArc, ellipsoid, arcCenter);
    double circleRadius = GeoBufferConverter.getCircleCenterAndRadius(circle, ellipsoid, circleCenter);

    // Center distance converted from degrees to the length unit of the radii
    double d = TLcdSphereUtil.greatCircleDistance(arcCenter, circleCenter) * TLcdConstant.DEG2RAD * radius;
    // If the center distance exceeds the sum of radii, the arc's circle and the circle are
    // disjoint and nothing can hold; for example radii 10 and 20 with d 35 gives false.
    if (d > arcRadius + circleRadius) {
      return false;
    }

    // Containment of both arc ends is computed once and shared by the relation branches below.
    boolean cp1 = circle.contains2D(circularArc.getStartPoint());
    boolean cp2 = circle.contains2D(circularArc.getEndPoint());

    switch (aRel) {
      case 17:
        return false;
      case 33:
        // Needs both ends inside and no crossing; the recursive call repeats the bounds and
        // distance checks before testing relation 65.
        return cp1 && cp2 && !checkTopology(aS1, aS2, 65);
      case 65:
        // An arc with one end inside and one outside must cross the circle, so the intersector is
        // skipped.
        if ((cp1 && !cp2) || (!cp1 && cp2)) {
          return true;
        }

        // The circle is passed as a full 0 to 360 ellipse with equal axes. The call is test-only,
        // so no points are collected.
        return CircleEllipseIntersector.computeArcIntersections(
            circleCenter, circleRadius, circleRadius, 0,
            0, 360,
            arcCenter, arcRadius, arcRadius, 0,
            startAngle, arcAngle,
            radius,
            relativeTolerance, absoluteTolerance,
            scratchPoint,
            null,
            true);
      case 1:
        // Relation 1 holds when either end is inside, or otherwise when the arc crosses the
        // circle.
        return cp1 || cp2 || checkTopology(aS1, aS2, 65);
    }

    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointList, boolean aIntersectionTestOnly) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdCurve circularArc = (ILcdCurve) aS1;

    double startAngle = GeoBufferConverter.getCircularArcStartAngle(circularArc, ellipsoid);
    double arcAngle = GeoBufferConverter.getCircularArcAngle(circularArc, ellipsoid);
    // This local radius is the arc's own radius and hides the sphere radius field; the field is
    // passed below as this.radius.
    double radius = GeoBufferConverter.getCircularArcCenterAndRadius(circularArc, ellipsoid, arcCenter);
    double circleRadius = GeoBufferConverter.getCircleCenterAndRadius(aS2, ellipsoid, circleCenter);

    return CircleEllipseIntersector.computeArcIntersections(
        circleCenter, circleRadius, circleRadius, 0,
        0, 360,
        arcCenter, radius, radius, 0,
        startAngle, arcAngle,
        this.radius,
        relativeTolerance, absoluteTolerance,
        scratchPoint,
        aPointList,
        aIntersectionTestOnly);
  }
}
