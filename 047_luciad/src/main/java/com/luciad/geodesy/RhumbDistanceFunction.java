/*
 * Turns a fraction x of a rhumb segment into a point on the rhumb line from start along bearing,
 * and returns the rhumb-line distance from end to that point. pointAlongRhumb minimizes this over
 * [0, 1].
 */
package com.luciad.geodesy;

import com.luciad.internal.circle.DoubleFunction;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

class RhumbDistanceFunction implements DoubleFunction {

  /**
   * Passed as the radius to moveAlongRhumb and rhumbDistance, so it sets the unit of the returned
   * length.
   */
  private final double distance;
  private final ILcdPoint start;
  private final ILcdPoint end;
  private final double totalLength;
  private final double bearing;
  private final ILcd2DEditablePoint result;

  RhumbDistanceFunction( double distance, ILcdPoint start, ILcdPoint end, double totalLength, double bearing, ILcd2DEditablePoint result ) {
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
    return RhumbLines.rhumbDistance( end, result, distance );
  }
}
