package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.geometry.solver.SolverResult;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Provides a static API for checking geodesic overlap between a geodesic line segment and an PointCloudShape.
 *
 * This class implements {@link #intersectsEllipse} using geodesic distances on the given {@link Ellipsoid}.
 */
public class GeodesicEllipseOverlap {

  /**
   * Intersects the ellipse with a segment between 2 points on the given reference ellipsoid.
   *
   * @param aStartPoint the start point of the segment in angular coordinates.
   * @param aEndPoint the end point of the segment in angular coordinates.
   * @param aEllipse the given ellipse
   * @param aReferenceEllipsoid the reference ellipsoid
   * @param aRelativePrecision the relative precision
   * @param aAbsolutePrecision the absolute precision
   *
   * @return true if an intersection is found, false otherwise.
   */
  public static boolean intersectsEllipse( ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdArc aEllipse,
                                           Ellipsoid aReferenceEllipsoid, double aRelativePrecision, double aAbsolutePrecision,
                                           ILcd2DEditablePoint aTestPoint, ILcd2DEditablePoint aReturnPoint, PointBuffer aReturnPointBuffer, boolean aStopFirst ) {
    // Passes the start and arc angles of the ellipse through, so that only hits inside that
    // angular range count.
    return geodesicEllipseIntersects( aStartPoint, aEndPoint, aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(),
                                      aEllipse.getRotAngle(), aEllipse.getStartAngle(), aEllipse.getArcAngle(), aReferenceEllipsoid,
                                      aRelativePrecision, aAbsolutePrecision, aTestPoint, aReturnPoint,
                                      aReturnPointBuffer, aStopFirst );
  }

  /**
   * @param aP1 the start point of the segment.
   * @param aP2 the end point of the segment.
   * @param aCenter the center of the ellipse.
   * @param aMajorAxis the semi major axis of the ellipse in meters
   * @param aMinorAxis the semi minor axis of the ellipse in meters
   * @param aRotationAngle the rotation angle, from X axis to ellipse major axis, measured counterclocwise, in degrees
   * @param aX the start angle of the ellipse.
   * @param aY the arc angle of the ellipse.
   * @param aEllipsoid the reference ellipsoid
   * @param aRelativePrecision the relative accuracy of the calculation.
   * @param aAbsolutePrecision the absolute accuracy of the calculation.
   * @return true if an intersection point is found, false otherwise.
   */
  static boolean geodesicEllipseIntersects(ILcdPoint aP1, ILcdPoint aP2,
                                           ILcdPoint aCenter,
                                           double aMajorAxis, double aMinorAxis,
                                           double aRotationAngle, double aX, double aY, Ellipsoid aEllipsoid,
                                           double aRelativePrecision, double aAbsolutePrecision,
                                           ILcd2DEditablePoint aTestPoint, ILcd2DEditablePoint aReturnPoint, PointBuffer aReturnPointBuffer, boolean aStopFirst ) {

    //First check if the endpoints are inside the ellipse.
    boolean lP1Inside = ShapeGeodesyUtil.isWithinDistanceAndAngle( aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aP1, aEllipsoid );
    // A segment with both ends inside has no boundary crossing and reports false, even though it
    // lies within the area.
    boolean lP2Inside = ShapeGeodesyUtil.isWithinDistanceAndAngle( aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aP2, aEllipsoid );

    if ( lP1Inside && lP2Inside ) {
      //Whole segment is inside the ellipse
      return false;
    }

    // Provides a scratch point when the caller gives none. aReturnPoint gets no such default and
    // must not be null.
    if ( aTestPoint == null ) {
      aTestPoint = new GeodesicPoint();
    }

    // With exactly one endpoint inside, the segment crosses the boundary exactly once, so one
    // solve over the whole segment is enough.
    if ( lP1Inside || lP2Inside ) {
      //The segment crosses the boundary of the ellipse, so check for intersection
      if ( geodesicEllipseCheck( aP1, aP2, aCenter,
                                 aMajorAxis, aMinorAxis, aRotationAngle, aX, aY, aEllipsoid,
                                 aRelativePrecision, aAbsolutePrecision, aReturnPoint ) ) {
        if ( aStopFirst ) {
          return true;
        }
        // Only when all hits are wanted is the point recorded; with aStopFirst the buffer is left
        // untouched.
        ShapeGeodesyUtil.addUniquePoint( aReturnPoint, aReturnPointBuffer );
        return true;
      }
      return false;

    } else {
      //None of the endpoints is inside the ellipse.
      //Check if there is an intersection

      //First find the min point of the segment.
      ShapeGeodesyUtil.findMinimumEllipsoidalDistance( aP1, aP2, aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aEllipsoid,
                                                       aRelativePrecision, aAbsolutePrecision, aTestPoint );

      //If the minimal distance is outside the ellipse, the segment does not cross the ellipse
      if ( !ShapeGeodesyUtil.isWithinDistanceAndAngle( aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aTestPoint, aEllipsoid ) ) {
        // If even the closest point stays outside, the segment cannot reach the ellipse.
        return false;
      }

      //There is a minimum inside the ellipse.
      //Now see if the 2 segments that are separated by this minimal points
      //intersect the ellipse
      boolean lSeg1 = geodesicEllipseCheck( aP1, aTestPoint, aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aX, aY, aEllipsoid,
                                            aRelativePrecision, aAbsolutePrecision,
                                            aReturnPoint );
      if ( lSeg1 ) {
        if ( aStopFirst ) {
          return true;
        }
        ShapeGeodesyUtil.addUniquePoint( aReturnPoint, aReturnPointBuffer );
      }

      // The nearest point is inside, so each half runs from an outside endpoint to an inside point
      // and has one crossing of its own. The shared aReturnPoint is overwritten, so it is added to
      // the buffer before the second solve.
      boolean lSeg2 = geodesicEllipseCheck( aP2, aTestPoint, aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aX, aY, aEllipsoid,
                                            aRelativePrecision, aAbsolutePrecision,
                                            aReturnPoint );
      if (lSeg2) {
        if ( aStopFirst ) {
          return true;
        }
        ShapeGeodesyUtil.addUniquePoint( aReturnPoint, aReturnPointBuffer );
      }

      return lSeg1 || lSeg2;
    }
  }

  /**
   * Computes the intersection of the segment between p1 and p2 with the ellipse.
   * @param aP1 the start point of the segment.
   * @param aP2 the end point of the segment.
   * @param aCenter the center of the ellipse.
   * @param aMajorAxis the semi major axis of the ellipse in meters
   * @param aMinorAxis the semi minor axis of the ellipse in meters
   * @param aRotationAngle the rotation angle, from X axis to ellipse major axis, measured counterclocwise, in degrees
   * @param aX the start angle of the ellipse.
   * @param aY the arc angle of the ellipse.
   * @param aReferenceEllipsoid the reference ellipsoid
   * @param aRelativeAccuracy the relative accuracy of the calculation.
   * @param aAbsoluteAccuracy the absolute accuracy of the calculation.
   * @return true if an intersection point is found, false otherwise.
   */
  private static boolean geodesicEllipseCheck( ILcdPoint aP1, ILcdPoint aP2,
                                               ILcdPoint aCenter,
                                               double aMajorAxis, double aMinorAxis,
                                               double aRotationAngle, double aX, double aY, Ellipsoid aReferenceEllipsoid, double aRelativeAccuracy, double aAbsoluteAccuracy,
                                               ILcd2DEditablePoint aReturnPoint ) {

    double lDistance = aReferenceEllipsoid.geodesicDistance( aP1, aP2 );
    // The tolerance is the larger of the absolute accuracy and the relative accuracy times the
    // segment length, divided by 20. For example, 1 m against 1e-6 times 100 km (0.1 m) gives 0.05
    // m. When it is zero, a small value derived from the ellipsoid's semi-major axis is used
    // instead.
    double lToleranceMeters = Math.max( aAbsoluteAccuracy, aRelativeAccuracy * lDistance ) / 20.0;
    if ( lToleranceMeters == 0 ) {
      lToleranceMeters = aReferenceEllipsoid.getA() / 6.3711E06;
    }

    // A segment no longer than the tolerance is treated as a single point at aP1, and only the
    // angle range is tested.
    if ( lDistance <= lToleranceMeters ) {
      // The azimuth is converted from radians to degrees, then subtracted from 90 to turn a
      // bearing into an angle measured from the X axis.
      return com.luciad.util.math.EllipseMath.isInAngleRange( aX, aY, 90.0 - aReferenceEllipsoid.forwardAzimuth( aCenter, aP1 ) * 57.29577951308232 );
    }

    // The solver takes its accuracy as a fraction of the segment length.
    double lAccuracy = lToleranceMeters / lDistance;
    GeodesicEllipseFunction lFunc = new GeodesicEllipseFunction( aReferenceEllipsoid,
        aP1, aP2,
        aCenter, aMajorAxis, aMinorAxis, aRotationAngle );

    com.luciad.internal.geometry.solver.FunctionSolver<SolverResult> lSolver = new com.luciad.internal.geometry.solver.FunctionSolver<>();

    SolverResult lResult = lSolver.solve( lFunc, lAccuracy );

    // A crossing outside the arc's angular range is not reported, and aReturnPoint is left
    // unchanged.
    if ( com.luciad.util.math.EllipseMath.isInAngleRange( aX, aY, 90.0 - lResult.getAngle() ) ) {
      aReturnPoint.move2D( lResult.getPoint() );
      return true;
    } else {
      return false;
    }
  }

}
