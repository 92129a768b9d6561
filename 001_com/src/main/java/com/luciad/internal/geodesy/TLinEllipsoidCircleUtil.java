package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.ellipsoidal.TLinEllipsoidalBasicBinaryTopology;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdInterval;

/**
 * Utility class for Circle-related computations.
 */
public class TLinEllipsoidCircleUtil {

  /**
   * Returns information about a circle defined by 3 points laying on that circle.
   *
   * @param aP1        circle point 1
   * @param aP2        circle point 2
   * @param aP3        circle point 3
   * @param aEllipsoid ellipsoid on which circle is defined
   * @param aResultSFCT   set to circle center
   * @return circle radius
   */
  public static double findCenter( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResultSFCT ) {
    return findCenter( aP1, aP2, aP3, aEllipsoid, aResultSFCT, Double.NaN );
  }

  /**
   * Returns information about a circle defined by 3 points laying on that circle.
   * A radius estimate, if given, is used to narrow the search range first.
   *
   * @param aP1 circle point 1
   * @param aP2 circle point 2
   * @param aP3 circle point 3
   * @param aEllipsoid ellipsoid on which circle is defined
   * @param aResultSFCT set to circle center
   * @param aRadiusEstimate circle radius estimate (can be NaN)
   * @return circle radius
   */
  public static double findCenter( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResultSFCT, double aRadiusEstimate ) {
    // Coordinates are compared exactly, so points that differ by any rounding amount are treated
    // as distinct and go through the full search.
    boolean p1Eqp2 = aP1.getX() == aP2.getX() && aP1.getY() == aP2.getY();
    boolean p1Eqp3 = aP1.getX() == aP3.getX() && aP1.getY() == aP3.getY();
    boolean p2Eqp3 = aP2.getX() == aP3.getX() && aP2.getY() == aP3.getY();

    if ( p1Eqp2 && p1Eqp3 && p2Eqp3 ) {
      // the 3 points coincide: it's a point, not a circle, so don't compute its center
      aResultSFCT.move2D( aP1 );
      return 0;
    }

    // Only one of the three equalities can hold here: two of them together would make all three
    // true and return above.
    if ( p1Eqp3 || p1Eqp2 || p2Eqp3 ) {
      // two points are equal, so the center is halfway between the two distinct points
      aEllipsoid.geodesicPointSFCT( aP1, p1Eqp2 ? aP3 : aP2, 0.5, aResultSFCT );
      return aEllipsoid.geodesicDistance( aP1, aResultSFCT );
    }

    // The azimuths are converted from radians to degrees so they match the 90 degree test and the
    // angle normalisation below.
    double fwaz12 = aEllipsoid.forwardAzimuth2D( aP1, aP2 ) * 57.29577951308232;
    double fwaz13 = aEllipsoid.forwardAzimuth2D( aP1, aP3 ) * 57.29577951308232;
    double fwaz23 = aEllipsoid.forwardAzimuth2D( aP2, aP3 ) * 57.29577951308232;

    double fwaz21 = aEllipsoid.forwardAzimuth2D( aP2, aP1 ) * 57.29577951308232;
    double fwaz31 = aEllipsoid.forwardAzimuth2D( aP3, aP1 ) * 57.29577951308232;
    double fwaz32 = aEllipsoid.forwardAzimuth2D( aP3, aP2 ) * 57.29577951308232;

    // Each angle is the interior angle of the geodesic triangle at one vertex, taken as the
    // difference of the azimuths to its two neighbours.
    double angle1 = Math.abs( TLcdCartesian.normalizeAngle( fwaz13 - fwaz12 ) );
    double angle2 = Math.abs( TLcdCartesian.normalizeAngle( fwaz23 - fwaz21 ) );
    double angle3 = Math.abs( TLcdCartesian.normalizeAngle( fwaz31 - fwaz32 ) );

    // An angle above 90 degrees means an obtuse triangle, whose circumcenter lies outside it;
    // narrowRadiusRange picks which intersection point to use from this flag.
    boolean centerLiesInTriangle = ( angle1 <= 90 && angle2 <= 90 && angle3 <= 90 );

    // make aP1 the vertex with the largest angle
    if ( angle2 > angle1 && angle2 > angle3 ) {
      ILcdPoint temp = aP1;
      aP1 = aP2;
      aP2 = temp;
    } else if ( angle3 > angle1 && angle3 > angle2 ) {
      ILcdPoint temp = aP1;
      aP1 = aP3;
      aP3 = temp;
    }

    // The distances are computed after the swap, but the swap only reorders the points, so the
    // longest distance stays the same.
    double dist12 = aEllipsoid.geodesicDistance( aP1, aP2 );
    double dist13 = aEllipsoid.geodesicDistance( aP1, aP3 );
    double dist23 = aEllipsoid.geodesicDistance( aP2, aP3 );

    // the radius lies between half the longest distance and either the longest distance (center inside the triangle)
    // or PI * ellipsoid_auxiliary_radius / 2 (center outside the triangle)
    double minRadius = Math.max( dist12, Math.max( dist13, dist23 ) ) / 2;
    // With the center outside the triangle, the upper bound is a quarter of a great circle on the
    // auxiliary sphere, not the longest side.
    double maxRadius = centerLiesInTriangle
                       ? Math.max( dist12, Math.max( dist13, dist23 ) )
                       : aEllipsoid.getAuxRadius() * Math.PI / 2;
    TLcdInterval radiusRange = new TLcdInterval( minRadius, maxRadius );

    // The search stops once the radius interval is narrower than this, so the returned midpoint is
    // within half of it of both ends.
    double maxAbsErr = 1e-5;

    //Sometimes the correct radius is close to the radius estimate.
    //If this is the case, then the blind bisection performs too many iterations.
    //Let's try to take advantage of the estimate, if there is one.
    if ( !Double.isNaN( aRadiusEstimate ) ) {

      //first of all, limit our initial search range by the radius estimate, so we already gain at least one iteration.
      narrowRadiusRange( aP1, aP2, aP3, aEllipsoid, aRadiusEstimate, centerLiesInTriangle, aResultSFCT, radiusRange );

      //in the following, we keep a "radius range", i.e. we know that the correct
      //radius must lie somewhere in (minRadius, maxRadius) and so we do a bisection.

      double stepDelta = Math.max( maxAbsErr, Math.min( 1, aRadiusEstimate * 1e-3 ) );
      // If the first narrowing raised the minimum to the estimate, the radius is larger than the
      // estimate and the probes step upward; otherwise they step downward.
      boolean secondSideIsMax = radiusRange.getMin() == aRadiusEstimate;

      double currRadius = aRadiusEstimate; //to make sure we check the radius estimate (chances are that we can stop here)
      int numIter = 0;
      // At most 7 probes are made; each one must stay inside the current range and the range must
      // still be wider than the tolerance.
      while ( numIter < 7 &&
              currRadius >= radiusRange.getMin() &&
              currRadius <= radiusRange.getMax() &&
              radiusRange.getMax() - radiusRange.getMin() > maxAbsErr ) {
        numIter++;
        currRadius = secondSideIsMax ? aRadiusEstimate + stepDelta : aRadiusEstimate - stepDelta;

        //if we expect this search side to perform more iterations in the current range than the normal bisection would,
        //then stop the optimized search and let the normal bisection do the work instead
        double numRegularIterLeft = Math.ceil( Math.log( ( radiusRange.getMax() - radiusRange.getMin() ) / maxAbsErr ) / Math.log( 2 ) );
        double numRegularIterLeftNext = Math.ceil( Math.log( stepDelta / maxAbsErr ) / Math.log( 2 ) );
        if ( numRegularIterLeftNext + 1 >= numRegularIterLeft ) {
          break;
        }

        narrowRadiusRange( aP1, aP2, aP3, aEllipsoid, currRadius, centerLiesInTriangle, aResultSFCT, radiusRange );
        // If the probe did not move the bound on the searched side, the radius lies between the
        // estimate and the probe, and bisection takes over.
        if ( secondSideIsMax && radiusRange.getMax() == currRadius ||
             !secondSideIsMax && radiusRange.getMin() == currRadius ) {
          break;
        }

        //estimate how far the radius still is from the current one, based on the center found for the current radius
        double currRadiusStepDelta = Math.abs( currRadius - aEllipsoid.geodesicDistance( aP1, aResultSFCT ) ) * 2 / 3;

        //explore at least 2*stepDelta, just in case <currRadiusStepDelta> is an under-estimate.
        stepDelta = Math.max( stepDelta * 2, currRadiusStepDelta - currRadius + aRadiusEstimate );
      }
    }

    // we bisect on range to find circle radius
    while ( radiusRange.getMax() - radiusRange.getMin() > maxAbsErr ) {
      // Each call moves one end of the interval to r, halving the range; aResultSFCT holds the
      // center found for the last r tried.
      double r = ( radiusRange.getMin() + radiusRange.getMax() ) / 2;
      narrowRadiusRange( aP1, aP2, aP3, aEllipsoid, r, centerLiesInTriangle, aResultSFCT, radiusRange );
    }
    return ( radiusRange.getMin() + radiusRange.getMax() ) / 2;
  }

  /**
   * Reduces given <code>radiusRange</code> assuming circle radius is in <code>radiusRange</code>. Intersects
   * the circles around P2 and P3 with the given radius and compares the distance from P1 to the
   * intersection points with that radius.
   * @param aP1         circle point 1
   * @param aP2         circle point 2
   * @param aP3         circle point 3
   * @param aEllipsoid  ellipsoid on which circle is defined
   * @param aRadius     circle radius
   * @param aCenterLiesInTriangle true if center lies in triangle formed by P1, P2 and P3
   * @param aResultSFCT    circle center
   * @param aRadiusRangeSFCT   possible range for circle radius
   */
  private static void narrowRadiusRange( ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcdEllipsoid aEllipsoid, double aRadius, boolean aCenterLiesInTriangle, ILcd2DEditablePoint aResultSFCT, TLcdInterval aRadiusRangeSFCT ) {
    // Both candidate centers lie at distance aRadius from P2 and from P3; the only open question
    // is whether P1 is also that far away.
    ILcd2DEditablePoint intersection1 = new TLcdLonLatPoint();
    ILcd2DEditablePoint intersection2 = new TLcdLonLatPoint();
    int n = intersectionCircleCircle( aP2, aRadius, aP3, aRadius, aEllipsoid, intersection1, intersection2 );
    // With no intersection, the two circles around P2 and P3 do not reach each other, so the
    // radius must be at least aRadius.
    if ( n == 0 ) {
      aRadiusRangeSFCT.setMin( aRadius );
    } else if ( n == 1 ) {
      aResultSFCT.move2D( intersection1 );

      if ( aEllipsoid.geodesicDistance( aP1, intersection1 ) >= aRadius ) {
        aRadiusRangeSFCT.setMin( aRadius );
      } else {
        aRadiusRangeSFCT.setMax( aRadius );
      }
    } else {
      double d1 = aEllipsoid.geodesicDistance( aP1, intersection1 );
      double d2 = aEllipsoid.geodesicDistance( aP1, intersection2 );

      // For a center inside the triangle the nearer candidate is used; for one outside, the
      // farther candidate.
      double d = aCenterLiesInTriangle ? Math.min( d1, d2 ) : Math.max( d1, d2 );

      double diff1 = Math.abs( d1 - aRadius );
      double diff2 = Math.abs( d2 - aRadius );

      // The reported center is the candidate whose distance to P1 best matches aRadius, whichever
      // candidate drove the range update.
      aResultSFCT.move2D( diff1 < diff2 ? intersection1 : intersection2 );

      if ( aCenterLiesInTriangle ) {
        if ( d >= aRadius ) {
          aRadiusRangeSFCT.setMin( aRadius );
        } else {
          aRadiusRangeSFCT.setMax( aRadius );
        }
      } else {
        if ( d <= aRadius ||
             ( d1 >= aRadius && d2 >= aRadius ) && aRadius < (aEllipsoid.getAuxRadius() * Math.PI / 2) ) {
          aRadiusRangeSFCT.setMin( aRadius );
        } else {
          aRadiusRangeSFCT.setMax( aRadius );
        }
      }
    }
  }

  /**
   * Returns number of intersection points between 2 circles on ellipsoid. This method covers
   * special cases such as center of one of the circles is another circle inside and cases when
   * circles have tangent.
   * @param aC1           first circle center
   * @param aRadius1      first circle radius
   * @param aC2           second circle center
   * @param aRadius2      second circle radius
   * @param aEllipsoid    ellipsoid on which circles are located
   * @param aResult1SFCT     first circle line intersection point
   * @param aResult2SFCT     second circle line intersection point
   * @return number of intersection points between 2 circles on ellipsoid
   */
  public static int intersectionCircleCircle( ILcdPoint aC1, double aRadius1, ILcdPoint aC2, double aRadius2, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult1SFCT, ILcd2DEditablePoint aResult2SFCT ) {
    double distC1C2 = aEllipsoid.geodesicDistance( aC1, aC2 );

    // no intersection
    if ( distC1C2 > aRadius1 + aRadius2 ) {
      return 0;
    }

    // no intersection
    if ( distC1C2 <= Math.abs( aRadius2 - aRadius1 ) ) {
      return 0;
    }

    // one touching point
    if ( distC1C2 == aRadius1 + aRadius2 ) {
      aEllipsoid.geodesicPointSFCT( aC1, aC2, 0.5, aResult1SFCT );
      return 1;
    }

    // two intersection points
    bisectCircleArc( aC1, aRadius1, aC2, aRadius2, aEllipsoid, -180, aResult1SFCT );
    bisectCircleArc( aC1, aRadius1, aC2, aRadius2, aEllipsoid, 180, aResult2SFCT );
    return 2;
  }

  /**
   * Finds, by bisection on the azimuth, the point on the first circle where it crosses the second circle,
   * searching from the azimuth towards the second center over the given arc extent. Used with extents
   * -180 and 180 to compute both intersection points between two circles.
   * @param aC1           first circle center
   * @param aRadius1      first circle radius
   * @param aC2           second circle center
   * @param aRadius2      second circle radius
   * @param aEllipsoid    ellipsoid on which circles are located
   * @param aExtent       arc angle extend
   * @param aResultSFCT      intersection point
   */
  private static void bisectCircleArc( ILcdPoint aC1, double aRadius1, ILcdPoint aC2, double aRadius2, ILcdEllipsoid aEllipsoid, double aExtent, ILcd2DEditablePoint aResultSFCT ) {
    // convergence tolerance on the azimuth, in degrees
    final double AZIMUTH_EPSILON = 1.0e-10;

    double insideAngle = aEllipsoid.forwardAzimuth2D( aC1, aC2 ) * 57.29577951308232;
    ILcd2DEditablePoint insidePoint = new TLcdLonLatPoint();
    // insidePoint starts on the first circle in the direction of C2, which is inside the second
    // circle once the checks above have found a crossing.
    aEllipsoid.geodesicPointSFCT( aC1, aRadius1, insideAngle, insidePoint );

    double outsideAngle = insideAngle + aExtent;
    ILcd2DEditablePoint outsidePoint = new TLcdLonLatPoint();
    aEllipsoid.geodesicPointSFCT( aC1, aRadius1, outsideAngle, outsidePoint );

    // Each pass halves the azimuth bracket; from a 180 degree extent it takes about 41 passes to
    // get under 1e-10 degrees.
    while ( Math.abs( outsideAngle - insideAngle ) >= AZIMUTH_EPSILON ) {
      double midAngle = ( insideAngle + outsideAngle ) / 2;
      aEllipsoid.geodesicPointSFCT( aC1, aRadius1, midAngle, aResultSFCT );
      if ( aEllipsoid.geodesicDistance( aC2, aResultSFCT ) <= aRadius2 ) {
        insidePoint.move2D( aResultSFCT );
        insideAngle = midAngle;
      } else {
        outsidePoint.move2D( aResultSFCT );
        outsideAngle = midAngle;
      }
    }
    // The result is the geodesic midpoint of the final bracket, not the last midAngle sample.
    aEllipsoid.geodesicPointSFCT( insidePoint, outsidePoint, 0.5, aResultSFCT );
  }

  /**
   * Returns information about a circle defined by <code>ILcdCircleBy3Points</code>.
   *
   * @param aCircleBy3Points <code>ILcdCircleBy3Points</code> defining the circle
   * @param aEllipsoid       ellipsoid on which circles are located.
   * @param aResultSFCT         set to circle center
   * @return circle radius
   */
  public static double getCenterAndRadius( ILcdCircleBy3Points aCircleBy3Points, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResultSFCT ) {
    return findCenter(
        aCircleBy3Points.getStartPoint(), aCircleBy3Points.getFirstIntermediatePoint(), aCircleBy3Points.getSecondIntermediatePoint(),
        aEllipsoid, aResultSFCT
    );
  }

  public static void calculateBounds( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, ILcd2DEditableBounds aResult ) {
    // The circle is sampled every 7.5 degrees of azimuth, so the bounds can slightly miss bulges
    // that fall between samples.
    int steps = 48;
    double dangle = 360.0 / steps;
    double azimuth = 0.0;
    aResult.move2D( aCenter );
    aResult.setWidth( 0 );
    aResult.setHeight( 0 );
    TLcdLonLatPoint llp = new TLcdLonLatPoint();
    for ( int i = 0; i < steps; i++ ) {
      aEllipsoid.geodesicPointSFCT( aCenter, aRadius, azimuth, llp );
      aResult.setToIncludePoint2D( llp );
      azimuth -= dangle;
    }
    //a bit rough, may include too much
    //but we need to know whether we pass the  north/south pole
    double circumference = 1.0001965729312126E07;
    double distance_to_equator = aEllipsoid.meridionalArcDistance( aCenter.getY() , aCenter.getCosY(), aCenter.getSinY() );
    // If the circle reaches past a pole, the bounds are extended to that pole and cover all
    // longitudes.
    if( distance_to_equator - aRadius < -circumference ){
      aResult.setToIncludePoint2D( 0, -90 );
      aResult.setWidth( 360 );
    }
    if( distance_to_equator + aRadius > circumference) {
      aResult.setToIncludePoint2D( 0, 90.0 );
      aResult.setWidth( 360 );
    }
  }

  /**
   * Returns 360 minus the forward azimuth from aCenter to aPoint, in degrees.
   * @param aCenter center point
   * @param aPoint  point to compute azimuth
   * @return angle value from 360  to 0
   */
  public static double getClockwiseTangent( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, ILcdPoint aPoint ) {
    return 360 - aEllipsoid.forwardAzimuth2D( aCenter, aPoint ) * 57.29577951308232;
  }
  /**
   * Returns number of intersection of line segment with circle.
   */
  public static int getLineSegmentIntersectionCount( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, ILcdPoint aP1, ILcdPoint aP2 ) {
    // The circle is modelled as a full 360 degree arc with equal axes so that the general arc and
    // line intersection can be reused.
    TLcdLonLatArc myselfAsAnArc = new TLcdLonLatArc(aCenter, aRadius, aRadius, 0, 0, 360, aEllipsoid );
    TLinEllipsoidalBasicBinaryTopology topo = new TLinEllipsoidalBasicBinaryTopology( aEllipsoid );
    TLinLonLatDynamicPointList list = new TLinLonLatDynamicPointList();
    topo.lineIntersectionSFCT( myselfAsAnArc, new TLcdLonLatLine( aP1.cloneAs2DEditablePoint(), aP2.cloneAs2DEditablePoint(), aEllipsoid ), list, false );
    return list.getPointCount();
  }

  /**
   * Returns true if point (aX, aY) is inside of circle.
   * @param aEllipsoid ellipsoid circle is located
   * @param aCenter circle center
   * @param aRadius circle radius to check
   * @param aX point X coordinate to check (lon)
   * @param aY point Y coordinate to check (lat)
   * @return true if point (aX, aY) is inside of circle.
   */
  public static boolean contains2D( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, double aX, double aY ) {
    double distance = aEllipsoid.geodesicDistance( aCenter.getX(), aCenter.getY(), aX, aY );
    // The tolerance grows with distance: at 1e6 m a point about 0.01 m outside the radius still
    // counts as inside.
    return distance - aRadius <= 1E-8 + 1E-8 * distance;
  }

  /**
   * Covert parameter value from interval [0, 1] to point on circle. Parameter is linearly scaled to circle azimuth.
   * @param aCenter     circle center
   * @param aRadius     circle radius
   * @param aStartAngle azimuth of arc start
   * @param aParam      value from range [0,1] (which is scaled to whole circle -> arc) to compute point coordinates
   * @param aPointSFCT     output point
   */
  public static void computePointSFCT( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, double aStartAngle, double aParam, ILcd3DEditablePoint aPointSFCT ) {
    //compute the azimuth corresponding to the parameter
    double azm = 90.0 - (aStartAngle + aParam * 360.0);

    while( azm < 0.0 ) azm += 360.0;

    aEllipsoid.geodesicPointSFCT( aCenter, aRadius, azm, aPointSFCT );
  }

}
