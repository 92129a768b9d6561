package com.luciad.internal.geodesy;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.util.TLcdLonLatCoord;

import java.io.Serializable;

/**
 * Computes lengths along an elliptical arc on an ellipsoid by approximating the arc
 * with a sequence of geodesic segments.
 * The total length is computed once, in the constructor.
 */
public class TLinEllipsoidDistanceUtil implements Serializable {

  private final double semiAxisA;
  private final double semiAxisB;
  private final double rotationAngle;
  private final double startAngle;
  private final double arcAngle;
  private final ILcdPoint center;
  private final ILcdEllipsoid ellipsoid;
  private final int subdivisionPower;
  private final double totalLength;

  /**
   * @param aStartAngle is the starting angle in degrees.
   *                    <p>Its value represents the angle w.r.t. semi axis A.
   * @param aArcAngle   is the arc angle that is spanned, in degrees.
   *                    <p>Its value represents the angle w.r.t. the startAngle.
   */
  public TLinEllipsoidDistanceUtil( ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid ) {
    // Only the reference is kept, so later changes to aCenter change the results of distance
    // queries.
    this.center = aCenter; //no cloning needed
    this.semiAxisA = aA;
    this.semiAxisB = aB;
    this.rotationAngle = aRotAngle;
    this.startAngle = aStartAngle;
    this.arcAngle = aArcAngle;
    this.ellipsoid = aEllipsoid;

    //Increase the number of subdivisions (2^5 up to 2^16) until the length converges
    double dist = Double.MAX_VALUE;
    double absTolerance = 0.5;
    int i;
    // If no step converges the loop ends with i at 17, but dist still comes from 2^16 segments;
    // the stored power then gives 2^17 segments for later sub-arcs.
    for ( i = 5 ; i <= 16 ; i++ ) {
      double prevDist = dist;
      dist = approximateArcLength( aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aEllipsoid, 1 << i );
      double absErr = Math.abs( dist- prevDist );
      // Converged once doubling the segment count changes the length by at most 0.5 m.
      if ( absErr <= absTolerance ) {
        //We achieved required precision
        break;
      }
    }
    this.subdivisionPower = i;
    this.totalLength = dist;
  }

  /**
   * Returns the total length of the arc, as computed in the constructor.
   */
  public double getTotalLength2D(){
    return totalLength;
  }

  /**
   * Distance along the arc from parameter aStartParam to parameter aEndParam.
   * If aStartParam is larger than aEndParam, the distance wraps around through the end of the arc.
   *
   * @param aStartParam The parameter value [0,1] on the arc from which the distance must count.
   * @param aEndParam   The parameter value [0,1] on the arc up to which the distance must count.
   * @return distance along the arc
   */
  public double distanceAlongArcSegment( double aStartParam, double aEndParam ) {
    // Only the exact full range (0, 1) reuses the stored length; any other range is recomputed.
    if ( aStartParam == 0 && aEndParam == 1 ) {
      return totalLength;
    }
    if ( aStartParam == aEndParam ) {
      return 0;           // quick exit
    }

    if ( aStartParam > aEndParam ) {
      // the end point lies before the start point, so split the segment in two parts
      // and compute the distance on each part
      return distanceAlongArcSegment( aStartParam, 1 ) + distanceAlongArcSegment( 0, aEndParam );
    } else {
      // find the points with the given parameter value on this arc and derive
      // the start and arc angle of the sub-arc from their azimuths
      TLcdLonLatHeightPoint point = new TLcdLonLatHeightPoint();
      computePointSFCT( aStartParam, point );
      double azimuth = ellipsoid.forwardAzimuth2D( center, point ) * 57.29577951308232;
      // The sub-arc angles are taken back from the azimuths of the actual points, so they match
      // the angle convention used by approximateArcLength.
      double new_start_angle = TLcdLonLatCoord.normalizeLon( 90 - azimuth );
      computePointSFCT( aEndParam, point );
      azimuth = ellipsoid.forwardAzimuth2D( center, point ) * 57.29577951308232;
      double new_end_angle = TLcdLonLatCoord.normalizeLon( 90 - azimuth );
      // now the arc angle
      double new_arc_angle = new_end_angle - new_start_angle;
      // bring it into [0, 360], or into [-360, 0] when the arc runs clockwise
      new_arc_angle = new_arc_angle > 360 ? new_arc_angle - 360 : new_arc_angle < 0 ? new_arc_angle + 360 : new_arc_angle;
      if ( arcAngle < 0 && new_arc_angle > 0 ) {
        new_arc_angle -= 360;
      }

      // Sub-arcs use the same segment count as the converged total, not a count scaled to their
      // length.
      return approximateArcLength( center, semiAxisA, semiAxisB, rotationAngle, new_start_angle, new_arc_angle, ellipsoid, 1 << subdivisionPower );
    }
  }

  /**
   * This computes a point from a parameter value where 0 corresponds
   * to the first point of this arc and 1 corresponds to the second point.
   *
   * @param aParam a value in interval [0,1].
   */
  private void computePointSFCT( double aParam, ILcd3DEditablePoint aPointSFCT ) {
    //compute the angle corresponding to the parameter
    double angle = startAngle + aParam * arcAngle;
    double distance = TLcdCartesian.ellipticalDistance2D( semiAxisA, semiAxisB, angle - rotationAngle );
    // The polar angle is turned into a north-based azimuth; the radius comes from the rotated
    // ellipse at that angle.
    ellipsoid.geodesicPointSFCT( center, distance, 90 - angle, aPointSFCT );
  }

  /**
   * Approximates the length of the elliptical arc by summing the geodesic distances between
   * aNumberOfSubDivisions + 1 points spread evenly in angle along the arc.
   *
   * @param aStartAngle start angle in degrees (not radians).
   * @param aArcAngle   arc angle in degrees
   * @param aNumberOfSubDivisions number of segments, must not be 0
   */
  private static double approximateArcLength( ILcdPoint aCenter, double aA, double aB, double aRotAngle, double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid, int aNumberOfSubDivisions ) {
    ILcd2DEditablePoint fTempPoint1 = new TLcdLonLatPoint();
    ILcd2DEditablePoint fTempPoint2 = new TLcdLonLatPoint();

    double fraction = 0.0;
    //the azimuth is measured w.r.t. y
    double start_azimuth = 90 - aStartAngle;
    double azimuth = start_azimuth - fraction * aArcAngle;
    //remember that the rotation angle is to be subtracted
    double distance = TLcdCartesian.ellipticalDistance2D( aA, aB, 90 - azimuth - aRotAngle );
    aEllipsoid.geodesicPointSFCT( aCenter, distance, azimuth, fTempPoint2 );

    double dist;
    double total_distance = 0;
    for ( int i = 1; i <= aNumberOfSubDivisions; i++ ) {
      fTempPoint1.move2D( fTempPoint2 );

      // The last point is at fraction exactly 1, so the summed segments reach the end of the arc.
      fraction = i / (double) aNumberOfSubDivisions;
      azimuth = start_azimuth - fraction * aArcAngle;
      distance = TLcdCartesian.ellipticalDistance2D( aA, aB, 90 - azimuth - aRotAngle);
      aEllipsoid.geodesicPointSFCT( aCenter, distance, azimuth, fTempPoint2 );

      dist = aEllipsoid.geodesicDistance( fTempPoint1, fTempPoint2 );
      total_distance += dist;
    }
    return total_distance;
  }
}
