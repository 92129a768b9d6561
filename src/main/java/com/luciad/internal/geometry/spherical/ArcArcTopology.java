/*
 * Tests and computes crossings between a circular arc and an elliptical arc on a sphere of the
 * given radius. The circular arc is first turned into a center, radius, start angle and sweep on
 * that sphere, and both arcs are then handed to CircleEllipseIntersector. checkTopology rejects
 * pairs whose bounds do not overlap and sends relations 1 and 65 to lineIntersectionSFCT in
 * test-only mode. The arcCenter and scratchPoint buffers are overwritten on every call.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

/**
 * Does intersection testing between a spherical circular arc and a spherical curved elliptical
 * arc.
 */
class ArcArcTopology extends ALin2DBasicBinaryTopology {
  /**
   * Sphere radius that is passed to the intersector as this.radius; it is not the arc's own
   * radius, which is held in a local variable of the same name.
   */
  double radius;        // Sphere radius.

  /**
   * Constructs {@link ArcArcTopology} instance for a given radius with default tolerance values.
   *
   * @param aRadius sphere radius
   */
  public ArcArcTopology(double aRadius) {
    this.radius = aRadius;
    // The ellipsoid is built from the same radius, so the converter's angles and center refer to
    // the sphere being tested.
    this.ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  /**
   * Constructs {@link ArcArcTopology} instance for a given radius with given tolerance values.
   *
   * @param aRadius sphere radius
   */
  public ArcArcTopology(double aRadius, double aRelativeTolerance, double aAbsoluteTolerance) {
    this.radius = aRadius;
    this.relativeTolerance = aRelativeTolerance;
    this.absoluteTolerance = aAbsoluteTolerance;
    this.ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  // Tolerances passed on to the intersection computation
  private double absoluteTolerance = 5.0;
  /**
   * Field initializers run before the constructor body, so values given to the three-argument
   * constructor replace these defaults.
   */
  private double relativeTolerance = 1.0E-6;

  private TLcdEllipsoid ellipsoid;
  /**
   * Output buffer that getCircularArcCenterAndRadius fills with the circular arc's center.
   */
  private final ILcd2DEditablePoint arcCenter = new TLcdLonLatPoint();
  private final ILcd2DEditablePoint scratchPoint = new TLcdLonLatPoint();

  @Override
  public boolean checkTopology(ILcdShape aS1, ILcdShape aS2, int aRel) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    // A first shape that is not an ILcdCurve, or a second that is not an ILcdArc, makes these
    // casts throw ClassCastException.
    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    switch (aRel) {
      // Relations 17 and 33 are never reported for this pair, whatever the shapes.
      case 17:
      case 33:
        return false;
      case 1:
      case 65:
        // A null point list with the test-only flag asks only whether any crossing exists.
        return lineIntersectionSFCT(circularArc, arc, null, true);
    }

    return false;
  }

  @Override
  public boolean lineIntersectionSFCT(ILcdShape aS1, ILcdShape aS2, ILinPointList aPointList, boolean aIntersectionTestOnly) {
    if (!BoundsTopology.boundsOverlap(aS1, aS2)) {
      return false;
    }

    ILcdCurve circularArc = (ILcdCurve) aS1;
    ILcdArc arc = (ILcdArc) aS2;

    double startAngle = GeoBufferConverter.getCircularArcStartAngle(circularArc, ellipsoid);
    double arcAngle = GeoBufferConverter.getCircularArcAngle(circularArc, ellipsoid);
    double radius = GeoBufferConverter.getCircularArcCenterAndRadius(circularArc, ellipsoid, arcCenter);

    // The circular arc is passed as an ellipse with equal axes and zero rotation.
    return CircleEllipseIntersector.computeArcIntersections(
        arcCenter, radius, radius, 0,
        startAngle, arcAngle,
        arc.getCenter(), arc.getA(), arc.getB(), arc.getRotAngle(), arc.getStartAngle(), arc.getArcAngle(),
        this.radius,
        relativeTolerance, absoluteTolerance,
        scratchPoint,
        aPointList,
        aIntersectionTestOnly);
  }
}
