/*
 * Rhumb-line segments on a sphere that keep no state. Each operation delegates to
 * TLcdSphereRhumblineUtil, and distance passes TLcdConstant.EARTH_RADIUS as the radius.
 */
package com.luciad.internal.shape;
import com.luciad.geodesy.TLcdSphereRhumblineUtil;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdConstant;

/**
 * Rhumb-line segments on a sphere with a radius of 6371100 meters.
 */
class StaticRhumbSegmentStrategy implements SegmentStrategy {

  @Override
  public double bearing(ILcdPoint aStart, ILcdPoint aEnd) {
    // Converts the azimuth from degrees to radians, which is what bearing returns.
    return TLcdSphereRhumblineUtil.rhumblineAzimuth2D(aStart, aEnd) * TLcdConstant.DEG2RAD;
  }

  @Override
  public double distance(ILcdPoint aStart, ILcdPoint aEnd) {
    // The sphere radius fixes the distance units, and InterpolatedPath sums these values to split
    // interpolation factors over segments.
    return TLcdSphereRhumblineUtil.rhumblineDistance(aStart, aEnd, TLcdConstant.EARTH_RADIUS);
  }

  @Override
  public void interpolate(ILcdPoint aStart, ILcdPoint aEnd, double aRatio, ILcd3DEditablePoint aResult) {
    // The ratio is passed straight to the utility. RhumbSegmentStrategy instead scales its own
    // rhumb distance by the ratio.
    TLcdSphereRhumblineUtil.rhumblinePointSFCT(aStart, aEnd, aRatio, aResult);
  }

  @Override
  public boolean intersects(ILcdPoint aLineSegment1P1, ILcdPoint aLineSegment1P2, ILcdPoint aLineSegment2P1, ILcdPoint aLineSegment2P2) {
    // The pairs are passed in swapped order, which does not change whether they intersect.
    return TLcdSphereRhumblineUtil.intersects2DLS(aLineSegment2P1, aLineSegment2P2, aLineSegment1P1, aLineSegment1P2);
  }
}
