package com.luciad.internal.geometry.intersect;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.IntersectionOperator;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.math.geometry.EllipseUtil;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Helper class for ellipse intersection routines.
 */
class EllipseIntersector extends IntersectionOperator {

  // temporary variables used to avoid constant re-allocation
  private GeodesicPoint fPointA;
  private GeodesicPoint fPointB;
  private GeodesicPoint fVertices[];
  private double fRadius;

  EllipseIntersector(double aR) {
    fPointA = new GeodesicPoint();
    fPointB = new GeodesicPoint();
    // The six scratch vertices are shared by every call, so one instance must not be used by two
    // threads at once.
    fVertices = new GeodesicPoint[] {new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint(), new GeodesicPoint()};
    fRadius = 1;
    // The radius set here converts angular distances from SphereUtil into the same length units as
    // the ellipse axes and the source radii.
    fRadius = aR;
  }

  /** Sets the radius for converting angles to distances. */
  public void setRadius(double aRadius) {
    fRadius = aRadius;
  }

  /** Returns the radius for converting angles to distances. */
  public double getRadius() {
    return fRadius;
  }

  private double fStepSize = 5d;// step size for polygon approximations
  private double fTolerance = 1e-6;// tolerance when looking for intersections on ellipse arcs

  /**
   * Sets the step size for polygon approximation algorithms.
   */
  public final void setStepSize(double aStepSize) {
    fStepSize = aStepSize;
  }

  public final double getStepSize() {
    return fStepSize;
  }

  /**
   * The tolerance when looking for overlap between ellipse arcs.
   * @param aTolerance the tolerance
   */
  public final void setTolerance(double aTolerance) {
    fTolerance = aTolerance;
  }

  public final double getTolerance() {
    return fTolerance;
  }

  @Override
  public boolean relate(ILcdShape aSourceShape, ILcdShape aTargetShape, int aPredicateCode) {
    ILcdArcBand source = (ILcdArcBand) aSourceShape;
    ILcdArc ellipse = (ILcdArc) aTargetShape;
    double outerDistance = source.getMaxRadius();
    double maxRadius = Math.max(ellipse.getA(), ellipse.getB());
    // 0.0174... is pi/180, so this turns the angular centre distance in degrees into a length on a
    // sphere of the given radius; on a radius of 6371000, 1 degree gives about 111195.
    double maxDistance = 0.017453292519943295 * getRadius() * TLcdSphereUtil.greatCircleDistance(source.getCenter(), ellipse.getCenter());
    // If the centres are farther apart than the two largest radii together, no point of one shape
    // can reach the other.
    if (maxDistance > outerDistance + maxRadius) {
      return false; // very quick check
    }

    // Otherwise evaluate the results to see if there is intersection.
    // Check to see whether the first or last point of the arc lie inside the area.

    double factor = 57.29577951308232 / getRadius(); // Scale and prevent repetitive divisions.
    // First point
    GeodesicPoint firstPoint = new GeodesicPoint();
    // The ellipse radius is taken relative to its own rotation, so the start angle is reduced by
    // the rotation angle first.
    double r0 = EllipseUtil.radiusAt(ellipse.getA(), ellipse.getB(), ellipse.getStartAngle() - ellipse.getRotAngle());
    // Ellipse angles count counterclockwise from east while destinationPoint takes an azimuth
    // clockwise from north, hence 90 minus the angle.
    double angle = 90. - ellipse.getStartAngle();

    TLcdSphereUtil.greatCirclePointSFCT(ellipse.getCenter(), r0 * factor, angle, firstPoint);

    // Last point.
    GeodesicPoint lastPoint = new GeodesicPoint();
    r0 = EllipseUtil.radiusAt(ellipse.getA(), ellipse.getB(), ellipse.getStartAngle() + ellipse.getAngleExtent() - ellipse.getRotAngle());
    angle = 90. - (ellipse.getStartAngle() + ellipse.getAngleExtent());

    TLcdSphereUtil.greatCirclePointSFCT(ellipse.getCenter(), r0 * factor, angle, lastPoint);

    boolean firstPointInside = source.contains2D(firstPoint);
    boolean lastPointInside = source.contains2D(lastPoint);
    switch (aPredicateCode) {
    case 1:
      if (firstPointInside || lastPointInside) {
        return true;
      }
      // With both end points outside, the arc can still touch the area only by crossing its
      // boundary, so this falls through to the boundary test.
      return relate(aSourceShape, aTargetShape, 65);

    case 17:
      // Both end points must be inside and the arc must not cross the boundary of the area.
      if (!firstPointInside || !lastPointInside) {
        return false;
      }
      // Both end points inside is not enough: an arc that leaves and re-enters the area still
      // crosses its boundary.
      return !relate(aSourceShape, aTargetShape, 65);

    case 33:
      // An open arc has no interior, so it can never contain the area.
      return false;

    case 65:
      // Exactly one end point inside means the arc must cross the boundary, so no boundary
      // intersection needs to be computed.
      if ((firstPointInside && !lastPointInside)
          || (!firstPointInside && lastPointInside)) {
        return true;
      }
      // A null buffer with early exit only answers whether any crossing exists and collects no
      // points.
      return relateAndCollect(aSourceShape, aTargetShape, null, true);

    default:
      return false;
    }
  }

  @Override
  public boolean relateAndCollect(ILcdShape aSourceShape, ILcdShape aTargetShape, PointBuffer aIntersectionPoints, boolean aEarlyExit) {
    ILcdArcBand source = (ILcdArcBand) aSourceShape;
    ILcdArc ellipse = (ILcdArc) aTargetShape;
    return intersectsEllipse(source, ellipse.getCenter(), ellipse.getA(), ellipse.getB(), ellipse.getRotAngle(),
                             ellipse.getStartAngle(), ellipse.getAngleExtent(),
                             getRadius(), getTolerance(), getStepSize(), fPointA, fPointB, fVertices,
                             aIntersectionPoints, aEarlyExit);
  }

  // Helpers
  // -----------------------------------------------------------------------------------------------
  static boolean intersectsEllipse(ILcdArcBand source, ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aEndAngle,
                                   double aRadius, double aEpsilon, double aStepSize,
                                   ILcd2DEditablePoint aPointA, ILcd2DEditablePoint aPointB, ILcd2DEditablePoint[] aVertices, PointBuffer aIntersectionPoints, boolean aEarlyExit) {
    // The source is an area shape, the target is an ellipse

    // Intersect the boundaries
    boolean copyStarted = false; // Remember whether an intersection was already found
    // Converts lengths to degrees of arc, as in the quick check in intersects.
    double factor = 57.29577951308232 / aRadius; // Scale and prevent repetitive divisions.
    double angle;

    // First intersect one radial side of the source, from the inner to the outer radius.
    double distance = source.getMinRadius() * factor;
    // The radial side runs from the inner to the outer radius along one bounding azimuth of the
    // source.
    double distance2 = source.getMaxRadius() * factor;
    angle = 90. - source.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT(source.getCenter(), distance, angle, aPointA);
    TLcdSphereUtil.greatCirclePointSFCT(source.getCenter(), distance2, angle, aPointB);

    // aVertices[0] and aVertices[1] are scratch points reused by each step, so their contents are
    // not kept between steps.
    copyStarted |= EllipseBoundaryIntersector.intersectBoundaries(aPointA, aPointB, aCenter, aA, aB, aRotAngle, aStartAngle, aEndAngle, aRadius, aEpsilon, aStepSize, aVertices[0], aVertices[1], aIntersectionPoints, aEarlyExit);
    if (copyStarted && aEarlyExit) {
      return true;
    }

    // Continue by intersecting the other radial side of the source.
    angle = 90. - source.getStartAngle() - source.getArcAngle();
    TLcdSphereUtil.greatCirclePointSFCT(source.getCenter(), distance, angle, aPointA);
    TLcdSphereUtil.greatCirclePointSFCT(source.getCenter(), distance2, angle, aPointB);

    copyStarted |= EllipseBoundaryIntersector.intersectBoundaries(aPointA, aPointB, aCenter, aA, aB, aRotAngle, aStartAngle, aEndAngle, aRadius, aEpsilon, aStepSize, aVertices[0], aVertices[1], aIntersectionPoints, aEarlyExit);
    if (copyStarted && aEarlyExit) {
      return true;
    }

    // Intersect the outer arc of the source.
    copyStarted |= EllipseEllipseIntersector.intersectsRegion(source.getCenter(), source.getMaxRadius(), source.getMaxRadius(), 0.0, source.getStartAngle(), source.getArcAngle(),
                                                              aCenter, aA, aB, aRotAngle, aStartAngle, aEndAngle,
                                                              aRadius, aEpsilon, aStepSize, aVertices[0], aIntersectionPoints, aEarlyExit);
    if (copyStarted && aEarlyExit) {
      return true;
    }

    // Intersect the inner arc of the source.
    copyStarted |= EllipseEllipseIntersector.intersectsRegion(source.getCenter(), source.getMinRadius(), source.getMinRadius(), 0.0, source.getStartAngle(), source.getArcAngle(),
                                                              aCenter, aA, aB, aRotAngle, aStartAngle, aEndAngle,
                                                              aRadius, aEpsilon, aStepSize, aVertices[0], aIntersectionPoints, aEarlyExit);

    if (copyStarted && aEarlyExit) {
      return true;
    }

    // Without early exit, each step above only adds points, and the result depends on whether any
    // were collected.
    return aIntersectionPoints != null && aIntersectionPoints.getPointCount() > 0;
  }
}
