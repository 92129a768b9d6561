package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Topology operations for arc bands and circles in a spherical coordinate system.
 */
class ArcBandCircleTopology extends ALin2DBasicBinaryTopology {

  /**
   * A sphere of the same radius, used to read the circle's center and radius.
   */
  private TLcdEllipsoid ellipsoid;

  double radius;
  /**
   * Defaults used by the one-argument constructor and passed on to the arc-circle intersection
   * tests.
   */
  private double relativeTolerance = 1e-6;
  private double absoluteTolerance = 5;

  /**
   * Creates an arc band/circle topology object for a given spherical radius.
   *
   * @param aRadius the radius of the sphere
   */
  ArcBandCircleTopology(double aRadius) {
    radius = aRadius;
    ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  /**
   * Creates an arc band/circle topology object for a given spherical radius, relative tolerance, and absolute tolerance.
   *
   * @param aRadius           the radius of the sphere
   * @param aRelativeTolerance the relative tolerance for intersection tests
   * @param aAbsoluteTolerance the absolute tolerance for intersection tests
   */
  public ArcBandCircleTopology(double aRadius, double aRelativeTolerance, double aAbsoluteTolerance) {
    radius = aRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
    ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  /**
   * Scratch points reused across calls, so an instance serves one test at a time. circleCenter is
   * refilled by getCircleCenterAndRadius on every call. tempPoints needs at least four entries for
   * intersectsCircularArc.
   */
  private TLcdLonLatPoint circleCenter = new TLcdLonLatPoint();
  private TLcdLonLatPoint tempPoint0 = new TLcdLonLatPoint();
  private TLcdLonLatPoint tempPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint tempPoint2 = new TLcdLonLatPoint();
  private TLcdLonLatPoint tempPoint3 = new TLcdLonLatPoint();
  private TLcdLonLatPoint tempPoint4 = new TLcdLonLatPoint();
  private TLcdLonLatPoint[] tempPoints = new TLcdLonLatPoint[] {
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint()
  };

  /**
   * aS1 must be an arc band and aS2 a circle. The corners are computed once and shared by all
   * relations. The recursive code 65 call recomputes them into the same scratch points, and in
   * each expression it comes after those points are read.
   */
  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {
    // Check bounds overlap where possible
    if ( !BoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }

    ILcdArcBand arcband = (ILcdArcBand) aS1;

    ILcdShape circle = aS2;

    double circleRadius = GeoBufferConverter.getCircleCenterAndRadius( circle, ellipsoid, circleCenter );

    //Map the min and max radius of the arc band over the sphere
    double minRadiusDeg = arcband.getMinRadius() / radius * TLcdConstant.RAD2DEG;
    double maxRadiusDeg = arcband.getMaxRadius() / radius * TLcdConstant.RAD2DEG;
    double azim = 90.0 - arcband.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT( arcband.getCenter(), minRadiusDeg, azim, tempPoint1 );
    TLcdSphereUtil.greatCirclePointSFCT( arcband.getCenter(), maxRadiusDeg, azim, tempPoint2 );
    azim = 90.0 - arcband.getStartAngle() - arcband.getArcAngle();
    TLcdSphereUtil.greatCirclePointSFCT( arcband.getCenter(), minRadiusDeg, azim, tempPoint3 );
    TLcdSphereUtil.greatCirclePointSFCT( arcband.getCenter(), maxRadiusDeg, azim, tempPoint4 );

    boolean cp1 = circle.contains2D( tempPoint1 );
    boolean cp2 = circle.contains2D( tempPoint2 );
    boolean cp3 = circle.contains2D( tempPoint3 );
    boolean cp4 = circle.contains2D( tempPoint4 );

    boolean cp_and = cp1 && cp2 && cp3 && cp4;
    boolean cp_or = cp1 || cp2 || cp3 || cp4;

    switch ( aRel ) {
    case 1 :
      // The circle can sit inside the band with none of the band's corners in the circle; the
      // center test catches that case.
      return cp_or ||
             arcband.contains2D( circleCenter ) ||
             checkTopology( aS1, aS2, 65 );
    case 17 :
      // When the circle's center is in the band, not every corner is in the circle, and no outline
      // crosses, the circle lies inside the band.
      return arcband.contains2D( circleCenter ) &&
             !cp_and &&
             !checkTopology( aS1, aS2, 65 );
    case 33 :
      // When all four corners are in the circle and no outline crosses, the band lies inside the
      // circle.
      return cp_and &&
             !checkTopology( aS1, aS2, 65 );
    case 65 :
      if ( cp_and || !cp_or ) {
        // All corner points are inside the circle, or none is: an intersection can only
        // happen on the arc band outline, so test its edges and arcs against the circle.
        if ( !CircleSegmentIntersector.relateToCircleCenter( tempPoint1, tempPoint2, circleCenter, circleRadius, radius, 65 ) &&
             !CircleSegmentIntersector.relateToCircleCenter( tempPoint3, tempPoint4, circleCenter, circleRadius, radius, 65 ) &&
             !CircleEllipseIntersector.arcSegmentsIntersect( arcband.getCenter(), arcband.getMaxRadius(), arcband.getMaxRadius(), 0, arcband.getStartAngle(),
                                                             arcband.getArcAngle(), circleCenter, circleRadius, circleRadius, 0, 0, 360, radius, relativeTolerance, absoluteTolerance, tempPoints ) &&
             !CircleEllipseIntersector.arcSegmentsIntersect( arcband.getCenter(), arcband.getMinRadius(), arcband.getMinRadius(), 0, arcband.getStartAngle(),
                                                             arcband.getArcAngle(), circleCenter, circleRadius, circleRadius, 0, 0, 360, radius, relativeTolerance, absoluteTolerance, tempPoints ) ) {
          return false;
        }
        return true;
      }
      else {
        // Some corners lie inside the circle and some outside, so the outline must cross the
        // circle.
        return true;
      }
    default :
      return false;
    }
  }

  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly ) {
    // Check bounds overlap where possible
    if ( !BoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }

    ILcdArcBand arcband = (ILcdArcBand) aS1;

    double circleRadius = GeoBufferConverter.getCircleCenterAndRadius( aS2, ellipsoid, circleCenter );
    // A full circle is passed as an arc with start angle 0 and arc angle 360 degrees.
    return ArcBandCurveTopology.intersectsCircularArc( arcband, circleCenter, circleRadius, 0, 360, radius, relativeTolerance, absoluteTolerance,
                                                       tempPoint1, tempPoint2, tempPoints, aPointListSFCT, aIntersectionTestOnly );
  }

}
