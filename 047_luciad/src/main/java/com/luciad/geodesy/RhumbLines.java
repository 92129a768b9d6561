package com.luciad.geodesy;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.circle.DoubleFunction;
import com.luciad.internal.circle.LengthUtil;
import com.luciad.internal.circle.LineType;
import com.luciad.internal.circle.LongitudeRange;
import com.luciad.internal.circle.Minimizer;
import com.luciad.internal.circle.PoleUtil;
import com.luciad.internal.geometry.PointSet;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Utility methods dealing with rhumb lines, i.e. lines of constant headings.
 * The parameters can be expressed in longitude/latitude, in degrees.
 */
public class RhumbLines {

  /**
   * Compared against degrees in the latitude and longitude tests and against radians in the root
   * search, so the same value means different angles in different places.
   */
  private static final double ANGLE_TOLERANCE = 0.00000001;

  /**
   * Newton's iteration stops once the absolute residual is at or below this value.
   */
  private static final double ROOT_TOLERANCE = 1e-15;

  private static final int MAX_BISECTION_STEPS = 20;

  /**
   * If this many Newton steps pass without leaving the sub-interval, the last estimate is used as
   * the root whatever its residual.
   */
  private static final int MAX_NEWTON_STEPS = 20;

  private static final CustomEllipsoid earthModel;

  static {
    earthModel = new CustomEllipsoid();
    // Both axes get the semi-major axis, so this shared model is a sphere, built once for the
    // delegating methods.
    earthModel.setAxes(earthModel.getA(), earthModel.getA());
  }

  /**
   * Only static methods; no instances.
   */
  private RhumbLines() {
  }

  /**
   * Returns whether the specified point lies on the rhumb line passing
   * through points T1 and T2.
   * @param T1 first point
   * @param T2 second point
   * @param point specified point to be tested
   * @return whether point P lies on the rhumb line passing through T1 and T2.
   */
  public static boolean isOnRhumbLine( ILcdPoint T1, ILcdPoint T2, ILcdPoint point ) {
    return DtedTileGrid.isOnRhumbLine( earthModel, T1, T2, point );
  }

  /**
   * Determines whether point P lies within the rhumb-line wedge defined by T1, T2 and T3.
   * @param P the point to check
   * @param T1 first point defining the wedge
   * @param T2 second point defining the wedge
   * @param T3 third point defining the wedge
   * @return true if point P is within the wedge, false if not
   */
  public static boolean isWithinRhumbWedge( ILcdPoint P, ILcdPoint T1, ILcdPoint T2, ILcdPoint T3 ) {
    return DtedTileGrid.isWithinRhumbWedge( earthModel, P, T1, T2, T3 );
  }

  public static boolean containsPoint( ILcdPolygon arcShape, double x, double y ) {
    // The bounds test is a cheap rejection, so PoleUtil.contains only runs for points inside the
    // bounding box.
    return arcShape.getBounds().contains2D( x, y ) && PoleUtil.contains( arcShape, x, y );
  }

  /**
   * Returns whether the rhumb-line segments T1-T2 and T3-T4 cross.
   * @param T1 A point on the first line
   * @param T2 A point on the first line
   * @param T3 A point on the second line
   * @param T4 A point on the second line
   * @return True, if the two rhumb lines cross.
   */
  public static boolean rhumbLinesCross( ILcdPoint T1, ILcdPoint T2, ILcdPoint T3, ILcdPoint T4 ) {
    return DtedTileGrid.rhumbLinesCross( earthModel, T1, T2, T3, T4 );
  }

  /**
   * Returns the number of intersections between two rhumb-line segments.
   * @param T1 first point marking a rhumb-line segment
   * @param T2 second point marking a rhumb-line segment
   * @param T3 first point marking a rhumb-line segment
   * @param T4 second point marking a rhumb-line segment
   * @param ptIn1Interval point buffer
   * @param ptIn2Interval point buffer
   * @return the number of intersections
   */
  public static int intersectionCount( ILcdPoint T1, ILcdPoint T2, ILcdPoint T3, ILcdPoint T4, ILcd2DEditablePoint ptIn1Interval, ILcd2DEditablePoint ptIn2Interval ) {
    return DtedTileGrid.intersectionCount( T1, T2, T3, T4, earthModel, ptIn1Interval, ptIn2Interval );
  }

  /**
   * Check if two rhumb line segments intersect.
   * @param T1 first point marking a rhumb line
   * @param T2 second point marking a rhumb line
   * @param T3 first point marking a rhumb line
   * @param T4 second point marking a rhumb line
   * @return true if the segments intersect, false otherwise
   */
  public static boolean intersectsRhumbSegments( ILcdPoint T1, ILcdPoint T2, ILcdPoint T3, ILcdPoint T4 ) {
    //this algorithm assumes that rhumb lines are straight lines in Mercator space

    if ( EdgeGeometry.crossesPole( T1, T2 ) ) {
      //split the first segment at the pole of its hemisphere and test both halves
      boolean bNorthPole = T1.getY() + T2.getY() > 0.0;
      // The latitude sum picks the pole of the hemisphere the segment lies mostly in. At a pole
      // all longitudes are one point, so 0.0 is arbitrary.
      GeodesicPoint pole = new GeodesicPoint( 0.0, bNorthPole ? 90.0 : -90.0 );
      // The segment is split into T1 to pole and pole to T2, and it intersects if either half
      // crosses T3-T4.
      return rhumbLinesCross( T1, pole, T3, T4 ) || rhumbLinesCross( T2, pole, T3, T4 );
    }

    // The general formula below divides by the cosines of both latitudes and by the sine of the
    // T1-T2 longitude difference, so these configurations go to dedicated routines.
    if ( EdgeGeometry.isParallel( T1, T2 ) || EdgeGeometry.touchesPole( T1, T2 ) ) {
      return rhumbLinesCross( T1, T2, T3, T4 );
    }

    if ( EdgeGeometry.isParallel( T3, T4 ) || EdgeGeometry.touchesPole( T3, T4 ) ) {
      return GeodesyUtil.segmentsIntersect( T1, T2, T3, T4 );
    }

    //common case: f1(P) = f2(P) <=> a1 * cosP + a2 * sinP = g(P)

    double coslon1 = T1.getCosX(), sinlon1 = T1.getSinX();
    double coslon2 = T2.getCosX(), sinlon2 = T2.getSinX();

    double coslat1 = T1.getCosY(), sinlat1 = T1.getSinY();
    double coslat2 = T2.getCosY(), sinlat2 = T2.getSinY();

    // Equals cos(lat1)·cos(lat2)·sin(lon2 − lon1). It is zero when either point is at a pole or T1
    // and T2 lie on the same or opposite meridians.
    double denominator = coslat1 * coslat2 * ( coslon1 * sinlon2 - sinlon1 * coslon2 );

    //coefficients of cos(P) and sin(P)
    double x1 = -sinlat1 * sinlon2 * coslat2 + sinlon1 * coslat1 * sinlat2;
    // x1 and y1 are the x and y components of T1×T2 divided by its z component. So tan(lat) =
    // −x1·cos(lon) − y1·sin(lon) traces the great circle through T1 and T2 (used for h below).
    x1 /= denominator;
    double y1 = -coslon1 * coslat1 * sinlat2 + sinlat1 * coslon2 * coslat2;
    y1 /= denominator;

    //g(P) = sinh(k * P + m)
    double heading = earthModel.rhumbLineAzimuth( T3, T4 );
    // k = −cot(heading), the change of minus the Mercator y per radian of longitude along the
    // T3-T4 rhumb line.
    double k = Math.tan( Math.toRadians( heading - 90.0 ) );
    // ln(tan(π/4 − lat/2)) is minus the Mercator y of T3. After the shift below, k·P + m is minus
    // the Mercator y of the rhumb line at longitude P.
    double m = Math.log( Math.tan( Math.PI / 4 - Math.toRadians( T3.getY() ) / 2 ) );
    m -= k * Math.toRadians( T3.getX() );

    // Since sinh of the Mercator y equals tan(lat), the residual is tan(rhumb latitude) −
    // tan(great-circle latitude) at longitude P. It is zero exactly where the two curves meet.
    RhumbIntersectionFunction function = new RhumbIntersectionFunction( x1, y1, k, m );

    boolean isLat2SegLonger = false;
    // Shifting the start by 360 keeps the span within 180 degrees: 170 to −170 becomes −190 to
    // −170, a span of 20 rather than −340.
    double from = Math.toRadians( unwrapLongitude( T3.getX(), T4.getX() ) );
    double to = Math.toRadians( T4.getX() );
    double delta = to - from;

    double from2 = Math.toRadians( unwrapLongitude( T1.getX(), T2.getX() ) );
    double to2 = Math.toRadians( T2.getX() );
    double delta2 = to2 - from2;
    // The root search runs over the smaller longitude span, and the other segment's longitudes are
    // checked once a root is found.
    if ( Math.abs( delta2 ) < Math.abs( delta ) ) {
      isLat2SegLonger = true;
      from = from2;
      delta = delta2;
    }

    //widen the search interval slightly on both sides
    double startDir = delta > 0.0 ? 1.0 : -1.0;
    double fromAngle;
    double range;
    // Widening by the tolerance on each side keeps roots at the exact endpoints inside the scanned
    // range, for either scan direction.
    if ( startDir == 1.0 ) {
      fromAngle = from - ANGLE_TOLERANCE;
      range = delta + 2 * ANGLE_TOLERANCE;
    } else {
      fromAngle = from + ANGLE_TOLERANCE;
      range = delta - 2 * ANGLE_TOLERANCE;
    }

    // Sub-intervals are at most 0.2 radians, with at least 5. A 1.0 span gives 5 steps of 0.2 and
    // a 0.05 span 5 steps of 0.01. A zero span still scans the 2·ANGLE_TOLERANCE window.
    int maxSteps = (int) Math.ceil( startDir * range / 0.2 );
    if ( maxSteps < 5 ) {
      maxSteps = 5;
    }
    double step = range / maxSteps;

    double d = fromAngle;
    double e = fromAngle + step;

    double da = function.residual( d );
    double ea = function.residual( e );

    for ( int k2 = 0; k2 < maxSteps; k2++ ) {

      // A sub-interval counts as holding a root only if the residual changes sign across it.
      if ( da * ea < 0.0 ) {
        //there is a root between d and e
        double P = d;
        int bisectionCount = 0;
        boolean isRootFound = false;
        while ( !isRootFound && bisectionCount < MAX_BISECTION_STEPS ) {
          P = d;//starting point
          double fp = da;
          int steps = 0;
          boolean strayed = false;
          // Newton starts from the left end d of the bracket, reusing its residual da.
          while ( Math.abs( fp ) > ROOT_TOLERANCE && steps < MAX_NEWTON_STEPS ) {
            P = P - fp / function.derivative( P );
            if ( !isBetween( d, e, P ) ) {
              //if we stray too far from the search interval, Newton's method produces garbage
              strayed = true;
              break;
            }
            fp = function.residual( P );
            steps++;
          }

          isRootFound = !strayed;
          if ( !isRootFound ) {
            //bisect the interval and retry Newton from its start
            bisectionCount++;
            double midAngle = ( d + e ) * 0.5;
            double fMidAngle = function.residual( midAngle );
            if ( Math.abs( fp ) <= ROOT_TOLERANCE ) {
              P = midAngle;
              isRootFound = true;
            } else if ( da * fMidAngle < 0.0 ) {
              //root is in [d,mid]
              e = midAngle;
              ea = fMidAngle;
            } else {
              //root is in [mid,e]
              d = midAngle;
              da = fMidAngle;
            }
          }
        }

        //we have a root value for P, check if P lies between T1 and T2 (for the first line)
        //or between T3 and T4 (for the second line)

        boolean isPWithinLimits;
        // containsLongitude receives degrees here, so ANGLE_TOLERANCE acts as a degree tolerance
        // in this test.
        double Plon = Math.toDegrees( P );

        // The longitude test uses the segment that was not scanned, since the scan already
        // confined P to the other segment's span.
        if ( !isLat2SegLonger ) {
          isPWithinLimits = LongitudeRange.containsLongitude( Plon, T1.getX(), T2.getX(), ANGLE_TOLERANCE );
        } else {
          isPWithinLimits = LongitudeRange.containsLongitude( Plon, T3.getX(), T4.getX(), ANGLE_TOLERANCE );
        }

        if ( isPWithinLimits ) {
          //the intersection must also lie within the limits of the other segment
          double latestimated = Math.abs( T3.getY() - T4.getY() );

          if ( isLat2SegLonger ) {
            latestimated = Math.abs( T1.getY() - T2.getY() );
          }

          boolean intersectionSame = true;
          // A small ratio of scanned longitude span to latitude span flags a mostly north-south
          // segment, whose longitude span says little about where it ends. A zero latitude span
          // makes the ratio infinite and skips the extra check.
          double a_latlon = Math.abs( range / latestimated );

          if ( a_latlon < 0.1 ) {
            // h is the great-circle latitude at longitude P, which equals the rhumb latitude at a
            // root.
            double h = Math.atan( -x1 * Math.cos( P ) - y1 * Math.sin( P ) );
            GeodesicPoint arc_intersection = new GeodesicPoint( Math.toDegrees( P ), Math.toDegrees( h ) );

            // The extra check targets the scanned segment: T1-T2 as a great-circle arc by
            // distances, or T3-T4 by testing the point on its rhumb line.
            if ( isLat2SegLonger ) {
              //the intersection must not lie farther from T1 and T2 than they are apart
              double r = GeodesyUtil.angularDistance( T1, T2 );
              // The point lies on the minor arc T1-T2 only when its distances to T1 and T2 add up
              // to their separation. A larger sum puts it beyond an endpoint.
              if ( GeodesyUtil.angularDistance( T1, arc_intersection ) + GeodesyUtil.angularDistance( T2, arc_intersection ) > r + ANGLE_TOLERANCE ) {
                intersectionSame = false;
              }
            } else if ( !isOnRhumbLine( T3, T4, arc_intersection ) ) {
              intersectionSame = false;
            }
          }

          if ( intersectionSame ) {
            // Returns on the first accepted root, and later sub-intervals are not scanned.
            return true;
          }
        }
      }

      // Advance one step, reusing the residual at the old right end as the new left one.
      d = e;
      da = ea;
      e += step;
      ea = function.residual( e );

    }

    return false;
  }

  /**
   * Computes the intersections of the rhumb-line segments (T1, T2) and (T3, T4).
   * @param T1   first point of first rhumb-line segment
   * @param T2   second point of first rhumb-line segment
   * @param T3   first point of second rhumb-line segment
   * @param T4   second point of second rhumb-line segment
   * @param out  the array in which to write the intersection points
   * @return the number of intersections
   */
  public static int computeRhumbIntersections( ILcdPoint T1,
                                               ILcdPoint T2,
                                               ILcdPoint T3,
                                               ILcdPoint T4,
                                               ILcd2DEditablePoint[] out ) {
    // collect the intersection points in the given array
    PointSet ptsOut = new PointSet();
    // Points collected below are written into the caller's out array.
    ptsOut.reset( out );

    // Special configurations are resolved by EdgeGeometry.intersectEdges, which gets the same out
    // array.
    int result = EdgeGeometry.intersectEdges( T1, T2, T3, T4, earthModel, true, out );

    // Integer.MIN_VALUE means the general case applies. Any other value is already the final
    // count.
    if ( result > Integer.MIN_VALUE ) {
      return result;
    }

    // From here the root search matches intersectsRhumbSegments, but it keeps every accepted root
    // instead of stopping at the first.
    double coslon1 = T1.getCosX(), sinlon1 = T1.getSinX();
    double coslon2 = T2.getCosX(), sinlon2 = T2.getSinX();

    double coslat1 = T1.getCosY(), sinlat1 = T1.getSinY();
    double coslat2 = T2.getCosY(), sinlat2 = T2.getSinY();

    double denominator = coslat1 * coslat2 * ( coslon1 * sinlon2 - sinlon1 * coslon2 );

    //coefficients of cos(P) and sin(P)
    double x1 = -sinlat1 * sinlon2 * coslat2 + sinlon1 * coslat1 * sinlat2;
    x1 /= denominator;
    double y1 = -coslon1 * coslat1 * sinlat2 + sinlat1 * coslon2 * coslat2;
    y1 /= denominator;

    //g(P) = sinh(k * P + m)
    double heading = earthModel.rhumbLineAzimuth( T3, T4 );
    double k = Math.tan( Math.toRadians( heading - 90.0 ) );
    double m = Math.log( Math.tan( Math.PI / 4 - Math.toRadians( T3.getY() ) / 2 ) );
    m -= k * Math.toRadians( T3.getX() );

    RhumbIntersectionFunction function = new RhumbIntersectionFunction( x1, y1, k, m );

    boolean isLat2SegLonger = false;
    double from = Math.toRadians( unwrapLongitude( T3.getX(), T4.getX() ) );
    double to = Math.toRadians( T4.getX() );
    double delta = to - from;

    double from2 = Math.toRadians( unwrapLongitude( T1.getX(), T2.getX() ) );
    double to2 = Math.toRadians( T2.getX() );
    double delta2 = to2 - from2;
    if ( Math.abs( delta2 ) < Math.abs( delta ) ) {
      isLat2SegLonger = true;
      from = from2;
      delta = delta2;
    }

    //widen the search interval slightly on both sides
    double startDir = delta > 0.0 ? 1.0 : -1.0;
    double fromAngle;
    double range;
    if ( startDir == 1.0 ) {
      fromAngle = from - ANGLE_TOLERANCE;
      range = delta + 2 * ANGLE_TOLERANCE;
    } else {
      fromAngle = from + ANGLE_TOLERANCE;
      range = delta - 2 * ANGLE_TOLERANCE;
    }

    int maxSteps = (int) Math.ceil( startDir * range / 0.2 );
    if ( maxSteps < 5 ) {
      maxSteps = 5;
    }
    double step = range / maxSteps;

    double d = fromAngle;
    double e = fromAngle + step;
    double da = function.residual( d );
    double ea = function.residual( e );

    for ( int k2 = 0; k2 < maxSteps; k2++ ) {
      if ( da * ea < 0.0 ) {
        //there is a root between d and e
        double P = d;
        int bisectionCount = 0;
        boolean isRootFound = false;
        while ( !isRootFound && bisectionCount < MAX_BISECTION_STEPS ) {
          P = d;//starting point
          double fp = da;
          int steps = 0;
          boolean strayed = false;
          while ( Math.abs( fp ) > ROOT_TOLERANCE && steps < MAX_NEWTON_STEPS ) {
            P = P - fp / function.derivative( P );
            if ( !isBetween( d, e, P ) ) {
              //if we stray too far from the search interval, Newton's method produces garbage
              strayed = true;
              break;
            }
            fp = function.residual( P );
            steps++;
          }

          isRootFound = !strayed;
          if ( !isRootFound ) {
            //bisect the interval and retry Newton from its start
            bisectionCount++;
            double midAngle = ( d + e ) * 0.5;
            double fMidAngle = function.residual( midAngle );
            if ( Math.abs( fp ) <= ROOT_TOLERANCE ) {
              P = midAngle;
              isRootFound = true;
            } else if ( da * fMidAngle < 0.0 ) {
              //root is in [d,mid]
              e = midAngle;
              ea = fMidAngle;
            } else {
              //root is in [mid,e]
              d = midAngle;
              da = fMidAngle;
            }
          }
        }

        //we have a root value for P, check if P lies between T1 and T2 (for the first line)
        //or between T3 and T4 (for the second line)

        boolean isPWithinLimits;
        double Plon = Math.toDegrees( P );

        if ( !isLat2SegLonger ) {
          isPWithinLimits = LongitudeRange.containsLongitude( Plon, T1.getX(), T2.getX(), ANGLE_TOLERANCE );
        } else {
          isPWithinLimits = LongitudeRange.containsLongitude( Plon, T3.getX(), T4.getX(), ANGLE_TOLERANCE );
        }

        if ( isPWithinLimits ) {
          // The point is built before filtering because it is both tested and stored.
          double h = Math.atan( -x1 * Math.cos( P ) - y1 * Math.sin( P ) );
          GeodesicPoint arc_intersection = new GeodesicPoint( Math.toDegrees( P ), Math.toDegrees( h ) );

          //the intersection must also lie within the limits of the other segment
          double latestimated = Math.abs( T3.getY() - T4.getY() );

          if ( isLat2SegLonger ) {
            latestimated = Math.abs( T1.getY() - T2.getY() );
          }

          boolean intersectionSame = true;
          double a_latlon = Math.abs( range / latestimated );
          if ( a_latlon < 0.1 ) {
            if ( isLat2SegLonger ) {
              //the intersection must not lie farther from T1 and T2 than they are apart
              double r = GeodesyUtil.angularDistance( T1, T2 );
              if ( GeodesyUtil.angularDistance( T1, arc_intersection ) + GeodesyUtil.angularDistance( T2, arc_intersection ) > r + ANGLE_TOLERANCE ) {
                intersectionSame = false;
              }
            } else if ( !isOnRhumbLine( T3, T4, arc_intersection ) ) {
              intersectionSame = false;
            }
          }

          if ( intersectionSame ) {
            // Each accepted root adds one point, and the count returned below is the number
            // stored.
            ptsOut.nextPoint().move2D( arc_intersection );
          }
        }
      }

      d = e;
      da = ea;
      e += step;
      ea = function.residual( e );

    }

    return ptsOut.getPointCount();
  }

  /**
   * Tests P against the bracket in either order, since steps are negative when the scan runs west.
   * ANGLE_TOLERANCE widens both ends.
   */
  private static boolean isBetween( double d, double e, double P ) {
    if ( e - d > 0.0 ) {
      return P > d - ANGLE_TOLERANCE && P < e + ANGLE_TOLERANCE;
    } else {
      return P > e - ANGLE_TOLERANCE && P < d + ANGLE_TOLERANCE;
    }
  }

  /**
   * Shifts from by at most one 360 so that to − from lies in [−180, 180]. For example, from 170
   * and to −170 gives −190.
   */
  private static double unwrapLongitude( double from, double to ) {
    double delta = to - from;
    if ( delta > 180.0 ) {
      return from + 360.0;
    } else if ( delta < -180.0 ) {
      return from - 360.0;
    } else {
      return from;
    }
  }

  /**
   * Calculates the rhumb-line azimuth from the first point to the second point.
   * The result is in degrees.
   * @param point1 The first point.
   * @param point2 The second point.
   * @return The azimuth in degrees.
   */
  public static double rhumbAzimuth( ILcdPoint point1, ILcdPoint point2 ) {
    // 57.29577951308232 is 180/π.
    return azimuthRadians( point1.getX(), point1.getY(), point2.getX(), point2.getY() ) * 57.29577951308232;
  }

  private static double azimuthRadians( double x1, double y1, double x2, double y2 ) {
    double azimuth;
    // With either end within tolerance of a pole, the heading is due north (0) if latitude
    // increases. Otherwise it is due south (π), including for equal latitudes.
    if ( ( 90.0 - Math.abs( y1) < ANGLE_TOLERANCE ) ||
         ( 90.0 - Math.abs( y2) < ANGLE_TOLERANCE ) ) {
      azimuth = y1 < y2 ? 0.0 : Math.PI;
    } else {
      // 0.017453292519943295 is π/180, so longitudes in radians match the unit-sphere Mercator y
      // below.
      x1 = unwrapLongitude( x1, x2 ) * 0.017453292519943295;
      x2 *= 0.017453292519943295;
      y1 = mercatorY( y1, 1.0 );
      y2 = mercatorY( y2, 1.0 );
      // atan2(east, north) measures clockwise from north. For example, (0,0) to (1,0) gives
      // atan2(0.0175, 0) = π/2, due east.
      azimuth = Math.atan2( x2 - x1, y2 - y1 );
      // Maps the result from (−π, π] to [0, 2π).
      if ( azimuth < 0.0 ) {
        azimuth += Math.PI * 2.0;
      }
    }
    return azimuth;
  }

  /**
   * Calculates the distance on the rhumbline between 2 points.
   *
   * @param point1 The first point.
   * @param point2 The second point.
   * @param radius The radius
   * @return The rhumbline distance. The unit of the radius determines the unit of the distance.
   */
  public static double rhumbDistance( ILcdPoint point1, ILcdPoint point2, double radius ) {
    return computeRhumbDistance( point1.getX(), point1.getY(), point1.getCosY(),
                                 point2.getX(), point2.getY(), radius );
  }

  private static double computeRhumbDistance( double x1, double y1, double coslat,
                                              double x2, double y2, double radius ) {
    // Along a parallel cos(azimuth) is zero, so the distance is taken as the parallel arc instead
    // of dividing by it.
    if ( Math.abs( y2 - y1 ) < ANGLE_TOLERANCE ) {
      // Uses the first point's cos(lat). One degree of longitude at the equator with radius
      // 6378137 gives about 111319.49.
      return radius * ( Math.abs( TLcdCartesian.normalizeAngle( x2 - x1 ) ) * 0.017453292519943295 ) * coslat;
    } else {
      double azimuth = azimuthRadians( x1, y1, x2, y2 );
      // Latitude change in radians times radius, divided by cos(azimuth). cos(azimuth) has the
      // sign of the latitude change, so the result is not negative. One degree due north with
      // radius 6378137 gives about 111319.49.
      return Math.toRadians( radius * ( y2 - y1 ) ) / Math.cos( azimuth );
    }
  }

  /**
   * Returns the end point that is at the specified bearing and rhumb line distance
   * from the start point.
   *
   * @param startPoint the start point.
   * @param distance length of the rhumb segment to be drawn from start point.
   * @param angle angle of the rhumb line with respect to local north in degrees.
   * @param radius The radius.
   * @param endPoint end point.
   */
  public static void moveAlongRhumb( ILcdPoint startPoint, double distance, double angle, double radius,
                                     ILcd2DEditablePoint endPoint ) {

    // Calculations diverge when the heading is + or - 90 degrees
    if ( Math.abs( angle - 90 ) < 0.0001 || Math.abs( angle - 270 ) < 0.0001 ||
         Math.abs( angle + 90 ) < 0.0001 || Math.abs( angle + 270 ) < 0.0001 ) {
      // Headings 270 and −90 point west, so the travel is negated to decrease longitude.
      if ( Math.abs( angle - 270 ) < 0.0001 || Math.abs( angle + 90 ) < 0.0001 ) {
        distance = -distance;
      }

      // length of one radian of longitude at this latitude
      double scaleFactor = radius * startPoint.getCosY();

      // east/west travel in radians
      double deltaLon = distance / scaleFactor;

      // deltaLon is in radians, and 57.29577951308232 (180/π) converts it to degrees before
      // normalizing.
      endPoint.move2D( TLcdCartesian.normalizeAngle( startPoint.getX() + deltaLon * 57.29577951308232 ), startPoint.getY() );
      return;
    }

    //determine the latitude of the new point: dy = distance * cos( angle )
    double deltaY = distance * Math.cos( angle * 0.017453292519943295 );
    // newLat = lat + deltaY/R in degrees. For example, 111319.49 north from 10 degrees with R
    // 6378137 gives 11 degrees. Values past ±90 mean the path crossed a pole.
    double newLat = ( deltaY + Math.toRadians( radius * startPoint.getY() ) ) * 57.29577951308232 / radius;
    double ybias = 0.0;

    //fold latitudes that pass over a pole back into [-90, 90]
    int flipCount = 0;
    // Each pass reflects the latitude at a pole: 95 becomes 85 and −100 becomes −80.
    while ( newLat > 90.0 || newLat < -90.0 ) {
      if ( newLat > 90.0 ) {
        newLat = 180.0 - newLat;
        ++flipCount;
        // An odd number of pole crossings lands on the opposite meridian, hence the 180 degree
        // longitude shift. An even number cancels it.
        if ( flipCount % 2 == 1 ) {
          ybias = -180.0;
        } else {
          ybias = 0.0;
        }
      } else if ( newLat < -90.0 ) {
        newLat = -180.0 - newLat;
        ++flipCount;
        if ( flipCount % 2 == 1 ) {
          ybias = 180.0;
        } else {
          ybias = 0.0;
        }
      }
    }

    //compute the longitude: the coefficient is the tangent of the bearing
    double coef = Math.tan( angle * 0.017453292519943295 );
    //Mercator y of the start and end latitudes
    double msray = mercatorY( startPoint.getY(), radius );
    double mtray = mercatorY( newLat, radius );
    // A rhumb line is straight in Mercator coordinates, so the longitude change is tan(bearing)
    // times the Mercator y change. Dividing by radius gives radians, then degrees.
    double newLon = ybias + startPoint.getX() + coef * ( mtray - msray ) / radius * 57.29577951308232;

    //at a pole the longitude does not change
    if ( Math.abs( startPoint.getY() + 90.0 ) < ANGLE_TOLERANCE || Math.abs( startPoint.getY() - 90.0 ) < ANGLE_TOLERANCE ) {
      // mercatorY grows without bound near ±90, so a start at a pole would give a meaningless
      // longitude. The start longitude is kept instead.
      newLon = startPoint.getX();
    }

    endPoint.move2D( newLon, newLat );
  }

  /**
   * Moves a point along a rhumbline between two points.
   * @param startPoint the start point of the rhumbline
   * @param endPoint the end point of the rhumbline
   * @param percentage a value between 0.0 and 1.0, indicating the point's position between start and end
   * @param point result point
   */
  public static void interpolateRhumb( ILcdPoint startPoint, ILcdPoint endPoint,
                                       double percentage, ILcd2DEditablePoint point ) {
    //in case both points coincide or lie at the same pole, interpolate linearly
    if ( isAxisAligned( startPoint, endPoint ) ) {
      double startLon = startPoint.getX();
      double endLon = endPoint.getX();

      double startLat = startPoint.getY();
      double endLat = endPoint.getY();

      double deltaLon = endLon - startLon;
      if ( deltaLon > 180.0 ) {
        startLon += 360.0;
      } else if ( deltaLon < -180.0 ) {
        startLon -= 360.0;
      }
      // A percentage of 0 gives the start and 1 the end. Longitudes were unwrapped first so the
      // path takes the shorter way around.
      point.move2D( startLon + percentage * ( endLon - startLon ), startLat + percentage * ( endLat - startLat ) );
    } else {
      //in the general case, we must compute the heading and distance,
      //then move along this rhumbline for the desired distance
      double heading = rhumbAzimuth( startPoint, endPoint );
      // The radius cancels: moveAlongRhumb divides the distance by the same 6.378137E06 passed to
      // rhumbDistance, so any positive value gives the same point.
      double distance = percentage * rhumbDistance( startPoint, endPoint, 6.378137E06 );

      moveAlongRhumb( startPoint, distance, heading, 6.378137E06, point );
    }
  }

  private static double mercatorY( double y, double radius ) {
    // y is in degrees, so y·π/360 is half the latitude in radians. Latitude 45 with radius 1 gives
    // about 0.8814.
    return radius * Math.log( Math.tan( Math.PI / 4.0 + y * Math.PI / 360.0 ) );
  }

  private static boolean isAxisAligned( ILcdPoint p1, ILcdPoint p2 ) {
    // && binds tighter than ||, so this means both at the same pole, or equal in both longitude
    // and latitude.
    return areBothAtPole( p1, p2 ) || hasSameLongitude( p1, p2 ) && hasSameLatitude( p1, p2 );
  }

  private static boolean areBothAtPole( ILcdPoint p1, ILcdPoint p2 ) {
    return isAtPole( p1 ) && isAtPole( p2 ) && Math.abs( p1.getY() - p2.getY() ) < ANGLE_TOLERANCE;
  }

  private static boolean isAtPole( ILcdPoint p ) {
    // Tests cos(lat) near zero rather than the latitude itself.
    return Math.abs( p.getCosY() ) < ANGLE_TOLERANCE;
  }

  private static boolean hasSameLongitude( ILcdPoint p1, ILcdPoint p2 ) {
    return Math.abs( TLcdCartesian.normalizeAngle( p1.getX() - p2.getX() ) ) < ANGLE_TOLERANCE;
  }

  private static boolean hasSameLatitude( ILcdPoint p1, ILcdPoint p2 ) {
    return Math.abs( p1.getY() - p2.getY() ) < ANGLE_TOLERANCE;
  }

  /**
   * Returns the length of the given rhumbline shape, computed from the given start point.
   *
   * @param start point from where the computations start
   * @param shape based on which to calculate the rhumbline length
   * @param resultPoint point buffer in which the end point is returned
   * @return the length of the rhumbline
   */
  public static double rhumbLength( ILcdPoint start, ILcdShape shape, ILcd2DEditablePoint resultPoint ) {
    return LengthUtil.computeLength( start, shape, LineType.RHUMB_SPHERICAL, null, resultPoint );
  }

  /**
   * Returns the length of the given rhumbline shape between a start and end parameter.
   * @param startPoint the start point from where the computations start
   * @param shape based on which to calculate the rhumbline length
   * @param from value ranging from 0.0 to 1.0, indicating where to start the computation
   * @param to   value ranging from 0.0 to 1.0, indicating where to end the computation
   * @param resultPoint in this point the end position is returned
   * @return the length of the rhumbline
   */
  public static double rhumbLengthBetween( ILcdPoint startPoint, ILcdShape shape, double from, double to, ILcd2DEditablePoint resultPoint ) {
    return LengthUtil.computeLengthBetween( startPoint, shape, LineType.RHUMB_SPHERICAL, null, from, to, resultPoint );
  }

  /**
   * Searches the point on the rhumb segment s1-s2 with the smallest rhumb-line distance to p
   * and stores it in point.
   */
  public static double pointAlongRhumb( ILcdPoint s1, ILcdPoint s2, ILcdPoint p, double radius, double distanceTolerance,
                                        double angularTolerance, ILcd2DEditablePoint point ) {
    double distance = rhumbDistance( s1, s2, radius );
    // Takes the larger of the absolute angular tolerance and the tolerance relative to the segment
    // length.
    double tolerance = maxTolerance( distanceTolerance, angularTolerance, distance );
    // A segment no longer than the tolerance is treated as the point s1.
    if ( distance <= tolerance ) {
      // very small segment: use the rhumb-line distance from point p to the starting point
      point.move2D( s1 );
      return rhumbDistance( p, s1, radius );
    } else {
      //Compute the heading s1 to s2
      double heading = rhumbAzimuth( s1, s2 );

      //Find minimum
      DoubleFunction func = new RhumbDistanceFunction( radius, s1, s2, distance, heading, point );
      // Dividing by distance turns the length tolerance into one on the fraction x in [0, 1]; 1
      // over 1000 gives 0.001. Each evaluation moves point, so it ends at the last evaluated
      // fraction.
      double minimumX = Minimizer.findMinimum( func, 0.0, 1.0, tolerance / distance ).getMinimum();

      return minimumX;
    }
  }

  /**
   * Searches the point on the rhumb segment s1-s2 with the smallest geodesic distance to p
   * and stores it in point.
   */
  public static double pointAlongGeodesic( ILcdPoint s1, ILcdPoint s2, ILcdPoint p, double radius, double distanceTolerance,
                                           double angularTolerance, ILcd2DEditablePoint point ) {
    double distance = rhumbDistance( s1, s2, radius );
    double tolerance = maxTolerance( distanceTolerance, angularTolerance, distance );
    if ( distance <= tolerance ) {
      // very small segment: use the geodesic distance from point p to the starting point
      point.move2D( s1 );
      return GeodesyUtil.toLength( GeodesyUtil.angularDistance( p, s1 ), radius );
    } else {
      //Compute the heading s1 to s2
      double heading = rhumbAzimuth( s1, s2 );

      //Find minimum
      DoubleFunction func = new RhumbArcLengthFunction( radius, s1, s2, distance, heading, point );
      // Same search as pointAlongRhumb, but scored by great-circle length.
      double minimumX = Minimizer.findMinimum( func, 0.0, 1.0, tolerance / distance ).getMinimum();

      return minimumX;
    }
  }

  private static double maxTolerance( double distanceTolerance, double angularTolerance, double distance ) {
    double tolerance = Math.max( angularTolerance, distanceTolerance * distance );
    // A zero tolerance becomes 1, so segments of length 1 or less are treated as points and the
    // minimizer never gets a zero tolerance.
    if (tolerance == 0) {
      tolerance = 1;
    }
    return tolerance;
  }

  /**
   * Calculates the distance on the rhumbline between 2 points on a spherical earth model.
   *
   * @param point1 The first point.
   * @param point2 The second point.
   * @param radius The radius
   * @return The rhumbline distance. The unit of the radius determines the unit of the distance.
   */
  public static double rhumbDistanceOnSphere(ILcdPoint point1, ILcdPoint point2, double radius) {
    // This local sphere shadows the static earthModel so the requested radius is used. A new model
    // is built on each call.
    CustomEllipsoid earthModel = new CustomEllipsoid();
    earthModel.setAxes(radius, radius);
    return DtedTileGrid.rhumbDistance( point1, point2, earthModel );
  }

}
