/*
 * Treats coordinates as a flat plane with no wrapping. Bearing, distance and intersection are
 * delegated to TLcdCartesian, and interpolation is plain linear blending.
 */
package com.luciad.internal.shape;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;

/**
 * Straight lines in Cartesian coordinates.
 */
class PlanarSegmentStrategy implements SegmentStrategy {

  @Override
  public double bearing(ILcdPoint aStart, ILcdPoint aEnd) {
    // InterpolatedPath converts this value from radians to degrees, so it must be in radians.
    return TLcdCartesian.forwardAzimuth2D(aStart, aEnd);
  }

  @Override
  public double distance(ILcdPoint aStart, ILcdPoint aEnd) {
    return TLcdCartesian.distance2D(aStart, aEnd);
  }

  @Override
  public void interpolate(ILcdPoint aStart, ILcdPoint aEnd, double aRatio, ILcd3DEditablePoint aResult) {
    double x = aStart.getX() + aRatio * (aEnd.getX() - aStart.getX());
    double y = aStart.getY() + aRatio * (aEnd.getY() - aStart.getY());
    // Only x and y are written. InterpolatedPath then sets z, either held at the segment start or
    // interpolated.
    aResult.move2D(x, y);
  }

  /**
   * The result is only true or false, so the order of the pairs does not matter.
   */
  @Override
  public boolean intersects(ILcdPoint aLineSegment1P1, ILcdPoint aLineSegment1P2, ILcdPoint aLineSegment2P1, ILcdPoint aLineSegment2P2) {
    // The segment pairs are passed to CartesianUtil in swapped order, which does not affect
    // whether they intersect.
    return TLcdCartesian.intersects2DLS(aLineSegment2P1, aLineSegment2P2, aLineSegment1P1, aLineSegment1P2);
  }
}
