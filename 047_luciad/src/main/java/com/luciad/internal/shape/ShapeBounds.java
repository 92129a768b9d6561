package com.luciad.internal.shape;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.GeodesyMath;
import com.luciad.internal.FloatArrayTransform;
import com.luciad.internal.geometry.PoleChecker;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.Ellipse2D2;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

import java.util.ArrayList;

/**
 * Helper class that computes the bounds of point lists on an ellipsoid,
 * taking the geodesic segments between consecutive points into account.
 */
public class ShapeBounds {

  // Whether the legacy, sampling based bounds implementation is enabled
  private static final boolean legacyBoundsEnabled = isLegacyBoundsEnabled();

  /**
   * @return true if the legacy sampling implementation must be used,
   * false if the incremental implementation must be used
   */
  private static boolean isLegacyBoundsEnabled() {
    // The flag is read once, when the class loads. If a security manager forbids reading the
    // property, the incremental implementation is used.
    try {
      return FloatArrayTransform.hasProperty("com.luciad.geodesic.bounds.legacy");
    } catch (SecurityException ignore) {
      return false;
    }
  }

  /**
   * Computes the 2D + z range bounds from the given input, and stores them in
   * the given output EditableBounds.
   */
  public static void computeBounds( Ellipse2D2 aEllipse, Ellipsoid aEllipsoid, EditableBounds aEditableBounds ) {
    // The 2D bounds must be set first, because computeZRange keeps the current min X and min Y
    // when it moves the bounds in 3D.
    computeBounds2D( aEllipse, aEllipsoid, aEditableBounds );
    computeZRange( aEllipse, aEditableBounds );
  }

  /**
   * Computes the 2D + z range bounds from the given input, and stores them in
   * the given output EditableBounds.  This method assumes that the
   * aArcShape is closed.
   */
  public static void computeClosedBounds( ILcdPolygon aArcShape, Ellipsoid aEllipsoid, EditableBounds aEditableBounds ) {
    // Same order as computeBounds: computeZRange reuses the 2D location set here.
    includePolesInBounds( aArcShape, aEllipsoid, aEditableBounds );
    computeZRange( aArcShape, aEditableBounds );
  }

  /**
   * Sets the Z-range of the given bounds to the Z-range of the shape's points.
   */
  public static void computeZRange( ILcdPointList aEllipseShape, EditableBounds aEditableBounds ) {
    int pointCount = aEllipseShape.getPointCount();

    // An empty shape leaves the bounds untouched, including their z range.
    if ( pointCount == 0 ) {
      return;
    }

    double z0, z1;
    if ( pointCount == 0 ) {
      z0 = 0;
      z1 = 0;
    }
    else {
      z0 = Double.POSITIVE_INFINITY;
      z1 = Double.NEGATIVE_INFINITY;
    }

    for ( int idx = 0; idx < pointCount; ++idx ) {
      double z = aEllipseShape.getPoint( idx ).getZ();
      if ( z < z0 ) {
        z0 = z;
      }
      if ( z > z1 ) {
        z1 = z;
      }
    }

    // Only the z origin changes; min X and min Y are kept. For point z values 5, 2 and 9, the
    // bounds start at z 2 with depth 7.
    aEditableBounds.move3D( aEditableBounds.getMinX(), aEditableBounds.getMinY(), z0 );
    aEditableBounds.setDepth( z1 - z0 );
  }

  /**
   * Computes the 2D bounds of the given shape, in the specified ellipsoid.
   */
  public static void computeBounds2D( Ellipse2D2 aArc, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    computeLinearBounds( aArc, false, aEllipsoid, aBounds );
  }

  /**
   * The only difference between the regular computeBounds2D method and this method is that this method will
   * include the poles if applicable. The shape is treated as closed.
   */
  public static void includePolesInBounds( ILcdPolygon aArcShape, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    computeLinearBounds( aArcShape, true, aEllipsoid, aBounds );
    // If we cover at least half of the longitudes, check whether the shape also contains a pole.
    if ( aBounds.getWidth() >= 180.0 ) {
      // For southern hemisphere
      if ( aBounds.getMinY() < 0 && PoleChecker.containsPoint( aArcShape, 0, -90 ) ) {
        // A contained pole means every longitude is reached, so the longitude range becomes -180
        // to 180, with width 360.
        aBounds.setToIncludePoint2D( 0, -90 );
        aBounds.move2D( -180, aBounds.getLocation().getY() );
        aBounds.setWidth( 360 );
      }
      // For northern hemisphere
      else if ( aBounds.getMaxY() > 0 && PoleChecker.containsPoint( aArcShape, 0, 90 ) ) {
        aBounds.setToIncludePoint2D( 0, 90 );
        aBounds.move2D( -180, aBounds.getLocation().getY() );
        aBounds.setWidth( 360 );
      }
    }
  }

  /**
   * Sets <code>aBounds</code> to the bounds of the geodesic segments between
   * consecutive points of the given shape.
   *
   * @param aClosed if true, the perimeter is considered to be closed, and the number of segments equals pointCount.
   *                Otherwise, the perimeter is not closed.
   */
  public static void computeLinearBounds( ILcdPointList aEllipseShape, boolean aClosed, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    // Both implementations overwrite aBounds entirely when the shape has points. With no points,
    // aBounds is left unchanged.
    if ( legacyBoundsEnabled ) {
      sampleGeodesicBounds( aEllipseShape, aClosed, aEllipsoid, aBounds );
    }
    else {
      sampleIncrementalBounds( aEllipseShape, aClosed, aEllipsoid, aBounds );
    }
  }

  /**
   * Computes the bounds by sampling intermediate points on each segment.
   */
  private static void sampleGeodesicBounds( ILcdPointList aEllipseShape, boolean aClosed, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    int pointCount = aEllipseShape.getPointCount();
    if ( pointCount > 0 ) {
      GeodesicPoint tempPoint = new GeodesicPoint();
      // The bounds start at the first vertex and then grow to include every vertex, before any
      // segment samples are added.
      aBounds.move2D( aEllipseShape.getPoint( 0 ) );
      for ( int a = 1; a < pointCount; a++ ) {
        aBounds.setToIncludePoint2D( aEllipseShape.getPoint( a ) );
      }

      // For a closed shape, the modulo makes the last segment run from the last point back to
      // point 0. An open shape with a single point has no segments.
      int segmentCount = aClosed ? pointCount : pointCount - 1;
      for ( int a = 0; a < segmentCount; a++ ) {
        addArcSamples( aEllipseShape.getPoint( a ), aEllipseShape.getPoint( ( a + 1 ) % pointCount ), tempPoint, aEllipsoid, aBounds );
      }
      // add a 4% margin below the resulting bounds
      double x = aBounds.getMinX();
      double y = aBounds.getMinY();
      double height = aBounds.getHeight();
      double marge = 0.04;
      tempPoint.move2D( x, y - marge * height );
      aBounds.setToIncludePoint2D( tempPoint );
      aBounds.setHeight( aBounds.getHeight() + marge * height );
    }
  }

  private static void addArcSamples( ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcd2DEditablePoint aTempPoint, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    double distance;
    // When both coordinate spans are below 1.4, the segment is treated as having distance 1, so
    // the geodesic distance is not computed.
    if ( Math.abs( aEndPoint.getX() - aStartPoint.getX() ) < 1.4 && Math.abs( aEndPoint.getY() - aStartPoint.getY() ) < 1.4 ) {
      distance = 1;
    }
    else {
      distance = GeodesyMath.distance( aStartPoint, aEndPoint );
    }
    double totalParts;
    // With 2 parts the loop below adds fraction 1/2. With 4 parts it adds fractions 1/4 to 3/4. With
    // 6 parts it adds fractions 1/6 to 5/6.
    if ( distance < 1.7966691600213962 ) {
      totalParts = 2;
    }
    else if ( distance < 17.966691600213963 ) {
      totalParts = 4;
    }
    else {
      totalParts = 6;
    }
    for ( int b = 1; b < totalParts; b++ ) {
      aEllipsoid.interpolate( aStartPoint, aEndPoint, b / totalParts, aTempPoint );
      aBounds.setToIncludePoint2D( aTempPoint );
    }
  }

  /**
   * Computes the bounds using the incremental technique between consecutive point pairs.
   */
  private static void sampleIncrementalBounds( ILcdPointList aEllipseShape, boolean aClosed, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    int pointCount = aEllipseShape.getPointCount();
    if ( pointCount > 0 ) {
      // The bounds start from the vertices, with unwrapped longitudes. The segment passes below
      // only add latitude extremes.
      computeXYBounds( aEllipseShape, aBounds );

      int segmentCount = aClosed ? pointCount : pointCount - 1;
      // These are three rotating buffers. After each segment the end point becomes the next start
      // point, and the old start buffer is reused for the next end point, so nothing is allocated
      // inside the loop.
      ILcd3DEditablePoint tempPoint1 = aEllipseShape.getPoint( 0 ).cloneAs3DEditablePoint();
      ILcd3DEditablePoint tempPoint3 = tempPoint1.cloneAs3DEditablePoint();
      ILcd3DEditablePoint tempPoint2;
      for ( int a = 0; a < segmentCount; a++ ) {
        // This overwrites tempPoint3 with the segment end. tempPoint1 still holds the start point
        // at this moment.
        tempPoint3.move3D( aEllipseShape.getPoint( ( a + 1 ) % pointCount ) );
        includeGeodesicSegment( tempPoint1, tempPoint3, aEllipsoid, aBounds );
        tempPoint2 = tempPoint1;
        tempPoint1 = tempPoint3;
        tempPoint3 = tempPoint2;
      }
    }
  }

  /**
   * Sets the given bounds to the bounds of the geodesic segment from StartPoint to EndPoint.
   */
  public static void includeSegment( ILcdPoint aStartPoint, ILcdPoint aEndPoint, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    // First, set the bounds to the starting point, then extend it to the end
    // point the normal way, then extend it to the geodesic arc in between.
    aBounds.move2D( aStartPoint.getX(), aStartPoint.getY() );
    // The bounds are reset to the single start point first, so whatever aBounds held before is
    // discarded.
    aBounds.setWidth( 0 );
    aBounds.setHeight( 0 );
    aBounds.setToIncludePoint2D( aEndPoint );
    includeGeodesicSegment( aStartPoint, aEndPoint, aEllipsoid, aBounds );
  }

  /**
   * Includes the latitude extremes of the specified geodesic segment in the
   * bounds, if needed.  The ellipsoid's segment tolerance determines which
   * code branch is used.
   */
  public static void includeGeodesicSegment( ILcdPoint aStartPoint, ILcdPoint aEndPoint, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    // Ellipsoids with a segment tolerance below 0.005 first go through the span and slope filter
    // of includeNearEquatorSegment.
    if ( aEllipsoid.getSegmentTolerance() < 5 / 1000.0 ) {
      includeNearEquatorSegment( aStartPoint, aEndPoint, aEllipsoid, aBounds );
    }
    else {
      includeLatitudeExtremes( aStartPoint, aEndPoint, aEllipsoid, aBounds );
    }
  }

  private static void includeNearEquatorSegment( ILcdPoint aStartPoint, ILcdPoint aEndPoint, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    // Only called for ellipsoids with a low segment tolerance.
    // Segments with a very small longitude span, and segments with a small longitude span
    // but a steep slope, are skipped: no latitude extreme is searched for them.
    double deltaX = aEndPoint.getX() - aStartPoint.getX();
    // A longitude span under 0.05 degrees never gets an extreme search.
    if ( deltaX < 0.05 && deltaX > -0.05 ) {
      return;
    }
    // Wider spans are tested in bands. The wider the band, the steeper the slope (latitude per
    // longitude) that still gets a search. A span of 1 degree with a latitude change of 0.01 has
    // slope 0.01, which exceeds 0.0063, so it is skipped.
    if ( deltaX < 0.15 && deltaX > -0.15 ) {
      double slope = ( aEndPoint.getY() - aStartPoint.getY() ) / deltaX;
      if ( slope < -0.00063 || slope > 0.00063 ) {
        return;
      }
    }
    else if ( deltaX < 0.5 && deltaX > -0.5 ) {
      double slope = ( aEndPoint.getY() - aStartPoint.getY() ) / deltaX;
      if ( slope < -0.0021 || slope > 0.0021 ) {
        return;
      }
    }
    else if ( deltaX < 1.5 && deltaX > -1.5 ) {
      double slope = ( aEndPoint.getY() - aStartPoint.getY() ) / deltaX;
      if ( slope < -0.0063 || slope > 0.0063 ) {
        return;
      }
    }
    else if ( deltaX < 10.0 && deltaX > -10.0 ) {
      double slope = ( aEndPoint.getY() - aStartPoint.getY() ) / deltaX;
      if ( slope < -0.045 || slope > 0.045 ) {
        return;
      }
    }
    // Otherwise, search the latitude extremes of the segment.
    includeLatitudeExtremes( aStartPoint, aEndPoint, aEllipsoid, aBounds );
  }

  private static void includeLatitudeExtremes( ILcdPoint aStartPoint, ILcdPoint aEndPoint, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    double latitude1Abs;
    double latitude2Abs;
    latitude1Abs = aStartPoint.getY() >= 0 ? aStartPoint.getY() : -aStartPoint.getY();
    latitude2Abs = aEndPoint.getY() >= 0 ? aEndPoint.getY() : -aEndPoint.getY();
    // The apex helpers take as their end point the point farther from the equator. When that point
    // is the start point, the arguments are swapped.
    if ( latitude1Abs > latitude2Abs ) {
      if ( aStartPoint.getY() > 0 ) {
        includeNorthernApex( aEndPoint, aStartPoint, aEllipsoid, aBounds );
      }
      else {
        includeSouthernApex( aEndPoint, aStartPoint, aEllipsoid, aBounds );
      }
    }
    else if ( latitude1Abs < latitude2Abs ) {
      if ( aEndPoint.getY() > 0 ) {
        includeNorthernApex( aStartPoint, aEndPoint, aEllipsoid, aBounds );
      }
      else {
        includeSouthernApex( aStartPoint, aEndPoint, aEllipsoid, aBounds );
      }
    }
    else { // latitude1Abs == latitude2Abs
      // Equal absolute latitudes with opposite signs, or both zero, give a product of 0 or less,
      // so no apex is searched.
      if ( aStartPoint.getY() * aEndPoint.getY() > 0 ) {
        // both on the north side or both on the south side
        if ( aStartPoint.getY() > 0 ) {
          // both on the north side
          includeNorthernApex( aStartPoint, aEndPoint, aEllipsoid, aBounds );
        }
        else {
          // both on the south side
          includeSouthernApex( aStartPoint, aEndPoint, aEllipsoid, aBounds );
        }
      }
    }
  }

  // aEndPoint lies north of the equator, at least as far from it as aStartPoint
  private static void includeNorthernApex( ILcdPoint aStartPoint, ILcdPoint aEndPoint, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    // Return early unless the segment may have an apex
    if ( !ApexChecker.isApexCandidate( aStartPoint, aEndPoint, aEllipsoid, aBounds, true ) ) {
      return;
    }

    // The latitude is sampled just before the end point. If it is higher than the end point's
    // latitude, the geodesic rises and then falls again, so there is a maximum inside the segment.
    double arbitraryMoment = 0.9998;
    GeodesicPoint apex = new GeodesicPoint();
    aEllipsoid.interpolate( aStartPoint, aEndPoint, arbitraryMoment, apex );
    if ( apex.getY() > aEndPoint.getY() ) {
      // The latitude decreases towards the end point, so the segment has a latitude maximum.
      // Extend the bounds up to a point slightly north of that maximum.
      GeodesicPoint destination = new GeodesicPoint();
      // The bounds are extended to a point 0.3 due north (azimuth 0) of the found maximum.
      aEllipsoid.computeDestination( findNorthernLatitudeExtremum( aStartPoint, aEndPoint, arbitraryMoment, apex, aEllipsoid ), 0.3, 0, destination );
      double maxLatSpan = destination.getY() - aBounds.getMinY();
      // Only the height grows. Min Y is kept, so max Y rises to the destination latitude.
      if ( maxLatSpan > aBounds.getHeight() ) {
        aBounds.setHeight( maxLatSpan );
      }
    }
  }

  /**
   * Searches the point of maximum latitude on the geodesic from aStartPoint to aEndPoint,
   * starting at arbitraryMoment, where apex lies. Returns once the latitude gain drops below
   * the precision derived from the ellipsoid, after at most 100 iterations.
   */
  static ILcdPoint findNorthernLatitudeExtremum(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double arbitraryMoment, ILcdPoint apex, Ellipsoid aEllipsoid) {
    GeodesicPoint tempPoint = new GeodesicPoint();
    GeodesicPoint extremum = new GeodesicPoint();
    // If getA returns 6,378,137, this is about 1.57e-7 rad.
    double maxPrecision = 1 / aEllipsoid.getA(); // precision 'in rad'
    // Brent's method: parabolic interpolation with a golden section fallback.
    // [ax, bx] brackets the extremum, cx is the best position so far, wx the second best one
    // and vx the previous wx; fc, fb and fa are the latitudes at cx, wx and vx.
    double ax = 0, bx = 1, vx = 0, wx = 1, cx = arbitraryMoment, fa, fb, fc, d, e, u = 0, r = 0, q = 0, p = 0, fu = 0;
    fa = aStartPoint.getY();
    fb = aEndPoint.getY();
    fc = apex.getY();
    // The first step points back towards the start. With cx 0.9998, e is -0.9998 and d is about
    // -0.3819.
    e = -arbitraryMoment;
    d = e * goldenSectionRatio;
    // The search ends in one of three ways: the bracket converges, the latitude gain drops below
    // maxPrecision, or 100 iterations pass. In the last case, the best point so far is returned.
    for ( int iter = 1; iter <= 100; iter++ ) {
      double xm = 0.5 * ( ax + bx );
      // The tolerance is relative to cx. At cx 0.5, tol1 is 5e-5 + 1e-10.
      double tol1 = 1.e-4 * cx + 1.e-10;
      double tol2 = 2.0 * tol1;
      // Convergence means the bracket has shrunk to about 4 * tol1 around cx. In that case the
      // point at cx is recomputed and returned.
      if ( Math.abs( cx - xm ) <= ( tol2 - 0.5 * ( bx - ax ) ) ) {
        // Solution found!
        aEllipsoid.interpolate( aStartPoint, aEndPoint, cx, extremum );
        return extremum;
      }
      // A parabola through (vx, fa), (wx, fb) and (cx, fc) is tried only while the step before
      // last was larger than tol1.
      if ( Math.abs( e ) > tol1 ) {
        r = ( cx - wx ) * ( fc - fa );
        q = ( cx - vx ) * ( fc - fb );
        p = ( cx - vx ) * q - ( cx - wx ) * r;
        q = ( q - r ) * 2.0;
        if ( q > 0 ) {
          p = -p;
        }
        q = Math.abs( q );
        r = e;
        e = d;
        // The parabolic step is rejected if it is not less than half the step before last, or if
        // it leaves the bracket. The golden section step into the larger half is used instead.
        if ( Math.abs( p ) >= Math.abs( 0.5 * q * r ) || p <= q * ( ax - cx ) || p >= q * ( bx - cx ) ) {
          e = ( cx > xm ? ax - cx : bx - cx );
          d = goldenSectionRatio * e;
        }
        else {
          d = p / q;
          u = cx + d;
          // The trial point is kept at least tol2 away from either end of the bracket.
          if ( ( u - ax ) < tol2 || ( bx - u ) < tol2 ) {
            d = ( xm - cx >= 0 ? tol1 : -tol1 );
          }
        }
      }
      else {
        e = ( cx > xm ? ax - cx : bx - cx );
        d = goldenSectionRatio * e;
      }
      // A trial point is never evaluated closer than tol1 to cx.
      u = ( Math.abs( d ) >= tol1 ? cx + d : ( d >= 0 ? cx + tol1 : cx - tol1 ) );
      aEllipsoid.interpolate( aStartPoint, aEndPoint, u, tempPoint );
      fu = tempPoint.getY();
      // A higher latitude at u makes u the new best point. The bracket is cut at the old cx, on
      // the side away from u.
      if ( fu >= fc ) {
        if ( u >= cx ) {
          ax = cx;
        }
        else {
          bx = cx;
        }
        vx = wx;
        wx = cx;
        cx = u;
        fa = fb;
        fb = fc;
        fc = fu;
        extremum.move2D( tempPoint );
      }
      else {
        // A worse point only narrows the bracket. It replaces wx or vx when it beats them.
        if ( u < cx ) {
          ax = u;
        }
        else {
          bx = u;
        }
        if ( fu >= fb || wx == cx ) {
          vx = wx;
          wx = u;
          fa = fb;
          fb = fu;
        }
        else if ( fu >= fa || vx == cx || vx == wx ) {
          vx = u;
          fa = fu;
        }
      }
      // Stop once the latitude gain, in radians, drops below the precision.
      if ( ( fc - fb ) * ( Math.PI / 180 ) < maxPrecision ) {
        return extremum;
      }
    }
    return extremum;
  }

  // aEndPoint lies south of the equator, at least as far from it as aStartPoint
  private static void includeSouthernApex( ILcdPoint aStartPoint, ILcdPoint aEndPoint, Ellipsoid aEllipsoid, ILcd2DEditableBounds aBounds ) {
    // Return early unless the segment may have an apex
    if ( !ApexChecker.isApexCandidate( aStartPoint, aEndPoint, aEllipsoid, aBounds, false ) ) {
      return;
    }

    // This mirrors includeNorthernApex. A sample just before the end point that lies lower than
    // the end point means there is a latitude minimum inside the segment.
    double arbitraryMoment = 0.9998;
    GeodesicPoint apex = new GeodesicPoint();
    aEllipsoid.interpolate( aStartPoint, aEndPoint, arbitraryMoment, apex );
    if ( apex.getY() < aEndPoint.getY() ) {
      // The latitude increases towards the end point, so the segment has a latitude minimum.
      // Extend the bounds down to a point slightly south of that minimum.
      GeodesicPoint destination = new GeodesicPoint();
      // The destination is 0.3 due south (azimuth 180) of the found minimum.
      aEllipsoid.computeDestination( findSouthernLatitudeExtremum( aStartPoint, aEndPoint, arbitraryMoment, apex, aEllipsoid ), 0.3, 180.0, destination );
      double originalMinY = aBounds.getMinY();
      // Min Y moves down, and the height grows by the same amount, so max Y stays fixed.
      if ( destination.getY() < originalMinY ) {
        aBounds.setHeight( aBounds.getHeight() + originalMinY - destination.getY() );
        aBounds.move2D( aBounds.getMinX(), destination.getY() );
      }
    }

  }

  /**
   * Searches the point of minimum latitude on the geodesic from aStartPoint to aEndPoint,
   * starting at arbitraryMoment, where apex lies. Returns once the latitude gain drops below
   * the precision derived from the ellipsoid, after at most 100 iterations.
   */
  static ILcdPoint findSouthernLatitudeExtremum(ILcdPoint aStartPoint, ILcdPoint aEndPoint, double arbitraryMoment, ILcdPoint apex, Ellipsoid aEllipsoid) {
    GeodesicPoint tempPoint = new GeodesicPoint();
    GeodesicPoint extremum = new GeodesicPoint();
    double maxPrecision = 1 / aEllipsoid.getA(); // precision 'in rad'
    // Brent's method: parabolic interpolation with a golden section fallback.
    // [ax, bx] brackets the extremum, cx is the best position so far, wx the second best one
    // and vx the previous wx; fc, fb and fa are the latitudes at cx, wx and vx.
    double ax = 0, bx = 1, vx = 0, wx = 1, cx = arbitraryMoment, fa, fb, fc, d, e, u = 0, r = 0, q = 0, p = 0, fu = 0;
    fa = aStartPoint.getY();
    fb = aEndPoint.getY();
    fc = apex.getY();
    e = -arbitraryMoment;
    d = e * goldenSectionRatio;
    for ( int iter = 1; iter <= 100; iter++ ) {
      double xm = 0.5 * ( ax + bx );
      double tol1 = 1.e-4 * cx + 1.e-10;
      double tol2 = 2.0 * tol1;
      if ( Math.abs( cx - xm ) <= ( tol2 - 0.5 * ( bx - ax ) ) ) {
        // Solution found!
        aEllipsoid.interpolate( aStartPoint, aEndPoint, cx, extremum );
        return extremum;
      }
      if ( Math.abs( e ) > tol1 ) {
        r = ( cx - wx ) * ( fc - fa );
        q = ( cx - vx ) * ( fc - fb );
        p = ( cx - vx ) * q - ( cx - wx ) * r;
        q = ( q - r ) * 2.0;
        if ( q > 0 ) {
          p = -p;
        }
        q = Math.abs( q );
        r = e;
        e = d;
        if ( Math.abs( p ) >= Math.abs( 0.5 * q * r ) || p <= q * ( ax - cx ) || p >= q * ( bx - cx ) ) {
          e = ( cx > xm ? ax - cx : bx - cx );
          d = goldenSectionRatio * e;
        }
        else {
          d = p / q;
          u = cx + d;
          if ( ( u - ax ) < tol2 || ( bx - u ) < tol2 ) {
            d = ( xm - cx >= 0 ? tol1 : -tol1 );
          }
        }
      }
      else {
        e = ( cx > xm ? ax - cx : bx - cx );
        d = goldenSectionRatio * e;
      }
      u = ( Math.abs( d ) >= tol1 ? cx + d : ( d >= 0 ? cx + tol1 : cx - tol1 ) );
      aEllipsoid.interpolate( aStartPoint, aEndPoint, u, tempPoint );
      fu = tempPoint.getY();
      // This mirrors the northern search with the comparisons reversed: a lower latitude counts as
      // better.
      if ( fu <= fc ) {
        if ( u >= cx ) {
          ax = cx;
        }
        else {
          bx = cx;
        }
        vx = wx;
        wx = cx;
        cx = u;
        fa = fb;
        fb = fc;
        fc = fu;
        extremum.move2D( tempPoint );
      }
      else {
        if ( u < cx ) {
          ax = u;
        }
        else {
          bx = u;
        }
        if ( fu <= fb || wx == cx ) {
          vx = wx;
          wx = u;
          fa = fb;
          fb = fu;
        }
        else if ( fu <= fa || vx == cx || vx == wx ) {
          vx = u;
          fa = fu;
        }
      }
      // Stop once the latitude gain, in radians, drops below the precision.
      if ( ( fb - fc ) * ( Math.PI / 180 ) < maxPrecision ) {
        return extremum;
      }
    }
    return extremum;
  }

  public static void computeXYBounds(ILcdPointList aSegmentedCurve, ILcd2DEditableBounds aBounds) {
    double lon0;
    double lon1;
    double lat1;
    double maxLon;
    double minLon;
    double maxLat;
    double minLat;
    double deltaLon;
    double temp;
    // At least one point is required, because point 0 is read unconditionally.
    lon1 = lon0 = minLon = maxLon = aSegmentedCurve.getPoint(0).getX();
    minLat = maxLat = aSegmentedCurve.getPoint(0).getY();

    // Only the vertices are considered here. Longitudes are unwrapped, so the
    // resulting bounds may extend beyond the date line.
    for (int i = 1; i < aSegmentedCurve.getPointCount(); i++) {
      lon1 = aSegmentedCurve.getPoint(i).getX();
      lat1 = aSegmentedCurve.getPoint(i).getY();
      if (lat1 > maxLat) {
        maxLat = lat1;
      }
      if (lat1 < minLat) {
        minLat = lat1;
      }
      // Each step is taken as the shorter way around. From 170 to -170 the raw step is -340, which
      // becomes +20, so lon0 becomes 190 and maxLon is 190.
      deltaLon = lon1 - lon0;
      if (deltaLon > 180) {
        deltaLon -= 360;
      }
      else if (deltaLon < -180) {
        deltaLon += 360;
      }
      if (deltaLon > 0) {
        temp = lon0 + deltaLon;
        if (temp > maxLon) {
          maxLon = temp;
        }
      }
      else {
        temp = lon0 + deltaLon;
        if (temp < minLon) {
          minLon = temp;
        }
      }
      lon0 += deltaLon;
    }
    aBounds.move2D(minLon, minLat);
    aBounds.setWidth(maxLon - minLon);
    aBounds.setHeight(maxLat - minLat);
  }

  // Points added through recordPoint.
  private static ArrayList<ILcdPoint> recordedPoints;

  /**
   * Debug flag.
   */
  private static final boolean debugEnabled = false;

  /**
   * Golden section ratio used by the latitude extremum searches.
   */
  private static final double goldenSectionRatio = (3 - Math.sqrt(5))/2;

  private static void recordPoint(ILcdPoint aPoint) {
    if (recordedPoints == null) {
      recordedPoints = new ArrayList<ILcdPoint>();
    }
    recordedPoints.add(aPoint);
  }

  public static void clearRecordedPoints() {
    recordedPoints.clear();
  }

  public static ArrayList<ILcdPoint> getRecordedPoints() {
    return recordedPoints;
  }

  public static int getRecordedPointCount() {
    return recordedPoints.size();
  }

}
