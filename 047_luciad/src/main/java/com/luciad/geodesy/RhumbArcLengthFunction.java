/*
 * Turns a fraction x of a rhumb segment into a point on the rhumb line from start along bearing,
 * and returns the great-circle length from end to that point. pointAlongGeodesic minimizes this
 * over [0, 1].
 */
package com.luciad.geodesy;

import com.luciad.internal.circle.DoubleFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class RhumbArcLengthFunction implements DoubleFunction {

  private final double distance;
  private final ILcdPoint start;
  private final ILcdPoint end;
  private final double totalLength;
  private final double bearing;
  /**
   * The point is overwritten on every eval, so afterwards it holds the position of the last x
   * evaluated.
   */
  private final ILcd2DEditablePoint result;

  RhumbArcLengthFunction( double distance, ILcdPoint start, ILcdPoint end, double totalLength, double bearing, ILcd2DEditablePoint result ) {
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
