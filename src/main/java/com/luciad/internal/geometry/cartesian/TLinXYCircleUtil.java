package com.luciad.internal.geometry.cartesian;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.internal.geometry.TLinLonLatDynamicPointList;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdCircleBy3Points;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircleBy3Points;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYArc;
import com.luciad.shape.shape2D.TLcdXYLine;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;

/**
 * Utility methods for the manipulation of 2D {@link ILcdCircle} and {@link ILcdCircleBy3Points} instances.
 *
 */
public class TLinXYCircleUtil {
  private TLinXYCircleUtil() {
  }

  /**
   * Returns the radius and writes the center into aResult. When all three points coincide the
   * center is that point and the radius is 0. When exactly two coincide, the center is the
   * midpoint of the two distinct points, giving the circle with that chord as diameter. Collinear
   * distinct points are passed on to the bisector intersection unchanged.
   */
  public static double findCenter(ILcdPoint aP1, ILcdPoint aP2, ILcdPoint aP3, ILcd2DEditablePoint aResult) {
    boolean p1Eqp2 = aP1.getX() == aP2.getX() && aP1.getY() == aP2.getY();
    boolean p1Eqp3 = aP1.getX() == aP3.getX() && aP1.getY() == aP3.getY();
    boolean p2Eqp3 = aP2.getX() == aP3.getX() && aP2.getY() == aP3.getY();
    if (p1Eqp2 && p1Eqp3 && p2Eqp3) {
      aResult.move2D( aP1 );
    } else if (p1Eqp3 || p1Eqp2 || p2Eqp3) {
      if (p1Eqp2) {
        // With p1 equal to p2 the distinct pair is p1 and p3; in every other two-equal case p1 and
        // p2 are distinct, so their midpoint is used.
        aResult.move2D( ( aP1.getX() + aP3.getX() ) / 2.0, ( aP1.getY() + aP3.getY() ) / 2.0 );
      } else {
        aResult.move2D( ( aP1.getX() + aP2.getX() ) / 2.0, ( aP1.getY() + aP2.getY() ) / 2.0 );
      }
    } else {
      //We do not have a coincident points case.
      //Thus we can continue with the calculation for the center point.
      //The center is at the intersection of the perpendicular bisectors of two chords
      //from the three point provided.
      //Thus we build two chords (given by p1-p2 and p2-p3) and calculate the perpendicular lines for each.
      //p1 and p2 defines the first chord. p2 and p3 defines the second chord.

      //Calculate the center of the first chord (the segment joining p1 to p2).
      double f_center_x = ( aP1.getX() + aP2.getX() ) / 2.0;
      double f_center_y = ( aP1.getY() + aP2.getY() ) / 2.0;
      //Calculate the center of the second chord (the segment joining p2 to p3).
      double s_center_x = ( aP2.getX() + aP3.getX() ) / 2.0;
      double s_center_y = ( aP2.getY() + aP3.getY() ) / 2.0;

      //Calculate the direction of the first segment
      double f_dir_x = aP2.getX() - aP1.getX();
      double f_dir_y = aP2.getY() - aP1.getY();
      //Calculate the direction of the second segment
      double s_dir_x = aP3.getX() - aP2.getX();
      double s_dir_y = aP3.getY() - aP2.getY();

      //Intersect the two lines formed, each one by the center of a chord and the
      //perpendicular to the center in the same chord.
      //In practice, the perpendicular line X and Y components are derived from the chord
      //direction, swapping the X and Y components and negating the new Y.
      TLcdCartesian.intersection2DLSSFCT(
          f_center_x,
          f_center_y,
          f_center_x + f_dir_y,
          f_center_y - f_dir_x,
          s_center_x,
          s_center_y,
          s_center_x + s_dir_y,
          s_center_y - s_dir_x,
          aResult
      );
    }

    // The radius is measured from p1 because each branch places the center so p1 lies on the
    // circle.
    return TLcdCartesian.distance2D( aP1, aResult );
  }

  public static double getCenterAndRadius(ILcdCircleBy3Points aCircleBy3Points, ILcd2DEditablePoint aResult) {
    return findCenter( aCircleBy3Points.getStartPoint(), aCircleBy3Points.getFirstIntermediatePoint(), aCircleBy3Points.getSecondIntermediatePoint(), aResult );
  }

  public static double getStartAngle(ILcdCircleBy3Points aCircleBy3Points) {
    return getAngle( aCircleBy3Points.getCenter(), aCircleBy3Points.getStartPoint() );
  }

  ///////////////////////////////////////////////
  // ILcdCircle methods
  ///////////////////////////////////////////////

  public static double getStartTangent2D(ILcdCircle aCircle, double aStartAngle) {
    return getCounterClockwiseTangent( aStartAngle );
  }

  public static double getStartTangent2D(ILcdCircleBy3Points aCircleBy3Points) {
    return getCounterClockwiseTangent( aCircleBy3Points.getCenter(), aCircleBy3Points.getStartPoint() );
  }

  public static double getEndTangent2D(ILcdCircle aCircle, double aStartAngle) {
    // S = E for a circle:
    return getStartTangent2D( aCircle, aStartAngle );
  }

  public static double getEndTangent2D(ILcdCircleBy3Points aCircleBy3Points) {
    // S = E for a circle
    return getStartTangent2D( aCircleBy3Points );
  }

  public static double getTangent2D(ILcdCircle aCircle, double aStartAngle, double aParam) {
    TLcdXYZPoint point = new TLcdXYZPoint();
    computePointSFCT( aCircle, aStartAngle, aParam, point );
    return getCounterClockwiseTangent( aCircle.getCenter(), point );
  }

  public static double getTangent2D(ILcdCircleBy3Points aCircleBy3Points, double aParam) {
    TLcdXYZPoint point = new TLcdXYZPoint();
    aCircleBy3Points.computePointSFCT( aParam, point );
    return getCounterClockwiseTangent( aCircleBy3Points.getCenter(), point );
  }

  public static double getLength2D(ILcdCircle aCircle, double aParam1, double aParam2) {
    double totalLength = 2 * Math.PI * aCircle.getRadius();

    if (aParam1 > aParam2) {
      // A first parameter above the second wraps past the start point: 0.75 to 0.25 covers 1 -
      // 0.75 + 0.25 = 0.5 of the circumference.
      return ( 1 - aParam1 + aParam2 ) * totalLength;
    } else {
      // Parameters are fractions of a full turn, so equal parameters give a length of 0, not the
      // full circle.
      return ( aParam2 - aParam1 ) * totalLength;
    }
  }

  public static void computePointSFCT(ILcdCircle aCircle, double aStartAngle, double aParam, ILcd3DEditablePoint aPointSFCT) {
    computePointSFCT(
        aCircle.getCenter(),
        aCircle.getRadius(),
        aStartAngle,
        aParam,
        aPointSFCT
    );
  }

  public static void computePointSFCT(ILcdCircleBy3Points aCircleBy3Points, double aParam, ILcd3DEditablePoint aPointSFCT) {
    computePointSFCT(
        aCircleBy3Points.getCenter(),
        aCircleBy3Points.getRadius(),
        getStartAngle( aCircleBy3Points ),
        aParam,
        aPointSFCT
    );
  }

  public static int getLineSegmentIntersectionCount(ILcdCircle aCircle, ILcdPoint aP1, ILcdPoint aP2) {
    return getLineSegmentIntersectionCount(
        aCircle.getCenter(),
        aCircle.getRadius(),
        aP1,
        aP2
    );
  }

  public static ILcdPoint getFocusPoint(ILcdCircle aCircle) {
    return aCircle.getCenter();
  }

  public static boolean contains2D(ILcdCircle aCircle, double aX, double aY) {
    return contains2D(
        aCircle.getCenter(),
        aCircle.getRadius(),
        aX,
        aY
    );
  }

  public static void translate2D(ILcd2DEditableCircleBy3Points aCircleBy3Points, double aDeltaX, double aDeltaY) {
    //The three points are rebuilt around the translated focus point, keeping their
    //angle and distance relative to that focus point.

    //Get the current focusPoint
    ILcdPoint oldFocusPoint = aCircleBy3Points.getFocusPoint();

    //Calculate the angles for each point relative to the focus point.
    //We use 90 - angle as the reference starting point is the east while the angles
    //are calculated from the north. The result is given in degrees.
    double angle_start = 90 - TLcdCartesian.forwardAzimuth2D( oldFocusPoint, aCircleBy3Points.getStartPoint() ) * Math.toDegrees( 1 );
    double angle_itm = 90 - TLcdCartesian.forwardAzimuth2D( oldFocusPoint, aCircleBy3Points.getFirstIntermediatePoint() ) * Math.toDegrees( 1 );
    double angle_end = 90 - TLcdCartesian.forwardAzimuth2D( oldFocusPoint, aCircleBy3Points.getSecondIntermediatePoint() ) * Math.toDegrees( 1 );

    // Each point keeps its own distance to the focus point, so the three points move rigidly even
    // if the focus point is not their exact center.
    double dist_start = TLcdCartesian.distance2D( aCircleBy3Points.getStartPoint(), oldFocusPoint );
    double dist_itm = TLcdCartesian.distance2D( aCircleBy3Points.getFirstIntermediatePoint(), oldFocusPoint );
    double dist_end = TLcdCartesian.distance2D( aCircleBy3Points.getSecondIntermediatePoint(), oldFocusPoint );


    //Calculate the new focus point
    TLcdXYPoint focusPoint = new TLcdXYPoint( oldFocusPoint );
    // The focus point is copied before translating so the circle's own focus point is not moved
    // before the three points are rebuilt from it.
    focusPoint.translate2D( aDeltaX, aDeltaY );

    //Calculate the three points using the reference focus and radius.
    TLcdXYPoint tmpPt = new TLcdXYPoint();

    //Start
    computePoint( focusPoint, dist_start, angle_start * ( Math.PI / 180. ), tmpPt );
    // Each move may change the focus point the circle reports; the angles and distances were all
    // taken beforehand, so the order of these moves does not affect the result.
    aCircleBy3Points.moveStartPoint2D( tmpPt.getX(), tmpPt.getY() );

    //Intermediate
    computePoint( focusPoint, dist_itm, angle_itm * ( Math.PI / 180. ), tmpPt );
    aCircleBy3Points.moveFirstIntermediatePoint2D( tmpPt.getX(), tmpPt.getY() );

    //End
    computePoint( focusPoint, dist_end, angle_end * ( Math.PI / 180. ), tmpPt );
    aCircleBy3Points.moveSecondIntermediatePoint2D( tmpPt.getX(), tmpPt.getY() );
  }

  public static void getBounds(ILcdCircle aCircle, ILcd2DEditableBounds aResult) {
    calculateBounds(
        aCircle.getCenter(),
        aCircle.getRadius(),
        aResult
    );
  }

  /**
   * Fills aResult with the axis-aligned square enclosing the circle: center (10, 5) and radius 2
   * give origin (8, 3) with width and height 4.
   */
  public static void calculateBounds(ILcdPoint aCenter, double aRadius, ILcd2DEditableBounds aResult) {
    aResult.move2D( aCenter.getX() - aRadius, aCenter.getY() - aRadius );
    aResult.setWidth( 2 * aRadius );
    aResult.setHeight( 2 * aRadius );
  }

  /**
   * Returns, in degrees, 360 minus the azimuth from the center to the point. An azimuth of 90
   * degrees (point due east) gives 270.
   */
  public static double getClockwiseTangent(ILcdPoint aCenter, ILcdPoint aPoint) {
    // Convert the forward azimuth from the center to the point to degrees
    // and subtract it from 360.
    return 360. - ( ( TLcdCartesian.forwardAzimuth2D( aCenter, aPoint ) * Math.toDegrees( 1 ) ) );
  }

  public static double getCounterClockwiseTangent(ILcdPoint aCenter, ILcdPoint aPoint) {
    // The opposite of the clockwise tangent.
    return oppositeAngle( getClockwiseTangent( aCenter, aPoint ) );
  }

  public static double getClockwiseTangent(double aAngle) {
    // The angle is in degrees counter-clockwise from east; subtracting 90 rotates the radius
    // direction a quarter turn clockwise. The result may be negative.
    return aAngle - 90;
  }

  public static double getCounterClockwiseTangent(double aAngle) {
    return oppositeAngle( getClockwiseTangent( aAngle ) );
  }

  /**
   * Shifts the angle by half a turn. Inputs below 180, including negative ones, get 180 added, so
   * -90 becomes 90 and 200 becomes 20.
   */
  private static double oppositeAngle(double aAngle) {
    // Get the angle and return the opposite
    return aAngle < 180 ? aAngle + 180 : aAngle - 180;
  }

  /**
   * Returns the number of intersections between the line segment defined by the specified points and an arc created within this
   * circle bounds, with start angle 0 and arc angle 360 (the full circle).
   *
   * @param aCenter the center point
   * @param aRadius the radius
   * @param aP1     the first point of the line
   * @param aP2     the second point of the line
   *
   * @return the number of intersections between the line segment defined by the specified points and this circle
   */
  public static int getLineSegmentIntersectionCount(ILcdPoint aCenter, double aRadius, ILcdPoint aP1, ILcdPoint aP2) {
    // The circle is modeled as a full arc, 0 to 360 degrees with equal axes, so the shared
    // arc-line topology can count intersections. A tangent segment or a segment through the circle
    // gives the count the topology reports for the arc.
    TLcdXYArc myselfAsAnArc = new TLcdXYArc(
        aCenter.cloneAs2DEditablePoint( ),
        aRadius, aRadius,
        0,
        0, 360 );
    TLinCartesianBasicBinaryTopology topo = new TLinCartesianBasicBinaryTopology();
    TLinLonLatDynamicPointList list = new TLinLonLatDynamicPointList();
    // The points are cloned so the arc and line do not share the caller's point instances.
    topo.lineIntersectionSFCT(
        myselfAsAnArc,
        new TLcdXYLine( aP1.cloneAs2DEditablePoint( ), aP2.cloneAs2DEditablePoint( ) ),
        list,
        false );

    return list.getPointCount();
  }

  public static boolean contains2D(ILcdPoint aCenter, double aRadius, double aX, double aY) {
    // Squared distances avoid a square root; points exactly on the circle count as contained.
    return TLcdCartesian.squaredDistance2D( aCenter.getX(), aCenter.getY(), aX, aY ) <= aRadius * aRadius;
  }

  public static void computePointSFCT(ILcdPoint aCenter, double aRadius, double aStartAngle, double aParam, ILcd3DEditablePoint aPointSFCT) {
    // aStartAngle is in degrees counter-clockwise from east and aParam is a fraction of a full
    // turn: start 90 with param 0.25 gives 180 degrees, the west point. Only x and y are set.
    double angle = ( aStartAngle + aParam * 360 ) * ( Math.PI / 180. );
    aPointSFCT.move2D(
        aCenter.getX() + Math.cos( angle ) * aRadius,
        aCenter.getY() + Math.sin( angle ) * aRadius

    );
  }

  /**
   * Returns the angle, in degrees within [0, 360), of the segment between the given points,
   * measured counter-clockwise from the east.
   *
   * @param aCenter the center from which the angle is calculated
   * @param aPoint  the end point used to create a segment from the center
   */
  public static double getAngle(ILcdPoint aCenter, ILcdPoint aPoint) {
    double angle = 90 - ( TLcdCartesian.forwardAzimuth2D(aCenter, aPoint) ) * Math.toDegrees( 1 );
    // The computed angle falls in (-270, 90], so one addition of 360 brings it into [0, 360).
    if ( angle < 0 ) {
      angle += 360;
    }
    return angle;
  }

  public static void computePoint(TLcdXYPoint aPoint,
                                  double aDistance,
                                  double aAngle,
                                  ILcd2DEditablePoint aResult) {
    // aAngle is in radians, counter-clockwise from east, unlike the degree-based angles used
    // elsewhere in this class.
    aResult.move2D(
      aPoint.getX() + Math.cos( aAngle ) * aDistance,
      aPoint.getY() + Math.sin( aAngle ) * aDistance
    );
  }

}
