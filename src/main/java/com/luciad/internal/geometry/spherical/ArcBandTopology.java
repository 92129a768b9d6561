/*
 * Relates two arc bands on a sphere of settable radius and collects where their outlines cross.
 * Both checkTopology and lineIntersectionSFCT first reject pairs whose centers are farther apart
 * than the sum of their outer radii. checkTopology then decides interaction or containment from
 * which corner points of one band fall inside the other, and uses lineIntersectionSFCT for outline
 * crossings. lineIntersectionSFCT tests the first band's two radial edges against the second band
 * through SphericalArcBandIntersector. It tests the first band's outer and inner arcs through
 * ArcBandCurveTopology.intersectsCircularArc, sharing scratch points held in fields.
 */
package com.luciad.internal.geometry.spherical;

import com.luciad.geodesy.TLcdSphereUtil;
import com.luciad.internal.geometry.ALin2DBasicBinaryTopology;
import com.luciad.internal.geometry.ILinPointList;
import com.luciad.shape.ILcdArcBand;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.TLcdConstant;

/**
 * Topology operations for arc bands in a spherical coordinate system.
 */
class ArcBandTopology extends ALin2DBasicBinaryTopology {

  private TLcdLonLatPoint tempPoint1 = new TLcdLonLatPoint();
  private TLcdLonLatPoint tempPoint2 = new TLcdLonLatPoint();
  /**
   * intersectsCircularArc uses entries 0 to 3, so this array must keep at least four points.
   */
  private TLcdLonLatPoint[] tempPoints = new TLcdLonLatPoint[]{
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint(),
      new TLcdLonLatPoint()
  };

  /**
   * Sphere radius in the length unit of the band radii; with the default 1.0 each radius reads
   * directly as an angle in radians, e.g. 0.01 becomes about 0.573 degrees.
   */
  private double radius = 1.0;

  ArcBandTopology( double aRadius ) {
    radius = aRadius;
  }

  /**
   * Changes the scale used by every later distance and radius conversion on this instance.
   */
  public void setRadius( double aRadius ) {
    radius = aRadius;
  }

  public double getRadius() {
    return radius;
  }

  /**
   * Code 1 holds when a corner of either band lies in the other or the outlines cross; 17 when
   * every corner of the second band lies in the first with no crossing; 33 the same with the roles
   * swapped; 65 when the outlines cross; other codes give false.
   */
  @Override
  public boolean checkTopology( ILcdShape aS1, ILcdShape aS2, int aRel ) {
    // Check bounds overlap where possible
    if ( !BoundsTopology.boundsOverlap( aS1, aS2 ) ) {
      return false;
    }

    ILcdArcBand arcband1 = (ILcdArcBand) aS1;
    ILcdArcBand arcband2 = (ILcdArcBand) aS2;

    //check if they are too far from each other
    double r1 = arcband1.getMaxRadius();
    double r2 = arcband2.getMaxRadius();
    double distance =  TLcdSphereUtil.greatCircleDistance( arcband1.getCenter(), arcband2.getCenter() );
    // greatCircleDistance returns degrees; converting to radians and scaling by the sphere radius
    // gives a length comparable to the band radii. Example: centers 1 degree apart on a 6371000
    // sphere are about 111195 apart, so bands with outer radii 50000 and 40000, summing to 90000,
    // are rejected.
    distance *= TLcdConstant.DEG2RAD*getRadius();
    if ( distance > r1 + r2 ) {
      return false;
    }

    // Convert meter radius to degrees
    double dist2degrees = TLcdConstant.RAD2DEG / getRadius();
    double min_radius1_degrees = arcband1.getMinRadius() * dist2degrees;
    double max_radius1_degrees = arcband1.getMaxRadius() * dist2degrees;

    // Corner points are locals, kept apart from the tempPoint fields that lineIntersectionSFCT
    // overwrites during the recursive 65 test.
    TLcdLonLatPoint p1 = new TLcdLonLatPoint();
    TLcdLonLatPoint p2 = new TLcdLonLatPoint();
    TLcdLonLatPoint p3 = new TLcdLonLatPoint();
    TLcdLonLatPoint p4 = new TLcdLonLatPoint();

    switch ( aRel ) {
    case 1 :
      // Test whether a corner point of one arc band lies inside the other one
      double azim = 90.0 - arcband1.getStartAngle();
      // p1 and p2 are the inner and outer ends of the start edge, p3 and p4 those of the end edge;
      // each azimuth is 90 minus the band angle.
      TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), min_radius1_degrees, azim, p1 );
      TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), max_radius1_degrees, azim, p2 );
      azim = 90.0 - arcband1.getStartAngle() - arcband1.getArcAngle();
      TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), min_radius1_degrees, azim, p3 );
      TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), max_radius1_degrees, azim, p4 );
      boolean interact = arcband2.contains2D( p1 ) || arcband2.contains2D( p2 ) || arcband2.contains2D( p3 ) || arcband2.contains2D( p4 );

      if ( !interact ) {
        // The 2nd arc band could also be contained inside the 1st arc band. Test this one too.
        double min_radius2_degrees = arcband2.getMinRadius() * dist2degrees;
        double max_radius2_degrees = arcband2.getMaxRadius() * dist2degrees;
        azim = 90.0 - arcband2.getStartAngle();
        TLcdSphereUtil.greatCirclePointSFCT( arcband2.getCenter(), min_radius2_degrees, azim, p1 );
        TLcdSphereUtil.greatCirclePointSFCT( arcband2.getCenter(), max_radius2_degrees, azim, p2 );
        azim = 90.0 - arcband2.getStartAngle() - arcband2.getArcAngle();
        TLcdSphereUtil.greatCirclePointSFCT( arcband2.getCenter(), min_radius2_degrees, azim, p3 );
        TLcdSphereUtil.greatCirclePointSFCT( arcband2.getCenter(), max_radius2_degrees, azim, p4 );
        interact = arcband1.contains2D( p1 ) || arcband1.contains2D( p2 ) || arcband1.contains2D( p3 ) || arcband1.contains2D( p4 );
      }

      // Bands can overlap without any corner inside the other, for example two thin bands crossing
      // each other, so the outline test with 65 is still needed.
      return interact || checkTopology( aS1, aS2, 65 );
    case 17 :
      // All corner points of the 2nd arc band inside the 1st one, and no outline intersection
      double min_radius2_degrees = arcband2.getMinRadius() * dist2degrees;
      double max_radius2_degrees = arcband2.getMaxRadius() * dist2degrees;

      azim = 90.0 - arcband2.getStartAngle();
      TLcdSphereUtil.greatCirclePointSFCT( arcband2.getCenter(), min_radius2_degrees, azim, p1 );
      TLcdSphereUtil.greatCirclePointSFCT( arcband2.getCenter(), max_radius2_degrees, azim, p2 );
      azim = 90.0 - arcband2.getStartAngle() - arcband2.getArcAngle();
      TLcdSphereUtil.greatCirclePointSFCT( arcband2.getCenter(), min_radius2_degrees, azim, p3 );
      TLcdSphereUtil.greatCirclePointSFCT( arcband2.getCenter(), max_radius2_degrees, azim, p4 );

      // All four corners inside is not enough when band 2 reaches outside band 1 between its
      // corners; the 65 test rejects that case.
      return arcband1.contains2D( p1 ) &&
             arcband1.contains2D( p2 ) &&
             arcband1.contains2D( p3 ) &&
             arcband1.contains2D( p4 ) &&
             !checkTopology( aS1, aS2, 65 );
    case 33 :
      // All corner points of the 1st arc band inside the 2nd one, and no outline intersection
      azim = 90.0 - arcband1.getStartAngle();
      TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), min_radius1_degrees, azim, p1 );
      TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), max_radius1_degrees, azim, p2 );
      azim = 90.0 - arcband1.getStartAngle() - arcband1.getArcAngle();
      TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), min_radius1_degrees, azim, p3 );
      TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), max_radius1_degrees, azim, p4 );

      // Mirror of code 17 with the bands swapped.
      return arcband2.contains2D( p1 ) &&
             arcband2.contains2D( p2 ) &&
             arcband2.contains2D( p3 ) &&
             arcband2.contains2D( p4 ) &&
             !checkTopology( aS1, aS2, 65 );
    case 65 :
      // Test-only mode with a null list returns at the first crossing without collecting points.
      return lineIntersectionSFCT( aS1, aS2, null, true );
    default :
      return false;
    }
  }

  /**
   * Unlike checkTopology there is no bounds prefilter here; only the center distance test rejects
   * early. In test-only mode the first hit returns true; otherwise all four outline pieces of the
   * first band append their crossings with the second band's outline, and the list's point count
   * decides, counting points it held before the call.
   */
  @Override
  public boolean lineIntersectionSFCT( ILcdShape aS1, ILcdShape aS2, ILinPointList aPointListSFCT, boolean aIntersectionTestOnly ) {
    ILcdArcBand arcband1 = (ILcdArcBand) aS1;
    ILcdArcBand arcband2 = (ILcdArcBand) aS2;

    //check if they are too far from each other
    double r1 = arcband1.getMaxRadius();
    double r2 = arcband2.getMaxRadius();
    double d1 =  TLcdSphereUtil.greatCircleDistance( arcband1.getCenter(), arcband2.getCenter() );
    d1 *= TLcdConstant.DEG2RAD*getRadius();
    if ( d1 > r1 + r2 ) {
      return false;
    }

    // Convert meter radius to degrees
    double dist2degrees = TLcdConstant.RAD2DEG / getRadius();
    double min_radius1_degrees = arcband1.getMinRadius() * dist2degrees;
    double max_radius1_degrees = arcband1.getMaxRadius() * dist2degrees;

    // Start edge of the first band, from inner to outer radius, tested against the whole outline
    // of the second band.
    double azim = 90.0 - arcband1.getStartAngle();
    TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), min_radius1_degrees, azim, tempPoint1 );
    TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), max_radius1_degrees, azim, tempPoint2 );
    if (SphericalArcBandIntersector.intersectsArcBandSegment( tempPoint1, tempPoint2, false, arcband2, getRadius(), tempPoints, aPointListSFCT, aIntersectionTestOnly ) && aIntersectionTestOnly){
      return true;
    }
    // Then the end edge, at start plus arc angle.
    azim = 90.0 - arcband1.getStartAngle() - arcband1.getArcAngle();
    TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), min_radius1_degrees, azim, tempPoint1 );
    TLcdSphereUtil.greatCirclePointSFCT( arcband1.getCenter(), max_radius1_degrees, azim, tempPoint2 );
    if (SphericalArcBandIntersector.intersectsArcBandSegment( tempPoint1, tempPoint2, false, arcband2, getRadius(), tempPoints, aPointListSFCT, aIntersectionTestOnly ) && aIntersectionTestOnly){
      return true;
    }

    // The first band's outer arc is passed as the circular arc, with the second band as the band,
    // so intersectsCircularArc tests it against all four outline pieces of the second band; the
    // tolerances 1e-06 and 5.0 are fixed here.
    if ( ArcBandCurveTopology.intersectsCircularArc( arcband2, arcband1.getCenter(), arcband1.getMaxRadius(), arcband1.getStartAngle(), arcband1.getArcAngle(), getRadius(), 1e-06, 5.0, tempPoint1, tempPoint2, tempPoints, aPointListSFCT, aIntersectionTestOnly ) && aIntersectionTestOnly){
      return true;
    }

    // Then its inner arc at min radius, completing the four pieces of the first band's outline.
    if ( ArcBandCurveTopology.intersectsCircularArc( arcband2, arcband1.getCenter(), arcband1.getMinRadius(), arcband1.getStartAngle(), arcband1.getArcAngle(), getRadius(), 1e-06, 5.0, tempPoint1, tempPoint2, tempPoints, aPointListSFCT, aIntersectionTestOnly ) && aIntersectionTestOnly){
      return true;
    }

    // Reached in test-only mode when nothing hit; with a null list this yields false.
    return ( aPointListSFCT != null && aPointListSFCT.getPointCount() > 0 );
  }
}
