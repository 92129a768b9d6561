/*
 * Estimates the length of an elliptical arc around a geographic centre on an ellipsoid by summing
 * geodesic distances between points sampled along it. The public method doubles the sample count
 * and calls arcLength until two successive estimates agree, and both reuse two scratch points held
 * in fields.
 */
package com.luciad.internal.lucy.addons.pim.preview;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;

class ArcDistanceCalculator {

  /**
   * Scratch points are overwritten by every arcLength call, so two computations running at once on
   * one instance would corrupt each other.
   */
  private ILcd2DEditablePoint previousPoint = new TLcdLonLatPoint();
  private ILcd2DEditablePoint currentPoint = new TLcdLonLatPoint();

  public double distanceAlongArcSegment( ILcdArc aArc, ILcdEllipsoid aEllipsoid ) {
    return distanceAlongArcSegment(
        aArc.getCenter(), aArc.getA(), aArc.getB(),
        aArc.getRotAngle(), aArc.getStartAngle(), aArc.getArcAngle(),
        aEllipsoid );
  }

  public double distanceAlongArcSegment( ILcdPoint aCenter, double aA, double aB, double aRotAngle,
                                         double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid ) {
    // Starting at MAX_VALUE makes the first comparison fail, so at least two estimates are always
    // computed.
    double dist = Double.MAX_VALUE;
    double tolerance = .5;

    // refine the subdivision until the length converges
    for ( int i = 5; i <= 16; i++ ) {
      double prev_dist = dist;
      // Subdivisions run from 32 (1 << 5) to 65536 (1 << 16); if no two successive estimates
      // differ by 0.5 or less, the 65536-sample estimate is returned.
      dist = arcLength( aCenter, aA, aB, aRotAngle, aStartAngle, aArcAngle, aEllipsoid, 1 << i );

      if ( Math.abs( dist - prev_dist ) <= tolerance ) {
        break;
      }
    }

    return dist;
  }

  private double arcLength( ILcdPoint aCenter, double aA, double aB, double aRotAngle,
                            double aStartAngle, double aArcAngle, ILcdEllipsoid aEllipsoid, int aNumberOfSubDivisions ) {
    double fraction = 0.0;
    // Arc angles count counterclockwise from east and azimuths clockwise from north, hence 90
    // minus the angle: start angle 0 gives azimuth 90, due east, and a positive arc angle lowers
    // the azimuth.
    double start_azimuth = 90.0 - aStartAngle;
    double azimuth = start_azimuth - fraction * aArcAngle;
    double distance = TLcdCartesian.ellipticalDistance2D( aA, aB, 90.0 - azimuth - aRotAngle );
    aEllipsoid.geodesicPointSFCT( aCenter, distance, azimuth, currentPoint );
    double total_distance = 0.0;
    for ( int i = 1; i <= aNumberOfSubDivisions; i++ ) {
      previousPoint.move2D( currentPoint );
      fraction = ( double ) i / aNumberOfSubDivisions;
      azimuth = start_azimuth - fraction * aArcAngle;
      distance = TLcdCartesian.ellipticalDistance2D( aA, aB, 90.0 - azimuth - aRotAngle );
      aEllipsoid.geodesicPointSFCT( aCenter, distance, azimuth, currentPoint );

      // Summing straight pieces between samples slightly undershoots the curve, and the gap
      // shrinks as the subdivisions double.
      double dist = aEllipsoid.geodesicDistance( previousPoint, currentPoint );
      total_distance += dist;
    }
    return total_distance;
  }

}
