package com.luciad.internal.arc;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.internal.geometry.PointBuffer;
import com.luciad.internal.geometry.solver.SolverResult;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.shape2D.GeodesicPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * Provides a static API for checking overlap between a line segment and an PointCloudShape.
 *
 * This class implements {@link #intersectsEllipse} using the spherical distance of the reference ellipsoid.
 */
public class SphericalEllipseOverlap {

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
    return sphericalEllipseIntersects( aStartPoint, aEndPoint, aEllipse.getCenter(), aEllipse.getA(), aEllipse.getB(),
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
   * @param aReferenceEllipsoid the reference ellipsoid
   * @param aRelativePrecision the relative accuracy of the calculation.
   * @param aAbsolutePrecision the absolute accuracy of the calculation.
   * @return true if an intersection point is found, false otherwise.
   */
  public static boolean sphericalEllipseIntersects(ILcdPoint aP1, ILcdPoint aP2,
                                                   ILcdPoint aCenter,
                                                   double aMajorAxis, double aMinorAxis,
                                                   double aRotationAngle, double aX, double aY, Ellipsoid aReferenceEllipsoid,
                                                   double aRelativePrecision, double aAbsolutePrecision,
                                                   ILcd2DEditablePoint aTestPoint, ILcd2DEditablePoint aReturnPoint, PointBuffer aReturnPointBuffer,
                                                   boolean aStopFirst ) {

    //First check if the endpoints are inside the ellipse.
    boolean lP1Inside = ShapeGeodesyUtil.isWithinDistanceAndAngle( aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aP1, aReferenceEllipsoid );
    // Same flow as the geodesic variant. The segment length here is measured with the ellipsoid's
    // spherical distance.
    boolean lP2Inside = ShapeGeodesyUtil.isWithinDistanceAndAngle( aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aP2, aReferenceEllipsoid );

    if ( lP1Inside && lP2Inside ) {
      //Whole segment is inside the ellipse
      return false;
    }

    if ( aTestPoint == null ) {
      aTestPoint = new GeodesicPoint();
    }

    if ( lP1Inside || lP2Inside ) {
      //The segment crosses the boundary of the ellipse, so check for intersection
      if ( sphericalEllipseCheck( aP1, aP2, aCenter,
                                  aMajorAxis, aMinorAxis, aRotationAngle, aX, aY, aReferenceEllipsoid,
                                  aRelativePrecision, aAbsolutePrecision, aReturnPoint ) ) {
        if ( aStopFirst ) {
          return true;
        }
        ShapeGeodesyUtil.addUniquePoint( aReturnPoint, aReturnPointBuffer );
        return true;
      }
      return false;

    } else {
      //None of the endpoints is inside the ellipse.
      //Check if there is an intersection

      //First find the extremal point of the segment.
      ShapeGeodesyUtil.findMaximumEllipsoidalDistance( aP1, aP2, aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aReferenceEllipsoid,
                                                       aRelativePrecision, aAbsolutePrecision, aTestPoint );

      //If this point is outside the ellipse, the segment does not cross the ellipse
      if ( !ShapeGeodesyUtil.isWithinDistanceAndAngle( aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aTestPoint, aReferenceEllipsoid ) ) {
        return false;
      }

      //The point is inside the ellipse.
      //Now see if the 2 segments that are separated by this point
      //intersect the ellipse
      boolean lSeg1 = sphericalEllipseCheck( aP1, aTestPoint, aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aX, aY, aReferenceEllipsoid,
                                             aRelativePrecision, aAbsolutePrecision,
                                             aReturnPoint );
      if ( lSeg1 ) {
        if ( aStopFirst ) {
          return true;
        }
        ShapeGeodesyUtil.addUniquePoint( aReturnPoint, aReturnPointBuffer );
      }
      boolean lSeg2 = sphericalEllipseCheck( aP2, aTestPoint, aCenter, aMajorAxis, aMinorAxis, aRotationAngle, aX, aY, aReferenceEllipsoid,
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
  private static boolean sphericalEllipseCheck( ILcdPoint aP1, ILcdPoint aP2,
                                                ILcdPoint aCenter,
                                                double aMajorAxis, double aMinorAxis,
                                                double aRotationAngle, double aX, double aY, Ellipsoid aReferenceEllipsoid, double aRelativeAccuracy, double aAbsoluteAccuracy,
                                                ILcd2DEditablePoint aReturnPoint ) {

    double lDistance = aReferenceEllipsoid.sphericalDistance( aP1, aP2 );
    // The same tolerance rule as the geodesic check: divide by 20, and fall back to the value
    // derived from the ellipsoid when the result is zero.
    double lToleranceMeters = Math.max( aAbsoluteAccuracy, aRelativeAccuracy * lDistance ) / 20.0;
    if ( lToleranceMeters == 0 ) {
      lToleranceMeters = aReferenceEllipsoid.getA() / 6.3711E06;
    }

    if ( lDistance <= lToleranceMeters ) {
      return com.luciad.util.math.EllipseMath.isInAngleRange( aX, aY, 90.0 - aReferenceEllipsoid.forwardAzimuth( aCenter, aP1 ) * 57.29577951308232 );
    }

    double lAccuracy = lToleranceMeters / lDistance;
    SphericalEllipseFunction lFunc = new SphericalEllipseFunction( aReferenceEllipsoid,
        aP1, aP2,
        aCenter, aMajorAxis, aMinorAxis, aRotationAngle );

    com.luciad.internal.geometry.solver.FunctionSolver<SolverResult> lSolver = new com.luciad.internal.geometry.solver.FunctionSolver<>();

    SolverResult lResult = lSolver.solve( lFunc, lAccuracy );

    if ( com.luciad.util.math.EllipseMath.isInAngleRange( aX, aY, 90.0 - lResult.getAngle() ) ) {
      aReturnPoint.move2D( lResult.getPoint() );
      return true;
    } else {
      return false;
    }
  }

}
