package com.luciad.shape.shape2D;

import com.luciad.format.shp.TLcdSHPPolylineZ;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShapeList;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;

/**
 * <P>Utility methods for polylines with M values. A polyline M is given as an
 * <code>ILcdShapeList</code> of <code>TLcdSHPPolylineZ</code> shapes.</P>
 */
public class TLcdXYPolylineMSupport
{
  private ILcdShapeList shapeList;
  private TLcdSHPPolylineZ polyline;

  /**
   * Returns the M value at the given point.
   * <P>
   * The M value is interpolated on the polyline segment closest
   * to the given point. Returns -1 if no segment was found.
   */
  public static double getM( ILcdShapeList aPolylineM,
                             ILcdPoint aPoint ) 
  {
    if ( TRACEON_GETM ) {
      sLogger.trace( "GetM for (" + aPoint.getX() + "," + aPoint.getY() + ")" );
      traceCount++;
    }
    TLcdXYPoint the_closest_point = new TLcdXYPoint();
    double the_ratio;
    // don't assume shapeList is ordered!!!
    // Loop through the shapeList and find out the closest polyline segment.
    double min_dist = Double.MAX_VALUE;
    // Stays -1 when the list has no non-empty shapes, so a caller cannot tell this apart from a
    // real M of -1.
    double min_m = -1;
    // Every shape is checked, so no ordering of the list is needed here, unlike getPoint.
    for ( int j = 0; j < aPolylineM.getShapeCount(); j++ ) {
      // Each shape is cast to TLcdSHPPolylineZ; any other shape type raises ClassCastException.
      TLcdSHPPolylineZ the_segment = (TLcdSHPPolylineZ) aPolylineM.getShape( j );
      if ( the_segment != null && the_segment.getPointCount() > 0 ) {
        if ( the_segment.getPointCount() == 1 ) {
          // A polyline with a single point: use the distance to that point.
          double d = TLcdCartesian.distance2D( aPoint, the_segment.getPoint( 0 ) );
          if ( d < min_dist ) {
            min_m = the_segment.getM( 0 );
            min_dist = d;  
          }
        }
        else {
          // For each segment of the polyline, get the closest point on that segment
          // and search for the closest overall. 
          for ( int i = 0; i < the_segment.getPointCount() - 1; i++ ) {
            // Gives the distance from aPoint to the nearest point of segment i to i+1 and stores
            // that nearest point in the_closest_point. Only a strictly smaller distance replaces
            // the best match, so on a tie the earliest segment in list order wins.
            double d = TLcdCartesian.closestPointOnLineSegment( the_segment.getPoint( i ), the_segment.getPoint( i + 1 ), aPoint, the_closest_point );
            if ( d < min_dist ) {
              // ratio is used as an offset 
              // along the distance between two successive points 
              // to compute its associated M value [ m1+offset*(m2-m1) ].
              // offset ratio is calculated depending on X or Y:
              // we use the greatest difference (X or Y) between the two 
              // successive points. If both points coincide,
              // ratio is 0.0.

              double diffx = Math.abs( the_segment.getPoint( i + 1 ).getX() - the_segment.getPoint( i ).getX() );
              double diffy = Math.abs( the_segment.getPoint( i + 1 ).getY() - the_segment.getPoint( i ).getY() );

              // The ratio is measured along whichever axis the segment spans most, which keeps the
              // division away from a near-zero extent. For example, the segment (0,0)-(10,2) with
              // M 100..200 and closest point (5,1) has diffx 10 > diffy 2, so the ratio is 5/10 =
              // 0.5 and M is 150.
              if ( diffx < diffy ) {
                the_ratio = diffy > 0.0 ? Math.abs( the_closest_point.getY() - the_segment.getPoint( i ).getY() ) / diffy : 0.0;
              }
              else {
                // X difference greater than or equal to Y difference
                the_ratio = diffx > 0.0 ? Math.abs( the_closest_point.getX() - the_segment.getPoint( i ).getX() ) / diffx : 0.0;
              }
              if ( TRACEON_GETM && traceCount < 100 ) {
                sLogger.trace( "closest point=" + the_closest_point );
                sLogger.trace( "Point " + i + "=" + the_segment.getPoint( i ) );
                sLogger.trace( "Point " + (i + 1) + "=" + the_segment.getPoint( i + 1 ) );
                sLogger.trace( "diffx=" + diffx );
                sLogger.trace( "diffy=" + diffy );
                sLogger.trace( "ratio=" + the_ratio );
              }
              // Interpolates linearly between the vertex M values. The ratio is in [0,1] because
              // the closest point lies on the segment.
              min_m = the_segment.getM( i ) + the_ratio * ( the_segment.getM( i + 1 ) - the_segment.getM( i ) );
              min_dist = d;
            }
          }
        }
      }
    }
    if ( TRACEON_GETM ) sLogger.trace( "Result=" + min_m );
    return min_m;
  }
 
  /**
   * Returns the begin point of a polyline M.
   */
  public static ILcdPoint getBeginPoint( ILcdShapeList aPolylineM ) 
  {
    if ( aPolylineM.getShapeCount() > 0 ) {
      TLcdSHPPolylineZ the_first_polyline = (TLcdSHPPolylineZ) aPolylineM.getShape( 0 );
      if ( the_first_polyline.getPointCount() > 0 ) {
        return the_first_polyline.getPoint( 0 );
      }
    }
    return null;
  }
 
  /**
   * Returns the end point of a polyline M.
   */
  public static ILcdPoint getEndPoint( ILcdShapeList aPolylineM ) 
  {
    if ( aPolylineM.getShapeCount() > 0 ) {
      TLcdSHPPolylineZ the_last_polyline = (TLcdSHPPolylineZ) aPolylineM.getShape( aPolylineM.getShapeCount() - 1 );
      if ( the_last_polyline.getPointCount() > 0 ) {
        return the_last_polyline.getPoint( the_last_polyline.getPointCount() - 1 );
      }
    }
    return null;
  }
 
 
  /**
   * Returns the Begin M Value of the polyline M
   */
  public static double getBeginM( ILcdShapeList aPolylineM )
  {
    if ( aPolylineM.getShapeCount() > 0 ) {
      TLcdSHPPolylineZ the_first_polyline = (TLcdSHPPolylineZ) aPolylineM.getShape( 0 );
      if ( the_first_polyline.getPointCount() > 0 ) {
        return the_first_polyline.getM( 0 );
      }
    }
    return Double.MAX_VALUE;
  }

  /**
   * Returns the End M Value of the polyline M
   */
  public static double getEndM( ILcdShapeList aPolylineM )
  {
    if ( aPolylineM.getShapeCount() > 0 ) {
      TLcdSHPPolylineZ the_last_polyline = (TLcdSHPPolylineZ) aPolylineM.getShape( aPolylineM.getShapeCount() - 1 );
      if ( the_last_polyline.getPointCount() > 0 ) {
        return the_last_polyline.getM( the_last_polyline.getPointCount() - 1 );
      }
    }
    return Double.MIN_VALUE;
  }

  /**
   * Returns the M length of the polyline M: end M minus begin M.
   */
  public static double getMLength( ILcdShapeList aPolylineM )
  {
    return getEndM( aPolylineM ) - getBeginM( aPolylineM );
  }


  /**
   * Returns the point at given M value of the polyline M.
   */
  public static ILcdPoint getPoint( ILcdShapeList aPolylineM,
                                    double aM ) 
  {
    return getPoint( aPolylineM, aM, 0.0 );
  }

  /**
   * Returns the point at given M value of the polyline M, moved over aOffset
   * perpendicular to the segment it lies on.
   */
  public static ILcdPoint getPoint( ILcdShapeList aPolylineM,
                                    double aM,
                                    double aOffset ) {
    ILcdPoint the_result = null;
    if ( aPolylineM.getShapeCount() > 0 ) {
      the_result = searchPolylines( aPolylineM, 0, aPolylineM.getShapeCount() - 1, aM, aOffset );
    }
    return the_result;
  }

  /**
   * Binary search over shapes [begin, end] that expects the shapes to be sorted by ascending M,
   * each starting at or after the previous one's end. The midpoint stays in both halves, so ranges
   * shrink only down to two shapes, which the begin + 1 == end case resolves.
   */
  private static ILcdPoint searchPolylines( ILcdShapeList aPolylineM,
                                            int begin,
                                            int end,
                                            double aM,
                                            double aOffset ) {
    /**
     * Dichotomic search in a Z List
     */
    if ( begin > end ) {
      return null;
    }
    if ( begin == end ) {
      if ( TRACEON_GETPOINT ) sLogger.trace( "PolylineZ found at " + begin + "(begin=end)" );
      return findPointAtM( (TLcdSHPPolylineZ) aPolylineM.getShape( begin ), aM, aOffset );
    }
    // With two shapes left, the lower one is tried first, so an M shared by the end of one shape
    // and the start of the next resolves to the earlier shape.
    if ( begin + 1 == end ) {
      if ( TRACEON_GETPOINT ) sLogger.trace( "PolylineZ searched in " + begin + "(begin+1=end)" );
      ILcdPoint result = findPointAtM( (TLcdSHPPolylineZ) aPolylineM.getShape( begin ), aM, aOffset );
      if ( result == null ) {
        if ( TRACEON_GETPOINT )
          sLogger.trace( "PolylineZ searched in " + begin + "(begin+1=end)" );
        result = findPointAtM( (TLcdSHPPolylineZ) aPolylineM.getShape( end ), aM, aOffset );
      }
      return result;
    }
    int half = ( end + begin ) / 2;
    TLcdSHPPolylineZ the_shp_polylinez = (TLcdSHPPolylineZ) aPolylineM.getShape( half );
    // The target lies before this shape's first M, so search the lower half, keeping half itself.
    if ( the_shp_polylinez.getM( 0 ) > aM ) {
      if ( TRACEON_GETPOINT )
        sLogger.trace( "PolylineZ Search between " + begin + " and " + half );
      return searchPolylines( aPolylineM, begin, half, aM, aOffset );
    }
    else if ( the_shp_polylinez.getM( the_shp_polylinez.getPointCount() - 1 ) < aM ) {
      if ( TRACEON_GETPOINT )
        sLogger.trace( "PolylineZ Search between " + half + " and " + end );
      return searchPolylines( aPolylineM, half, end, aM, aOffset );
    }
    if ( TRACEON_GETPOINT ) sLogger.trace( "PolylineZ found with " + half );
    return findPointAtM( the_shp_polylinez, aM, aOffset );
  }


  private static ILcdPoint findPointAtM( TLcdSHPPolylineZ aPolyline,
                                         double aM, double aOffset ) {
    if ( aPolyline.getPointCount() == 0 ) {
      return null;
    }
    if ( aPolyline.getPointCount() == 1 ) {
      if ( aPolyline.getM( 0 ) == aM ) {
        return aPolyline.getPoint( 0 );
      }
      else {
        return null;
      }
    }
    return searchPointAtM( 0, aPolyline.getPointCount() - 1, aPolyline, aM, aOffset );
  }

  /**
   * Binary search over vertex indices that expects M to be non-decreasing along the polyline. As
   * with the shape search, half stays in the next range, and the two-vertex case ends the
   * recursion.
   */
  private static ILcdPoint searchPointAtM( int begin,
                                            int end,
                                            TLcdSHPPolylineZ aPolyline,
                                            double aM,
                                            double aOffset ) {
    if ( TRACEON_GETPOINT ) {
      sLogger.trace( "Point " + aM + " searched between " + begin + " and " + end );
    }
    if ( aPolyline == null ) {
      return null;
    }
    if ( end < begin ) {
      return null;
    }
    if ( end == begin ) {
      if ( TRACEON_GETPOINT ) sLogger.trace( "Point " + aM + " maybe found at " + end + "(begin=end)" );
      // With a single vertex only an exact M match counts; no interpolation is possible.
      return ( aPolyline.getM( begin ) == aM ) ? aPolyline.getPoint( begin ) : null;
    }
    // Exact vertex matches are checked before interpolating, so a vertex is returned unchanged
    // when aOffset is 0.
    if ( end == begin + 1 ) {
      if ( aM == aPolyline.getM( begin ) ) {
        if ( TRACEON_GETPOINT ) sLogger.trace( "Point " + aM + " found at " + begin + "(begin+1=end)" );
        return offsetPointCopy( aPolyline.getPoint( begin ), aPolyline.getPoint( begin ), aPolyline.getPoint( end ), aOffset );
      }
      else if ( aM == aPolyline.getM( end ) ) {
        if ( TRACEON_GETPOINT ) sLogger.trace( "Point " + aM + " found at " + end + "(begin+1=end)" );
        return offsetPointCopy( aPolyline.getPoint( end ), aPolyline.getPoint( begin ), aPolyline.getPoint( end ), aOffset );
      }
      else if ( aM > aPolyline.getM( begin ) && aM < aPolyline.getM( end ) ) {
        if ( TRACEON_GETPOINT )
          sLogger.trace( "Point " + aM + " found between " + begin + " and " + end + " (begin+1=end)" );
        return interpolatePointWithOffset( aPolyline, begin, aM, aOffset );
      }
      if ( TRACEON_GETPOINT ) sLogger.trace( "Point " + aM + " not found (begin+1=end)" );
      return null;
    }
    else {
      // Written as begin + (end - begin) / 2 so the sum of indices cannot overflow.
      int half = begin + ( end - begin ) / 2;
      if ( aPolyline.getM( half ) < aM ) {
        if ( TRACEON_GETPOINT )
          sLogger.trace( "Point " + aM + " searched between " + half + " and " + end );
        return searchPointAtM( half, end, aPolyline, aM, aOffset );
      }
      else if ( aPolyline.getM( half ) > aM ) {
        if ( TRACEON_GETPOINT )
          sLogger.trace( "Point " + aM + " searched between " + begin + " and " + half );
        return searchPointAtM( begin, half, aPolyline, aM, aOffset );
      }
      else if ( aPolyline.getM( half ) == aM ) {
        if ( TRACEON_GETPOINT ) sLogger.trace( "Point " + aM + " found at " + half );
        // the point is a vertex of the polyline: return the vertex itself, offset if requested
        return offsetPointCopy( aPolyline.getPoint( half ), half > begin ? aPolyline.getPoint( half - 1 ) : aPolyline.getPoint( begin ), half < end ? aPolyline.getPoint( half + 1 ) : aPolyline.getPoint( end ), aOffset );
      }
      else {
        if ( TRACEON_GETPOINT )
          sLogger.trace( "Point " + aM + " not found " );
      }
    }
    return null;
  }

  /** interpolates the point corresponding to aM on the line segment from the point with index aPointIndex to the next */
  private static ILcdPoint interpolatePoint( TLcdSHPPolylineZ aPolyline, int aPointIndex, double aM ) {
    return interpolatePointWithOffset( aPolyline, aPointIndex, aM, 0 );
  }

  /** interpolates the point corresponding to aM and an offset of aOffset on the line segment from the point with index aPointIndex to the next */
  private static ILcdPoint interpolatePointWithOffset( TLcdSHPPolylineZ aPolyline, int aPointIndex, double aM, double aOffset ) {
    // Equal M values on both ends would divide by zero in the ratio, so the first vertex is
    // returned as is.
    if ( aPolyline.getM( aPointIndex + 1 ) == aPolyline.getM( aPointIndex ) ) {
      if ( TRACEON_GETPOINT ) sLogger.trace( "Consecutive points have same M ( " + aPolyline.getM( aPointIndex ) + ")" );
      return aPolyline.getPoint( aPointIndex );
    }
    // Example: M values 10 and 30 with aM 15 give ratio 0.25, a quarter of the way from p1 to p2.
    double ratio = ( aM - aPolyline.getM( aPointIndex ) ) / ( aPolyline.getM( aPointIndex + 1 ) - aPolyline.getM( aPointIndex ) );
    ILcdPoint p1 = aPolyline.getPoint( aPointIndex );
    ILcdPoint p2 = aPolyline.getPoint( aPointIndex + 1 );
    // Only TLcdXYPoint vertices are interpolated; any other point type throws
    // UnsupportedOperationException.
    if ( p1 instanceof TLcdXYPoint && p2 instanceof TLcdXYPoint ) {
      return offsetPoint( new TLcdXYPoint( p1.getX() + ratio * ( p2.getX() - p1.getX() ), p1.getY() + ratio * ( p2.getY() - p1.getY() ) ), p1, p2, aOffset );
    }
    else {
      throw new UnsupportedOperationException( "This operation is only supported for XY points" );
    }
  }

  /** translates the editable aPointOnPolylineM in place over aOffset, perpendicular to the line segment from aPointBefore to aPointAfter. */
  private static ILcdPoint offsetPoint( ILcd2DEditablePoint aPointOnPolylineM, ILcdPoint aPointBefore, ILcdPoint aPointAfter, double aOffset ) {
    double the_angle = Math.atan2( aPointAfter.getY() - aPointBefore.getY(), aPointAfter.getX() - aPointBefore.getX() );
    // The sign flips with the vertical direction of the segment, so the side the point is moved to
    // depends on whether the segment goes up or down. For (0,0)->(10,10) with aOffset 2: angle
    // 45°, sign 1, translation (1.414, -1.414).
    int the_sign = aPointAfter.getY() - aPointBefore.getY() > 0 ? 1 : -1;
    aPointOnPolylineM.translate2D( the_sign * aOffset * Math.sin( the_angle ), -the_sign * aOffset * Math.cos( the_angle ) );
    return aPointOnPolylineM;
  }

  /** returns aPointOnPolylineM itself if aOffset is 0, otherwise an offset copy of it. */
  private static ILcdPoint offsetPointCopy( ILcdPoint aPointOnPolylineM, ILcdPoint aPointBefore, ILcdPoint aPointAfter, double aOffset ) {
    // The exact comparison means only an offset of precisely 0 returns the shared vertex itself;
    // any other value works on a clone.
    if ( aOffset == 0 ) {
      return aPointOnPolylineM;
    }
    else {
      return offsetPoint( aPointOnPolylineM.cloneAs2DEditablePoint(), aPointBefore, aPointAfter, aOffset );
    }
  }

  /**
   * Returns <code>true</code> if the point with the given M
   * lies within the specified bounds.
   */
  public static boolean interacts( ILcdShapeList aPolylineM,
                                   double aLocation,
                                   ILcdBounds aBounds )
  {
    // getPoint returns null when aLocation is not on the polyline M; no point lies in the bounds then.
    ILcdPoint the_point = getPoint( aPolylineM, aLocation );
    if ( the_point == null ) {
      return false;
    }
    return TLcdCartesian.simpleRectangleContains2D( the_point.getX(), the_point.getY(), aBounds.getLocation().getX(), aBounds.getLocation().getY(), aBounds.getWidth(), aBounds.getHeight() );
  }

  /**
   * Checks whether the specified bounds intersect the part of
   * this polyline M in the region specified by the two
   * double parameters.
   */
  public static boolean interacts( ILcdShapeList aPolylineM,
                                   double aFrom,
                                   double aTo,
                                   ILcdBounds aBounds )
  {
    // Loop through the polylines and intersect each polyline with the given bounds
    double currentM = Double.MIN_VALUE;
    if ( aTo < aFrom ) {
      return false;
    }
    // An empty range reduces to the single-point test.
    if ( aTo == aFrom ) {
      return interacts( aPolylineM, aFrom, aBounds );
    }

    // currentM becomes each shape's first M, so the loop stops once a shape starts at or after
    // aTo. This relies on shapes being in ascending M order.
    for ( int i = 0; ( currentM < aTo ) && ( i < aPolylineM.getShapeCount() ); ) {
      TLcdSHPPolylineZ next_shape = (TLcdSHPPolylineZ) aPolylineM.getShape( i++ );
      
      // Check the part of each polyline within the M range
      if ( intersectsBoundsFromM( aFrom, aTo, next_shape, aBounds ) ) {
        return true;
      }
      if ( next_shape.getPointCount() > 0 ) {
        currentM = next_shape.getM( 0 );
      }
    }
    return false;
  }

  /**
   * Checks whether the given bounds intersect the part of aPolyline
   * between aFrom and aTo.
   * Each segment in that range is tested against the bounds until
   * an intersection occurs or all segments are tested.
   */
  private static boolean intersectsBoundsFromM( double aFrom,
                                                double aTo,
                                                TLcdSHPPolylineZ aPolyline,
                                                ILcdBounds aBounds )
  {
    //Check if the current polyline is not too small
    if ( aPolyline.getPointCount() < 1 ) {
      return false;
    }
    else if ( aPolyline.getPointCount() == 1 ) {
      // A single vertex counts as a hit whenever its M is in range, without testing it against the
      // bounds.
      return ( ( aPolyline.getM( 0 ) >= aFrom ) && ( aPolyline.getM( 0 ) <= aTo ) );
    }
    // Check if the region is on this polyline
    else if(  aFrom > aPolyline.getM( aPolyline.getPointCount() - 1 ) ) {
      return false;
    }
    else if ( aTo<aPolyline.getM( 0 ) ) {
      return false;
    }
    ILcdPoint first_point;
    int i = 0;
    if ( aPolyline.getM( 0 ) < aFrom ) {
      first_point = null;
      while ( ( first_point==null ) && ( i < aPolyline.getPointCount() - 1 ) ) {
        // Finds the first segment whose M span contains aFrom. The index then points past that
        // segment's start vertex.
        if ( ( aPolyline.getM( i ) <= aFrom ) && ( aPolyline.getM( i + 1 ) >= aFrom ) ) {
          first_point = interpolatePoint( aPolyline, i, aFrom );
        }
        i++;
      }
      if ( first_point == null ) return false;
    }
    else {
      first_point = aPolyline.getPoint( i++ );
    }
    // Walks whole segments while the next vertex's M is still below aTo.
    while ( ( i < aPolyline.getPointCount() ) && ( aTo > aPolyline.getM( i ) ) ) {
      ILcdPoint second_point = aPolyline.getPoint( i++ );
      if ( segmentIntersectsBounds( aBounds, first_point, second_point ) ) {
        return true;
      }
      first_point = second_point;
    }
    // The vertex at i is the first with M >= aTo; the last partial segment ends at that vertex or
    // at the point interpolated at aTo.
    if ( i < aPolyline.getPointCount() ) {
      // interpolate last point if necessary
      ILcdPoint second_point;
      if ( aTo == aPolyline.getM( i ) ) {
        second_point = aPolyline.getPoint( i );
      }
      else {
        second_point = interpolatePoint( aPolyline, i - 1, aTo );
      }
      if ( segmentIntersectsBounds( aBounds, first_point, second_point ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true if the line segment defined by the two points aPoint1 an aPoint2
   * intersects the rectangle given by aBounds.
   */
  private static boolean segmentIntersectsBounds( ILcdBounds aBounds,
                                                  ILcdPoint aPoint1,
                                                  ILcdPoint aPoint2 )
  {
    return segmentIntersectsRectangle( aBounds.getLocation().getX(),
                                       aBounds.getLocation().getY(),
                                       aBounds.getWidth(),
                                       aBounds.getHeight(),
                                       aPoint1.getX(),
                                       aPoint1.getY(),
                                       aPoint2.getX(),
                                       aPoint2.getY() );
  }

  /**
   * Checks whether the specified polygon intersects the part of
   * this polyline M in the region specified by the two
   * double parameters.
   * The segment-polygon test is not implemented and always reports no intersection.
   */
  public static boolean interacts( ILcdShapeList aPolylineM,
                                   double aFrom,
                                   double aTo,
                                   ILcdPolygon aPolygon )
  {
    // Loop through the polylines and intersect each polyline with the given polygon
    double currentM = Double.MIN_VALUE;
    for ( int i = 0; ( currentM < aTo ) && ( i < aPolylineM.getShapeCount() ); ) {
      TLcdSHPPolylineZ next_shape = (TLcdSHPPolylineZ) aPolylineM.getShape( i++ );
      // Check the part of each polyline within the M range
      if ( intersectsPolygonFromM( currentM, aFrom, aTo, next_shape, aPolygon ) ) {
        return true;
      }
      if ( next_shape.getPointCount() > 0 ) {
        currentM = next_shape.getM( 0 );
      }
    }
    return false;
  }

  /**
   * Checks whether the given polygon intersects the part of aPolyline
   * between aFrom and aTo.
   */
  private static boolean intersectsPolygonFromM( double aCurrentM,
                                                 double aFrom,
                                                 double aTo,
                                                 TLcdSHPPolylineZ aPolyline,
                                                 ILcdPolygon aPolygon )
  {
    // Check if the current polyline is not too small
    if ( aPolyline.getPointCount() < 1 ) {
      return false;
    }
    else if ( aPolyline.getPointCount() == 1 ) {
      // A single in-range vertex counts as a hit without any polygon test.
      return ( ( aPolyline.getM( 0 ) >= aFrom ) && ( aPolyline.getM( 0 ) <= aTo ) );
    }
    // Check if the region is on this polyline
    else if ( aFrom > aPolyline.getM( aPolyline.getPointCount() - 1 ) ) {
      return false;
    }
    else if ( aTo < aPolyline.getM( 0 ) ) {
      return false;
    }

    ILcdPoint first_point;
    int i = 0;
    if ( aCurrentM < aFrom ) {
      first_point = null;
      while ( ( first_point == null ) && ( i < aPolyline.getPointCount() - 1 ) ) {
        if ( ( aPolyline.getM( i ) <= aFrom ) && ( aPolyline.getM( i + 1 ) >= aFrom ) ) {
          first_point = interpolatePoint( aPolyline, i, aFrom );
        }
        i++;
      }
      if ( first_point == null ) {
        return false;
      }
    }
    else {
      first_point = aPolyline.getPoint( i++ );
    }
    while ( ( i < aPolyline.getPointCount() ) && ( aTo > aPolyline.getM( i ) ) ) {
      ILcdPoint second_point = aPolyline.getPoint( i++ );
      if ( segmentIntersectsPolygon( aPolygon, first_point, second_point ) ) {
        return true;
      }
      first_point = second_point;
    }
    if ( i < aPolyline.getPointCount() ) {
      // interpolate last point if necessary
      ILcdPoint second_point;
      if ( aTo == aPolyline.getM( i ) ) {
        second_point = aPolyline.getPoint( i );
      }
      else {
        second_point = interpolatePoint( aPolyline, i - 1, aTo );
      }
      if ( segmentIntersectsPolygon( aPolygon, first_point, second_point ) ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Meant to return true if the line segment defined by the two points aPoint1 an aPoint2
   * intersects the polygon aPolygon; not implemented, always returns false.
   */
  private static boolean segmentIntersectsPolygon( ILcdPolygon aPolygon,
                                                   ILcdPoint aPoint1,
                                                   ILcdPoint aPoint2 )
  {
    return false;
  }


  /**
   * Returns the angle of the polyline as seen in view space at given M value.
   */
  public static double getViewAngle( ILcdShapeList aPolylineM,
                                     double aM,
                                     ILcdModelXYWorldTransformation aMWT,
                                     ILcdGXYViewXYWorldTransformation aVWT ) {
    Double the_result = null;
    // Shapes are tried in list order, and the first one holding aM supplies the angle. If none
    // does, the result is 0.0.
    for ( int i = 0; the_result == null && i < aPolylineM.getShapeCount(); ) {
      the_result = getViewAngleAtM( (TLcdSHPPolylineZ) aPolylineM.getShape( i++ ), aM, aMWT, aVWT );
    }
    return the_result == null ? 0.0 : the_result.doubleValue();
  }

  private static Double getViewAngleAtM( TLcdSHPPolylineZ aPolyline, double aM, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT ) {
    //Check if the current polyline is not too small
    if ( aPolyline.getPointCount() < 1 ) {
      return null;
    }
    else if ( aPolyline.getPointCount() == 1 ) {
      // A lone vertex has no direction, so its angle is 0.0.
      if ( aPolyline.getM( 0 ) == aM ) return new Double( 0.0 );
      else return null;
    }
    // Exact vertex matches win over segment interpolation, so the angle at a vertex is the
    // averaged one.
    for ( int i = 0; i < aPolyline.getPointCount(); i++ ) {
      if ( aPolyline.getM( i ) == aM ) {
        return new Double( getViewAngleOfVertex( aPolyline, i, aMWT, aVWT ) );
      }
    }
    for ( int i = 1; i < aPolyline.getPointCount(); i++ ) {
      if ( TRACEON_GETPOINT )
        sLogger.trace( "Test for " + aM + " between " + aPolyline.getM( i - 1 ) + " and " + aPolyline.getM( i ) );
      // Strict bounds: M values equal to a vertex were handled above.
      if ( aPolyline.getM( i - 1 ) < aM && aPolyline.getM( i ) > aM ) {
        return new Double( getViewAngleBetween( aPolyline.getPoint( i - 1 ), aPolyline.getPoint( i ), aMWT, aVWT ) );
      }
    }
    return null;
  }

  /**
   * Returns the angle of aPolylineZ at the vertex with index aPointIndex as seen in view space.
   */
  public static double getViewAngleOfVertex( ILcdPolyline aPolylineZ, int aPointIndex,
                                             ILcdModelXYWorldTransformation aMWT,
                                             ILcdGXYViewXYWorldTransformation aVWT ) {
    // Fewer than two points give no direction, so 0.0 is returned.
    if ( aPolylineZ.getPointCount() < 2 ) return 0.0;
    if ( aPointIndex == 0 ) {
      return getViewAngleBetween( aPolylineZ.getPoint( 0 ), aPolylineZ.getPoint( 1 ), aMWT, aVWT );
    }
    if ( aPointIndex == aPolylineZ.getPointCount() - 1 ) {
      return getViewAngleBetween( aPolylineZ.getPoint( aPointIndex - 1 ), aPolylineZ.getPoint( aPointIndex ), aMWT, aVWT );
    }
    // Inner vertices use the plain mean of the two adjacent segment angles in radians. For
    // example, 0.1 and 0.3 give 0.2. Angles on both sides of ±π average to about 0 instead.
    return
            ( getViewAngleBetween( aPolylineZ.getPoint( aPointIndex ), aPolylineZ.getPoint( aPointIndex + 1 ), aMWT, aVWT ) +
                    getViewAngleBetween( aPolylineZ.getPoint( aPointIndex - 1 ), aPolylineZ.getPoint( aPointIndex ), aMWT, aVWT ) ) / 2;
  }

  /**
   * Scratch points shared by every call to getViewAngleBetween and reused so no points are
   * allocated per call.
   */
  private static TLcdXYPoint scratchWorldPoint = new TLcdXYPoint();
  private static TLcdXYPoint scratchViewPoint1 = new TLcdXYPoint();
  private static TLcdXYPoint scratchViewPoint2 = new TLcdXYPoint();

  private static double getViewAngleBetween( ILcdPoint aPoint1, ILcdPoint aPoint2, ILcdModelXYWorldTransformation aMWT, ILcdGXYViewXYWorldTransformation aVWT ) {
    try {
      // Each model point is taken to world and then to view coordinates before the angle is
      // measured, so the angle reflects the view's orientation and scaling.
      aMWT.modelPoint2worldSFCT( aPoint1, scratchWorldPoint );
      aVWT.worldPoint2viewXYPointSFCT( scratchWorldPoint, scratchViewPoint1 );
      aMWT.modelPoint2worldSFCT( aPoint2, scratchWorldPoint );
      aVWT.worldPoint2viewXYPointSFCT( scratchWorldPoint, scratchViewPoint2 );
      // The angle is in radians in view coordinates, in (-π, π], measured from the view X axis.
      return Math.atan2( scratchViewPoint2.getY() - scratchViewPoint1.getY(), scratchViewPoint2.getX() - scratchViewPoint1.getX() );
    }
    catch ( TLcdOutOfBoundsException ex ) {
      // A point outside the transformation's domain gives angle 0.0 instead of an exception.
      return 0.0;
    }
  }

  /**
   * Returns true if the segment (aX1, aY1)-(aX2, aY2) has an end point inside the rectangle
   * or crosses one of its four sides.
   */
  private static boolean segmentIntersectsRectangle( double aX,
                                                     double aY,
                                                     double aWidth,
                                                     double aHeight,
                                                     double aX1,
                                                     double aY1,
                                                     double aX2,
                                                     double aY2 ) {
    // An end point inside the rectangle, or a crossing of one of its four edges, counts as a hit;
    // this covers every way a segment can meet the rectangle.
    return ( TLcdCartesian.simpleRectangleContains2D( aX1, aY1, aX, aY, aWidth, aHeight )
             ||
             TLcdCartesian.simpleRectangleContains2D( aX2, aY2, aX, aY, aWidth, aHeight )
             ||
             TLcdCartesian.intersects2DLS( aX1, aY1, aX2, aY2, aX, aY, aX + aWidth, aY )
             ||
             TLcdCartesian.intersects2DLS( aX1, aY1, aX2, aY2, aX, aY, aX, aY + aHeight )
             ||
             TLcdCartesian.intersects2DLS( aX1, aY1, aX2, aY2, aX + aWidth, aY, aX + aWidth, aY + aHeight )
             ||
             TLcdCartesian.intersects2DLS( aX1, aY1, aX2, aY2, aX, aY + aHeight, aX + aWidth, aY + aHeight ) );
  }

  /**
   * Tracing is off unless the public flags below are set; traceCount limits the detailed getM
   * output to the first 100 calls.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdXYPolylineMSupport.class.getName() );
  public static boolean TRACEON_GETPOINT = false;
  public static boolean TRACEON_GETM = false;
  private static int traceCount = 0;

}
