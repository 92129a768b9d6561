package com.luciad.geodesy;

import com.luciad.shape.EllipseShape;
import com.luciad.shape.ILcdPoint;

/**
 * This class implements  {@link EllipseShape} interface using an array of points.
 */
class ArrayPointSequence implements EllipseShape {

  final int pointCount;
  final ILcdPoint[] points;

  /**
   * Keeps the caller's array without copying. pointCount may be below its length, and getPoint
   * checks only the array bounds.
   */
  ArrayPointSequence( int count, ILcdPoint[] points ) {
    this.pointCount = count;
    this.points = points;
  }

  @Override
  public int getPointCount() {
    return pointCount;
  }

  @Override
  public ILcdPoint getPoint( int index ) throws IndexOutOfBoundsException {
    return points[ index ];
  }
}
