/*
 * Decides how an arc band relates to a circular arc on a sphere and finds where their outlines
 * cross. checkTopology first rejects pairs whose bounds don't overlap. It then classifies the
 * relation from whether the arc's two end points lie in the band, and falls back to an
 * outline-crossing test through lineIntersectionSFCT. lineIntersectionSFCT derives the arc's
 * center, radius and angles and hands them to the static intersectsCircularArc, which tests the
 * band's two radial edges and its outer and inner arcs in turn. The arc band/circle and arc
 * band/arc band topologies also call intersectsCircularArc.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdEllipsoid;
import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Topology operations for arc bands and circular arcs in a spherical coordinate system.
 */
class ArcBandCurveTopology extends ALin2DBasicBinaryTopology {
  /**
   * Code 1 is true when either arc end lies in the band or the outlines cross; 17 when both ends
   * lie in the band and the outlines don't cross; 65 when the outlines cross; 33 and unknown codes
   * give false.
   */
  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {
    // Check bounds overlap where possible
    if ( !BoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }
    ILcdArcBand arcband = (ILcdArcBand) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;

    // Containment of the two arc end points drives every relation below, so it is computed once
    // before the switch, even though code 33 ignores it.
    boolean cp1 = arcband.contains2D( circularArc.getStartPoint() );
    boolean cp2 = arcband.contains2D( circularArc.getEndPoint() );

    switch ( aRel ) {
    case 1 :
      // Both ends outside does not rule out interaction, since the arc can enter and leave the
      // band; the recursive call with 65 catches that.
      return cp1 || cp2 || checkTopology( aS1, aS2, 65 );
    case 17 :
      // Both ends inside is not enough, because an arc that leaves the band and comes back crosses
      // the outline, and the 65 test rejects that.
      return cp1 && cp2 && !checkTopology( aS1, aS2, 65 );
    case 33 :
      // A circular arc never contains an arc band
      return false;
    case 65 :
      // Exactly one end point inside the arc band means the outlines cross
      if ( cp1 && !cp2 ||
           !cp1 && cp2 ) {
        return true;
      }
      else {
        // With both ends inside or both outside, an even number of crossings is possible, so an
        // explicit test is needed; test-only mode with a null list stops at the first hit.
        return lineIntersectionSFCT( arcband, circularArc, null, true );
      }

    default :
      return false;
    }
  }

  /**
   * Scratch points handed to intersectsCircularArc by lineIntersectionSFCT; their contents are
   * overwritten on each call.
   */
  private TLcdLonLatPoint tempPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint tempPoint2 = new TLcdLonLatPoint();
  /**
   * intersectsCircularArc writes the radial edge end points into entries 2 and 3 and passes
   * entries 0 and 1 to ArcSegmentIntersector, so the array needs at least four entries.
   */
  private TLcdLonLatPoint[] tempPoints = new TLcdLonLatPoint[] {
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint()
  };

  /**
   * Sphere radius, in the same length unit as the arc band radii; lengths are turned into degrees
   * by dividing by it.
   */
  double radius;
  /**
   * Both tolerances are passed through intersectsCircularArc to ArcSegmentIntersector.
   */
  private double absoluteTolerance = 5;
  private double relativeTolerance = 1e-6;
  /**
   * Spherical ellipsoid built from radius, used to derive the circular arc's center, radius and
   * angles.
   */
  private TLcdEllipsoid ellipsoid;

  /**
   * Creates an arc band/curve topology object for a given spherical radius.
   *
   * @param aRadius the radius of the sphere
   */
  public ArcBandCurveTopology( double aRadius ) {
    radius = aRadius;
    ellipsoid = GeoBufferConverter.createSphericalEllipsoid(aRadius);
  }

  /**
   * Creates an arc band/curve topology object for a given spherical radius, relative tolerance, and absolute tolerance.
   *
   * @param aRadius           the radius of the sphere
   * @param aRelativeTolerance the relative tolerance for intersection tests
   * @param aAbsoluteTolerance the absolute tolerance for intersection tests
   */
  public ArcBandCurveTopology( double aRadius, double aRelativeTolerance, double aAbsoluteTolerance ) {
    radius = aRadius;
    relativeTolerance = aRelativeTolerance;
    absoluteTolerance = aAbsoluteTolerance;
    ellipsoid = GeoBufferConverter.createSphericalEllipsoid( aRadius );
  }

  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly ) {
    // Check bounds overlap where possible
    if ( !BoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }
    ILcdArcBand arcBand = (ILcdArcBand) aS1;
    ILcdCurve circularArc = (ILcdCurve) aS2;

    double circularArcStartAngle = GeoBufferConverter.getCircularArcStartAngle( circularArc, ellipsoid );
    double circularArcArcAngle = GeoBufferConverter.getCircularArcAngle( circularArc, ellipsoid );

    TLcdLonLatPoint center = new TLcdLonLatPoint();
    // Fills center and returns the arc radius as a length, which intersectsCircularArc converts to
    // degrees with the sphere radius.
    double circularArcRadius = GeoBufferConverter.getCircularArcCenterAndRadius( circularArc, ellipsoid, center );
    
    return intersectsCircularArc( arcBand, center, circularArcRadius,
        circularArcStartAngle, circularArcArcAngle,
        radius, relativeTolerance, absoluteTolerance, tempPoint1, tempPoint2, tempPoints, aPointListSFCT, aIntersectionTestOnly );
  }

  /**
   * Tests the band's four outline pieces against one circular arc, given by a center, a radius as
   * a length, and start and arc angles in degrees. In test-only mode it returns true at the first
   * hit; otherwise every piece is tested, each appending its crossings to aPointListSFCT, and the
   * result is whether that list holds any points, including points it held before the call.
   */
  static boolean intersectsCircularArc( ILcdArcBand aArcBand, ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, double aSphereRadius,
                                        double aRelativeTolerance, double aAbsoluteTolerance, ILcd2DEditablePoint aTempPoint1, ILcd2DEditablePoint aTempPoint2,
                                        TLcdLonLatPoint[] aTempArray, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly ) {
    ILcd2DEditablePoint p1 = aTempArray[2];
    ILcd2DEditablePoint p2 = aTempArray[3];
    // Radii become great-circle angles: length over sphere radius gives radians, e.g. 10000 /
    // 6371000 ≈ 0.00157 rad ≈ 0.0899 degrees.
    double min_radius_degrees = aArcBand.getMinRadius() / aSphereRadius * TLcdConstant.RAD2DEG;
    double max_radius_degrees = aArcBand.getMaxRadius() / aSphereRadius * TLcdConstant.RAD2DEG;
    // Band angles become azimuths as 90 minus the angle, so start angle 0 gives azimuth 90 and
    // start angle 90 gives azimuth 0; p1 and p2 then span the first radial edge from inner to
    // outer radius.
    double azim = 90.0 - aArcBand.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT( aArcBand.getCenter(), min_radius_degrees, azim, p1 );
    TLcdSphereUtil.greatCirclePointSFCT( aArcBand.getCenter(), max_radius_degrees, azim, p2 );
    boolean hit = ArcSegmentIntersector.intersectsArcSegment(p1, p2, aCenter, aRadius, aStartAngle, aArcAngle,
                       aSphereRadius, aRelativeTolerance, aAbsoluteTolerance, aTempArray[0], aTempArray[1], aPointListSFCT, aIntersectionTestOnly);
    if(hit && aIntersectionTestOnly){
      return true;
    }

    // The second radial edge lies at start plus arc angle; e.g. start 30 and arc 60 give azimuth
    // 90 - 30 - 60 = 0.
    azim = 90.0 - aArcBand.getStartAngle() - aArcBand.getArcAngle();
    TLcdSphereUtil.greatCirclePointSFCT( aArcBand.getCenter(), min_radius_degrees, azim, p1 );
    TLcdSphereUtil.greatCirclePointSFCT( aArcBand.getCenter(), max_radius_degrees, azim, p2 );
    hit = ArcSegmentIntersector.intersectsArcSegment(p1, p2, aCenter, aRadius, aStartAngle, aArcAngle,
                       aSphereRadius, aRelativeTolerance, aAbsoluteTolerance, aTempArray[0], aTempArray[1], aPointListSFCT, aIntersectionTestOnly);
    if(hit && aIntersectionTestOnly){
      return true;
    }

    ILcdPoint center = aArcBand.getCenter();
    double arc_angle = aArcBand.getArcAngle();
    double start_angle = aArcBand.getStartAngle();
    // The band's outer arc, at max radius, is compared with the given arc, with both radii passed
    // in degrees.
    hit = SphericalArcTopology.intersectCircles(center, max_radius_degrees, start_angle,
                                         arc_angle, aCenter, aRadius/aSphereRadius* TLcdConstant.RAD2DEG,
                                         aStartAngle, aArcAngle, aPointListSFCT, aIntersectionTestOnly);
    if(hit && aIntersectionTestOnly){
      return true;
    }

    // Then the inner arc at min radius.
    hit = SphericalArcTopology.intersectCircles(center, min_radius_degrees, start_angle,
                                         arc_angle, aCenter, aRadius/aSphereRadius* TLcdConstant.RAD2DEG,
                                         aStartAngle, aArcAngle, aPointListSFCT, aIntersectionTestOnly);
    if(hit && aIntersectionTestOnly){
      return true;
    }
    // Reached in test-only mode only when no piece hit, giving false for a null list; in full mode
    // the collected points decide.
    return ( aPointListSFCT != null && aPointListSFCT.getPointCount() > 0 );
  }
}
