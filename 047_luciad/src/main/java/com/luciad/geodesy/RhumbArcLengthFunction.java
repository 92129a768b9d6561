package com.luciad.geodesy;

import com.luciad.internal.circle.DoubleFunction;
import com.luciad.shape.Point2;
import com.luciad.shape.shape2D.MutablePoint2D2;

/**
 * Maps fraction x of totalLength along bearing from start to the great-circle length between end
 * and that point. distance receives the sphere radius, and eval overwrites result.
 */
class RhumbArcLengthFunction implements DoubleFunction {

  private final double distance;
  private final Point2 start;
  private final Point2 end;
  private final double totalLength;
  private final double bearing;
  private final MutablePoint2D2 result;

  RhumbArcLengthFunction( double distance, Point2 start, Point2 end, double totalLength, double bearing, MutablePoint2D2 result ) {
    this.distance = distance;
    this.start = start;
    this.end = end;
    this.totalLength = totalLength;
    this.bearing = bearing;
    this.result = result;
  }

  @Override
  public double eval( double x ) {
    RhumbLines.moveAlongRhumb( start, x * totalLength, bearing, distance, result );
    return GeodesyUtil.toLength( GeodesyUtil.angularDistance( end, result ), distance );
  }
}
