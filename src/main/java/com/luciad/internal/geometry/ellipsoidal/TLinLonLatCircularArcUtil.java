package com.luciad.internal.geometry.ellipsoidal;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geodesy.TLinEllipsoidBulgeUtil;
import com.luciad.internal.geodesy.TLinEllipsoidCircleUtil;
import com.luciad.internal.geodesy.TLinEllipsoidDistanceUtil;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.internal.geometry.cartesian.TLinXYArcUtil;
import com.luciad.internal.shape.shape2D.TLinLonLatUtil;
import com.luciad.shape.ILcdCircularArc;
import com.luciad.shape.ILcdCircularArcBy3Points;
import com.luciad.shape.ILcdCircularArcByBulge;
import com.luciad.shape.ILcdCircularArcByCenterPoint;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditableCircularArcByBulge;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatArc;
import com.luciad.shape.shape2D.TLcdLonLatLine;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdConstant;

/**
 * Utility class offering static methods for manipulating a {@link ILcdCircularArc} in lon/lat (and equivalent)
 * coordinates.
 */
public class TLinLonLatCircularArcUtil {

  /**
   * Private constructor, this class cannot be instantiated.
   */
  private TLinLonLatCircularArcUtil() {
  }

  /**
   * Gets the center of the {@link ILcdCircularArcByCenterPoint arc}.
   *
   * @param aArcByCenterPoint The arc for which the center is requested.
   * @param aEllipsoid        The ellipsoid on which the arc lies.
   * @param aResult           Receives the center of the {@link ILcdCircularArcByCenterPoint arc} in lon/lat coordinates.
   */
  public static void getCenter( ILcdCircularArcByCenterPoint aArcByCenterPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult ) {
    aResult.move2D( aArcByCenterPoint.getCenter() );
  }

  /**
   * Gets the center of the {@link ILcdCircularArcBy3Points arc}.
   *
   * @param aArcBy3Points The arc for which the center is requested.
   * @param aEllipsoid    The ellipsoid on which the arc lies.
   * @param aResult       Receives the center of the {@link ILcdCircularArcBy3Points arc} in lon/lat coordinates.
   */
  public static void getCenter( ILcdCircularArcBy3Points aArcBy3Points, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult ) {
    getCenterAndRadius( aArcBy3Points, aEllipsoid, aResult );
  }

  /**
   * Gets the center of the {@link ILcdCircularArcByBulge arc}.
   *
   * @param aArcByBulge The arc for which the center is requested.
   * @param aEllipsoid  The ellipsoid on which the arc lies.
   * @param aResult     Receives the center of the {@link ILcdCircularArcByBulge arc} in lon/lat coordinates.
   */
  public static void getCenter( ILcdCircularArcByBulge aArcByBulge, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult ) {
    getCenterAndRadius( aArcByBulge, aEllipsoid, aResult );
  }

  /**
   * Gets the radius of the {@link ILcdCircularArcByCenterPoint arc}.
   *
   * @param aArcByCenterPoint The arc for which the radius is requested.
   * @param aEllipsoid        The ellipsoid on which the arc lies.
   *
   * @return the radius of the {@link ILcdCircularArcByCenterPoint arc} in meters.
   */
  public static double getRadius( ILcdCircularArcByCenterPoint aArcByCenterPoint, ILcdEllipsoid aEllipsoid ) {
    return aArcByCenterPoint.getRadius();
  }

  /**
   * Gets the radius of the {@link ILcdCircularArcBy3Points arc}.
   *
   * @param aArcBy3Points The arc for which the radius is requested.
   * @param aEllipsoid    The ellipsoid on which the arc lies.
   *
   * @return the radius of the {@link ILcdCircularArcBy3Points arc} in meters.
   */
  public static double getRadius( ILcdCircularArcBy3Points aArcBy3Points, ILcdEllipsoid aEllipsoid ) {
    return getCenterAndRadius( aArcBy3Points, aEllipsoid, new TLcdLonLatPoint() );
  }

  /**
   * Gets the radius of the {@link ILcdCircularArcByBulge arc}.
   *
   * @param aArcByBulge The arc for which the radius is requested.
   * @param aEllipsoid  The ellipsoid on which the arc lies.
   *
   * @return the radius of the {@link ILcdCircularArcByBulge arc} in meters.
   */
  public static double getRadius( ILcdCircularArcByBulge aArcByBulge, ILcdEllipsoid aEllipsoid ) {
    return getCenterAndRadius( aArcByBulge, aEllipsoid, new TLcdLonLatPoint() );
  }

  /**
   * Gets the center and the radius of the {@link ILcdCircularArcByCenterPoint arc}.
   *
   * @param aArcByCenterPoint The arc for which the center and the radius are requested.
   * @param aEllipsoid        The ellipsoid on which the arc lies.
   * @param aCenterResult     Result of the method call containing the center of the {@link ILcdCircularArcByCenterPoint arc} in lon/lat coordinates.
   *
   * @return radius of the {@link ILcdCircularArcByCenterPoint arc} in meters.
   */
  public static double getCenterAndRadius( ILcdCircularArcByCenterPoint aArcByCenterPoint, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aCenterResult ) {
    aCenterResult.move2D( aArcByCenterPoint.getCenter() );
    return aArcByCenterPoint.getRadius();
  }

  /**
   * Gets the center and the radius of the {@link ILcdCircularArcBy3Points arc}.
   *
   * @param aArcBy3Points The arc for which the center and the radius are requested.
   * @param aEllipsoid    The ellipsoid on which the arc lies.
   * @param aCenterResult Result of the method call containing the center of the {@link ILcdCircularArcBy3Points arc} in lon/lat coordinates.
   *
   * @return radius of the {@link ILcdCircularArcBy3Points arc} in meters.
   */
  public static double getCenterAndRadius( ILcdCircularArcBy3Points aArcBy3Points, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aCenterResult ) {
    return TLinEllipsoidCircleUtil.findCenter( aArcBy3Points.getStartPoint(),
                                               aArcBy3Points.getIntermediatePoint(),
                                               aArcBy3Points.getEndPoint(),
                                               aEllipsoid,
                                               aCenterResult );
  }

  /**
   * Gets the center and the radius of the {@link ILcdCircularArcByBulge arc}.
   *
   * @param aArcByBulge   The arc for which the center and the radius are requested.
   * @param aEllipsoid    The ellipsoid on which the arc lies.
   * @param aCenterResult Result of the method call containing the center of the {@link ILcdCircularArcByBulge arc} in lon/lat coordinates.
   *
   * @return radius of the {@link ILcdCircularArcByBulge arc} in meters.
   */
  public static double getCenterAndRadius( ILcdCircularArcByBulge aArcByBulge, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aCenterResult ) {
    TLcdLonLatPoint midPoint = new TLcdLonLatPoint();
    getMidPoint( aArcByBulge, aEllipsoid, midPoint );
    return getCenterAndRadius( aArcByBulge, aEllipsoid, midPoint, aCenterResult );
  }

  /**
   * Gets the center and the radius of the {@link ILcdCircularArcByBulge arc}.
   *
   * @param aArcByBulge   The arc for which the center and the radius are requested.
   * @param aEllipsoid    The ellipsoid on which the arc lies.
   * @param aMidPoint     The midpoint of the {@link ILcdCircularArcByBulge arc}, in lon/lat coordinates.
   * @param aCenterResult Result of the method call containing the center of the {@link ILcdCircularArcByBulge arc} in lon/lat coordinates.
   *
   * @return radius of the {@link ILcdCircularArcByBulge arc} in meters.
   */
  public static double getCenterAndRadius( ILcdCircularArcByBulge aArcByBulge,
                                           ILcdEllipsoid aEllipsoid,
                                           ILcdPoint aMidPoint,
                                           ILcd2DEditablePoint aCenterResult ) {
    return TLinEllipsoidCircleUtil.findCenter( aArcByBulge.getStartPoint(),
                                               aMidPoint,
                                               aArcByBulge.getEndPoint(),
                                               aEllipsoid,
                                               aCenterResult );
  }

  /**
   * Gets the start angle of the {@link ILcdCircularArcByCenterPoint arc}.
   *
   * @param aArcByCenterPoint The arc for which the angle is requested.
   * @param aEllipsoid        The ellipsoid on which the arc lies.
   *
   * @return the start angle of the {@link ILcdCircularArcByCenterPoint arc}, measured in degrees.
   */
  public static double getStartAngle( ILcdCircularArcByCenterPoint aArcByCenterPoint, ILcdEllipsoid aEllipsoid ) {
    return aArcByCenterPoint.getStartAngle();
  }

  /**
   * Gets the angle between the East (horizontal) axis measured at the center and the vector between the
   * center and the first point of the {@link ILcdCircularArcBy3Points arc}. The angles are measured
   * counter-clockwise.
   *
   * @param aArcBy3Points The arc for which the angle is requested.
   * @param aEllipsoid    The ellipsoid on which the arc lies.
   *
   * @return the angle between the East (horizontal) axis measured at the center and the vector between the
   * center and the first point of the {@link ILcdCircularArcBy3Points arc}, measured in degrees.
   */
  public static double getStartAngle( ILcdCircularArcBy3Points aArcBy3Points, ILcdEllipsoid aEllipsoid ) {
    return getAngle( aEllipsoid, aArcBy3Points.getCenter(), aArcBy3Points.getStartPoint() );
  }

  /**
   * Gets the angle between the East (horizontal) axis measured at the center and the vector between the
   * center and the first point of the {@link ILcdCircularArcByBulge arc}. The angles are measured
   * counter-clockwise.
   *
   * @param aArcByBulge The arc for which the angle is requested.
   * @param aEllipsoid  The ellipsoid on which the arc lies.
   *
   * @return the angle between the East (horizontal) axis measured at the center and the vector between the
   * center and the first point of the {@link ILcdCircularArcByBulge arc}, measured in degrees.
   */
  public static double getStartAngle( ILcdCircularArcByBulge aArcByBulge, ILcdEllipsoid aEllipsoid ) {
    return getAngle( aEllipsoid, aArcByBulge.getCenter(), aArcByBulge.getStartPoint() );
  }

  // Converts the forward azimuth (radians, clockwise from north) to degrees counter-clockwise from east.
  private static double getAngle( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, ILcdPoint aPoint ) {
    // RAD2DEG is 180/π, so the azimuth becomes degrees first. Subtracting from 90 turns
    // a clockwise-from-north bearing into a counter-clockwise-from-east angle: 0 rad (north) gives
    // 90, π/2 (east) gives 0, π (south) gives -90. The result can be negative or above 90, so
    // callers must not assume [0, 360).
    return 90 - aEllipsoid.forwardAzimuth2D( aCenter, aPoint ) * TLcdConstant.RAD2DEG;
  }

  /**
   * Gets the arc angle of the {@link ILcdCircularArcByCenterPoint arc}.
   *
   * @param aArcByCenterPoint The arc for which the angle is requested.
   * @param aEllipsoid        The ellipsoid on which the arc lies.
   *
   * @return the arc angle of the {@link ILcdCircularArcByCenterPoint arc}, measured in degrees.
   */
  public static double getArcAngle( ILcdCircularArcByCenterPoint aArcByCenterPoint, ILcdEllipsoid aEllipsoid ) {
    return aArcByCenterPoint.getArcAngle();
  }

  /**
   * Gets the angle spanned by the {@link ILcdCircularArcBy3Points arc} from its first point to its last point,
   * passing through its intermediate point. Positive angles are counter-clockwise.
   *
   * @param aArcBy3Points The arc for which the angle is requested.
   * @param aEllipsoid    The ellipsoid on which the arc lies.
   *
   * @return the arc angle of the {@link ILcdCircularArcBy3Points arc}, measured in degrees.
   */
  public static double getArcAngle( ILcdCircularArcBy3Points aArcBy3Points, ILcdEllipsoid aEllipsoid ) {
    ILcdPoint center = aArcBy3Points.getCenter();

    double startAngle = getAngle( aEllipsoid, center, aArcBy3Points.getStartPoint() );
    double middleAngle = getAngle( aEllipsoid, center, aArcBy3Points.getIntermediatePoint() );
    double endAngle = getAngle( aEllipsoid, center, aArcBy3Points.getEndPoint() );

    return computeArcAngle( startAngle, middleAngle, endAngle );
  }

  /**
   * Gets the angle spanned by the {@link ILcdCircularArcByBulge arc} from its first point to its last point.
   * Positive angles are counter-clockwise.
   *
   * @param aArcByBulge The arc for which the angle is requested.
   * @param aEllipsoid  The ellipsoid on which the arc lies.
   *
   * @return the arc angle of the {@link ILcdCircularArcByBulge arc}, measured in degrees.
   */
  public static double getArcAngle( ILcdCircularArcByBulge aArcByBulge, ILcdEllipsoid aEllipsoid ) {
    TLcdLonLatPoint midPoint = new TLcdLonLatPoint();
    getMidPoint( aArcByBulge, aEllipsoid, midPoint );

    return getArcAngle( aArcByBulge, aEllipsoid, midPoint );
  }

  /**
   * Gets the angle spanned by the {@link ILcdCircularArcByBulge arc} from its first point to its last point,
   * passing through the given midpoint. Positive angles are counter-clockwise.
   *
   * @param aArcByBulge The arc for which the angle is requested.
   * @param aEllipsoid  The ellipsoid on which the arc lies.
   * @param aMidPoint   Midpoint of the circular arc.
   *
   * @return the arc angle of the {@link ILcdCircularArcByBulge arc}, measured in degrees.
   */
  public static double getArcAngle( ILcdCircularArcByBulge aArcByBulge, ILcdEllipsoid aEllipsoid, ILcdPoint aMidPoint ) {
    ILcdPoint center = aArcByBulge.getCenter();

    double startAngle = getAngle( aEllipsoid, center, aArcByBulge.getStartPoint() );
    double middleAngle = getAngle( aEllipsoid, center, aMidPoint );
    double endAngle = getAngle( aEllipsoid, center, aArcByBulge.getEndPoint() );

    return computeArcAngle( startAngle, middleAngle, endAngle );
  }

  /**
   * Finds the signed sweep from start to end that passes through the middle angle. Positive is
   * counter-clockwise and the magnitude is at most 360. All three inputs come from getAngle and
   * may lie in (-270, 90].
   */
  private static double computeArcAngle( double aStartAngle, double aMiddleAngle, double aEndAngle ) {
    // Make positive
    if ( aStartAngle < 0 ) {
      // Each angle is shifted once into [0, 360). A single +360 is enough because getAngle never
      // returns less than -270.
      aStartAngle += 360;
    }
    if ( aMiddleAngle < 0 ) {
      aMiddleAngle += 360;
    }
    if ( aEndAngle < 0 ) {
      aEndAngle += 360;
    }

    // Check if the middle point is really in the arc, so obtain the correct arc angle
    double arcAngle = aEndAngle - aStartAngle;
    // For start < end, the counter-clockwise sweep end - start is tried first. If the middle angle
    // is not inside it, the arc runs the other way: start 10, middle 300, end 50 gives 40 - 360 =
    // -320.
    if ( aStartAngle < aEndAngle ) {
      return TLcdCartesian.containsAngle( aStartAngle, arcAngle, aMiddleAngle ) ? arcAngle : arcAngle - 360;
    } else { //the case angle1 == angle2 will be automatically interpreted as a complete arc
      // For start >= end, the raw difference is zero or negative, so the counter-clockwise
      // candidate is difference + 360. Start 350, middle 10, end 20 gives -330 + 360 = 30. Start
      // 20, middle 300, end 350 would instead return -330. Equal start and end give a full +360
      // sweep when the middle lies inside it, and 0 otherwise.
      return TLcdCartesian.containsAngle( aStartAngle, arcAngle + 360, aMiddleAngle ) ? arcAngle + 360 : arcAngle;
    }
  }

  /**
   * Checks whether the {@link ILcdCircularArc arc} contains the given point in 2D lon/lat coordinates.
   * This is the case if the point lies on the circular arc.
   *
   * @param aArc       The arc to test.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   * @param aX         The X or lon coordinate of the point.
   * @param aY         The Y or lat coordinate of the point.
   *
   * @return <code>true</code> if the point lies on this {@link ILcdCircularArc arc};
   * <code>false</code> otherwise.
   */
  public static boolean contains2D( ILcdCircularArc aArc, ILcdEllipsoid aEllipsoid, double aX, double aY ) {
    return isPointOnArc( aEllipsoid, aArc.getCenter(), aArc.getRadius(),
                         aArc.getStartAngle(), aArc.getArcAngle(),
                         aX, aY );
  }

  /**
   * @param aCenter     Arc center.
   * @param aX          x coordinate of the point that is tested.
   * @param aY          y coordinate of the point that is tested.
   * @param aRadius     Arc radius.
   * @param aStartAngle Arc start angle.
   * @param aArcAngle   Arc angle.
   *
   * @return <code>true</code> if the point lies on this {@link ILcdCircularArc arc}; <code>false</code> otherwise.
   */
  private static boolean isPointOnArc( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, double aX, double aY ) {
    // This uses the same azimuth-to-angle conversion as getAngle, with raw lon/lat coordinates
    // instead of a point object.
    double ptAngle = 90 - aEllipsoid.forwardAzimuth2D( aCenter.getX(), aCenter.getY(), aX, aY ) * TLcdConstant.RAD2DEG;
    // The angular test runs first, and the geodesic distance is computed only if it passes.
    boolean result = TLinXYArcUtil.containsAngle( aStartAngle, aArcAngle, ptAngle );
    if ( result ) {
      // The radius check uses a relative tolerance of 1e-12 plus 1e-12 times the radius, in
      // meters. For a 10 km radius this allows about 1e-8 m, so only points computed on the arc
      // itself will pass. Points digitized by hand will practically never satisfy it.
      double ptRad = aEllipsoid.geodesicDistance( aCenter.getX(), aCenter.getY(), aX, aY );
      // The radius check uses a relative tolerance of 1e-12 plus 1e-12 times the radius, in
      // meters. For a 10 km radius this allows about 1e-8 m, so only points computed on the arc
      // itself will pass. Points digitized by hand will practically never satisfy it.
      result = Math.abs( ptRad - aRadius ) <= 1e-12 + 1e-12 * aRadius;
    }
    return result;
  }

  /**
   * Returns the length of the {@link ILcdCircularArc arc} between the two given parameter values.
   *
   * @param aArc       The arc for which the length is requested.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   * @param aParam1    The first parameter value at which the length is to be computed (inclusively).
   * @param aParam2    The second parameter value at which the length is to be computed (inclusively).
   *
   * @return the length of the {@link ILcdCircularArc arc} between the two given parameter values.
   */
  public static double getLength2D( ILcdCircularArc aArc, ILcdEllipsoid aEllipsoid, double aParam1, double aParam2 ) {
    // Parameters map linearly onto the arc's angular sweep, with 0 at the start angle and 1 at
    // start plus arc angle.
    double start = aArc.getStartAngle();
    double arcAngle = aArc.getArcAngle();

    // The sub-arc always starts at the smaller parameter, so swapping aParam1 and aParam2 gives
    // the same length. With start 30, arc angle 90 and params 0.75 and 0.25, the sub-arc starts at
    // 52.5 and sweeps 45 degrees. A negative arc angle yields a negative sweep.
    return arcLength( aEllipsoid,
                      aArc.getCenter(), aArc.getRadius(),
                      start + Math.min( aParam1, aParam2 ) * arcAngle,
                      Math.abs( aParam2 - aParam1 ) * arcAngle );
  }

  /**
   * @param aCenter  Arc center.
   * @param aRadius  Arc radius.
   * @param aAngle   Start angle.
   * @param aAngle2  Arc angle in degrees.
   *
   * @return Arc length.
   */
  private static double arcLength( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, double aAngle, double aAngle2 ) {
    // The same center, radius, rotation and angles are passed both to the constructor and to
    // distanceAlongArcSegment. Any change to one call has to be applied to the other.
    TLinEllipsoidDistanceUtil distUtil = new TLinEllipsoidDistanceUtil( aCenter, aRadius, aRadius, 0, aAngle, aAngle2, aEllipsoid );
    return distUtil.distanceAlongArcSegment( aCenter, aRadius, aRadius, 0, aAngle, aAngle2, aEllipsoid );
  }

  /**
   * Returns the point at a given parameter along the {@link ILcdCircularArc arc}.
   *
   * @param aArc       The arc for which the point is requested.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   * @param aParam     The parameter at which the point is to be computed.
   * @param aResult    The result to which the contents of the resulting point is to be copied.
   */
  public static void computePointSFCT( ILcdCircularArc aArc, ILcdEllipsoid aEllipsoid, double aParam, ILcd2DEditablePoint aResult ) {
    // A 3-point arc whose intermediate point coincides with an end point has no well-defined
    // circle. That case is handled as a geodesic between start and end, interpolated by the
    // parameter.
    if ( aArc instanceof ILcdCircularArcBy3Points ) {
      ILcdPoint start = aArc.getStartPoint();
      ILcdPoint mid = ( (ILcdCircularArcBy3Points) aArc ).getIntermediatePoint();
      ILcdPoint end = aArc.getEndPoint();
      // A 3-point arc whose intermediate point coincides with an end point has no well-defined
      // circle. That case is handled as a geodesic between start and end, interpolated by the
      // parameter.
      if ( TLinLonLatUtil.equalLonLatPoint( start, mid ) || TLinLonLatUtil.equalLonLatPoint( mid, end ) ) {
        aEllipsoid.geodesicPointSFCT( start, end, aParam, aResult );
        return;
      }
    }

    // The parameter is turned into an angle with the same linear mapping used by getLength2D.
    computePointAtAngle( aEllipsoid, aArc.getCenter(), aArc.getStartAngle() + aParam * aArc.getArcAngle(), aArc.getRadius(), aResult );
  }

  /**
   * @param aPoint      Arc center.
   * @param aAngleDeg   Angle measured counter-clockwise from the 'east' axis.
   * @param aDistance   Point-Position distance.
   * @param aResult     Where to put the resulting position.
   */
  private static void computePointAtAngle( ILcdEllipsoid aEllipsoid, ILcdPoint aPoint, double aAngleDeg, double aDistance, ILcd2DEditablePoint aResult ) {
    // 90 - angle converts the counter-clockwise-from-east angle back to a clockwise-from-north
    // azimuth in degrees. For example, 0 (east) becomes 90 and 90 (north) becomes 0.
    aEllipsoid.geodesicPointSFCT( aPoint, aDistance, 90 - aAngleDeg, aResult );
  }

  /**
   * Translates this circle arc according to the given displacements.
   *
   * @param aArcBy3Points A circle arc defined by 3 points.
   * @param aEllipsoid    The ellipsoid on which the arc lies.
   * @param aDeltaX       displacement in X direction.
   * @param aDeltaY       displacement in Y direction.
   */
  public static void translate2D( ILcd2DEditableCircularArcBy3Points aArcBy3Points, ILcdEllipsoid aEllipsoid, double aDeltaX, double aDeltaY ) {
    aArcBy3Points.translateStartPoint2D( aDeltaX, aDeltaY );
    aArcBy3Points.translateIntermediatePoint2D( aDeltaX, aDeltaY );
    aArcBy3Points.translateEndPoint2D( aDeltaX, aDeltaY );
  }

  /**
   * Translates this circle arc according to the given displacements.
   *
   * @param aArcByBulge A circle arc defined by a bulge.
   * @param aEllipsoid  The ellipsoid on which the arc lies.
   * @param aDeltaX     displacement in X direction.
   * @param aDeltaY     displacement in Y direction.
   */
  public static void translate2D( ILcd2DEditableCircularArcByBulge aArcByBulge, ILcdEllipsoid aEllipsoid, double aDeltaX, double aDeltaY ) {
    // A bulge arc is defined by its end points and a bulge, so moving the two end points moves the
    // whole arc.
    aArcByBulge.translateStartPoint2D( aDeltaX, aDeltaY );
    aArcByBulge.translateEndPoint2D( aDeltaX, aDeltaY );
  }

  /**
   * Method returns a focus point on the <code>ILcdCircularArcBy3Points</code>.
   * For this kind of arc, this point is defined by end points of the arc.
   *
   * @param aArc       The arc for which the focus point is requested.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   * @param aResult    The result to which the contents of the focus point is to be copied.
   */
  public static void getFocusPoint( ILcdCircularArcBy3Points aArc, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult ) {
    // The focus point is the plain arithmetic mean of the end-point lon/lat values, not a geodesic
    // midpoint. Across the antimeridian it can land on the far side of the globe.
    aResult.move2D( (aArc.getStartPoint().getX() + aArc.getEndPoint().getX()) / 2,
                    (aArc.getStartPoint().getY() + aArc.getEndPoint().getY()) / 2 );
  }

  /**
   * Method returns a focus point on the <code>ILcdCircularArcByBulge</code>.
   * For this kind of arc, this point is defined by end points of the arc.
   *
   * @param aArc       The arc for which the focus point is requested.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   * @param aResult    The result to which the contents of the focus point is to be copied.
   */
  public static void getFocusPoint( ILcdCircularArcByBulge aArc, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult ) {
    // The focus point is the plain arithmetic mean of the end-point lon/lat values, not a geodesic
    // midpoint. Across the antimeridian it can land on the far side of the globe.
    aResult.move2D( (aArc.getStartPoint().getX() + aArc.getEndPoint().getX()) / 2,
                    (aArc.getStartPoint().getY() + aArc.getEndPoint().getY()) / 2 );
  }

  /**
   * Method returns a focus point on the <code>ILcdCircularArcByCenterPoint</code>.
   * For this kind of arc, this point is the center.
   *
   * @param aArc       The arc for which the focus point is requested.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   * @param aResult    The result to which the contents of the focus point is to be copied.
   */
  public static void getFocusPoint( ILcdCircularArcByCenterPoint aArc, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult ) {
    aResult.move2D( aArc.getCenter() );
  }

  /**
   * Returns the (2D) bounds of this {@link ILcdCircularArc arc} as a rectangular bounds object. The height
   * and width coordinates will be correctly set.
   *
   * @param aArc       The arc for which the bounds are requested.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   * @param aResult    The result to which the contents of the {@link ILcdCircularArc arc's}
   *                   bounds is to be copied.
   */
  public static void getBounds( ILcdCircularArc aArc, ILcdEllipsoid aEllipsoid, ILcd2DEditableBounds aResult ) {
    computeBounds( aEllipsoid, aArc.getCenter(), aArc.getRadius(), aArc.getStartAngle(), aArc.getArcAngle(), aResult );
  }

  /**
   * The bounds are built from the two end points plus every cardinal extreme the sweep passes. Arc
   * angle 0 counts as east, 90 as north, 180 as west and 270 as south.
   */
  private static void computeBounds( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, double aRadius, double aStartAngle, double aArcAngle, ILcd2DEditableBounds aResult ) {
    TLcdLonLatPoint point = new TLcdLonLatPoint();

    // The bounds are reset to the start point with zero size, so any earlier content of aResult is
    // discarded.
    aEllipsoid.geodesicPointSFCT( aCenter, aRadius, 90 - aStartAngle, point );
    aResult.move2D( point );
    aResult.setWidth( 0. );
    aResult.setHeight( 0. );

    // The end point lies at start + arcAngle counter-clockwise, which is azimuth 90 - start -
    // arcAngle.
    aEllipsoid.geodesicPointSFCT( aCenter, aRadius, 90 - aStartAngle - aArcAngle, point );
    aResult.setToIncludePoint2D( point );

    // Add extreme points.
    if ( TLcdCartesian.containsAngle( aStartAngle, aArcAngle, 0. ) ) {
      // Arc angle 0 corresponds to azimuth 90, which is the easternmost point of the circle.
      aEllipsoid.geodesicPointSFCT( aCenter, aRadius, 90, point );
      aResult.setToIncludePoint2D( point );
    }

    if ( TLcdCartesian.containsAngle( aStartAngle, aArcAngle, 90. ) ) {
      // Arc angle 90 corresponds to azimuth 0, which is the northernmost point.
      aEllipsoid.geodesicPointSFCT( aCenter, aRadius, 0, point );
      aResult.setToIncludePoint2D( point );
    }

    if ( TLcdCartesian.containsAngle( aStartAngle, aArcAngle, 180. ) ) {
      // Arc angle 180 corresponds to azimuth -90, which is the westernmost point.
      aEllipsoid.geodesicPointSFCT( aCenter, aRadius, -90, point );
      aResult.setToIncludePoint2D( point );
    }

    if ( TLcdCartesian.containsAngle( aStartAngle, aArcAngle, 270. ) ) {
      // Arc angle 270 corresponds to azimuth 180, which is the southernmost point.
      aEllipsoid.geodesicPointSFCT( aCenter, aRadius, 180, point );
      aResult.setToIncludePoint2D( point );
    }

    // The box is grown by 1e-8 on every side so that points computed on the arc still fall inside
    // it despite rounding. For example, a width of 2.0 becomes 2.00000002.
    final double delta = 1e-8;
    aResult.translate2D( -delta, -delta );
    aResult.setWidth( aResult.getWidth() + 2 * delta );
    aResult.setHeight( aResult.getHeight() + 2 * delta );
  }

  /**
   * Returns the clockwise angle between the tangent at the beginning of this {@link ILcdCircularArc arc}
   * and the negative Y-axis of the internal reference coordinate system. The angles are measured clockwise; if
   * the arc is counter-clockwise (i.e., the arc angle of this circle arc is negative), the returned tangent
   * will be opposite to the normal tangent direction.
   *
   * @param aArc       The arc for which the tangent angle is requested.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   *
   * @return the clockwise angle between the tangent at the beginning of this {@link ILcdCircularArc arc}
   * and the negative Y-axis of the internal reference coordinate system.
   */
  public static double getStartTangent2D( ILcdCircularArc aArc, ILcdEllipsoid aEllipsoid ) {
    return computeTangent( aEllipsoid,
                           aArc.getCenter(),
                           aArc.getStartPoint(),
                           aArc.getArcAngle() );
  }

  private static double computeTangent( ILcdEllipsoid aEllipsoid, ILcdPoint aCenter, ILcdPoint aPoint, double aArcAngle ) {
    double tangent = TLinEllipsoidCircleUtil.getClockwiseTangent( aEllipsoid, aCenter, aPoint );
    // getClockwiseTangent is taken as-is for negative (clockwise) arc angles. It is flipped by 180
    // degrees otherwise, so the result can exceed 360.
    return aArcAngle < 0 ? tangent : 180. + tangent;
  }

  /**
   * Returns the clockwise angle between the tangent at the end of this {@link ILcdCircularArc arc}
   * and the negative Y-axis of the internal reference coordinate system. The angles are measured clockwise; if
   * the arc is counter-clockwise (i.e., the arc angle of this circle arc is negative), the returned tangent
   * will be opposite to the normal tangent direction.
   *
   * @param aArc       The arc for which the tangent angle is requested.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   *
   * @return the clockwise angle between the tangent at the end of this {@link ILcdCircularArc arc}
   * and the negative Y-axis of the internal reference coordinate system.
   */
  public static double getEndTangent2D( ILcdCircularArc aArc, ILcdEllipsoid aEllipsoid ) {
    return computeTangent( aEllipsoid,
                           aArc.getCenter(),
                           aArc.getEndPoint(),
                           aArc.getArcAngle() );
  }

  /**
   * Returns the angle between the tangent at a specified parameterized location along this
   * {@link ILcdCircularArc arc} and the negative Y-axis of the internal reference coordinate system. The
   * angles are measured clockwise; if the arc is counter-clockwise (i.e., the arc angle of this circle arc is
   * negative), the returned tangent will be opposite to the normal tangent direction.
   *
   * @param aArc       The arc for which the tangent angle is requested.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   * @param aParam     the parameter at which the tangent angle is required.
   *
   * @return the clockwise angle between the tangent at a specified parameterized location along this
   * {@link ILcdCircularArc arc} and the negative Y-axis of the internal reference coordinate system.
   */
  public static double getTangent2D( ILcdCircularArc aArc, ILcdEllipsoid aEllipsoid, double aParam ) {
    TLcdLonLatHeightPoint pt = new TLcdLonLatHeightPoint();
    // A height point is used as the receiver, and the arc's own computePointSFCT supplies the
    // position. The tangent then uses the same start-and-sweep rule as getStartTangent2D.
    aArc.computePointSFCT( aParam, pt );
    return computeTangent( aEllipsoid, aArc.getCenter(), pt, aArc.getArcAngle() );
  }

  /**
   * Checks the number of intersection points between the given line segment and this arc. Taking into
   * account that a line will usually have two intersections with the arc even if the line segment only has
   * one, the count is therefore somewhat relative in nature.
   *
   * @param aArc       The arc to test.
   * @param aEllipsoid The ellipsoid on which the arc lies.
   * @param aStart     The start point of a line segment which must be tested for intersection against this arc.
   * @param aEnd       The end point of a line segment which must be tested for intersection against this arc.
   *
   * @return the number of intersection points between the given line segment and this arc.
   */
  public static int getLineSegmentIntersectionCount( ILcdCircularArc aArc, ILcdEllipsoid aEllipsoid, ILcdPoint aStart, ILcdPoint aEnd ) {
    //initialize the lon/lat arc
    TLcdLonLatArc myselfAsAnArc = new TLcdLonLatArc( aArc.getCenter().cloneAs2DEditablePoint(), aArc.getRadius(), aArc.getRadius(), 0, aArc.getStartAngle(), aArc.getArcAngle(), aEllipsoid );
    TLinLonLatDynamicPointList tmpPointList = new TLinLonLatDynamicPointList();
    // Only the number of collected points matters, so the temporary list and topology are
    // discarded afterwards.
    TLinEllipsoidalBasicBinaryTopology topo = new TLinEllipsoidalBasicBinaryTopology();
    topo.lineIntersectionSFCT( myselfAsAnArc, new TLcdLonLatLine( aStart.cloneAs2DEditablePoint(), aEnd.cloneAs2DEditablePoint() ), tmpPointList, false );
    return tmpPointList.getPointCount();
  }

  /**
   * Computes the point in the middle of the bulge arc, from its end points and its bulge.
   */
  public static void getMidPoint( ILcdCircularArcByBulge aArcByBulge, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult ) {
    // A bulge arc carries no explicit midpoint. It is derived from the chord ends and the bulge
    // value, and center and arc angle are then solved through three points.
    TLinEllipsoidBulgeUtil.computeMidPointFromBulge( aArcByBulge.getStartPoint(),
                                                     aArcByBulge.getEndPoint(),
                                                     aArcByBulge.getBulge(),
                                                     aEllipsoid,
                                                     aResult );
  }

  /**
   * Computes the center of the chord connecting the end points of the bulge arc.
   */
  public static void getChordCenterPoint( ILcdCircularArcByBulge aArcByBulge, ILcdEllipsoid aEllipsoid, ILcd2DEditablePoint aResult ) {
    // The chord center is the halfway point, at parameter 0.5, of the geodesic between the end
    // points, unlike the averaged lon/lat used by getFocusPoint.
    aEllipsoid.geodesicPointSFCT( aArcByBulge.getStartPoint(),
        aArcByBulge.getEndPoint(),
        0.5,
        aResult );
  }
}
