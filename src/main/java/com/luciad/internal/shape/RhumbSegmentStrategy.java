/*
 * Supplies rhumb-line segment geometry for InterpolatedPath, computing bearings, distances, points
 * and intersections on the given Ellipsoid.
 */
package com.luciad.internal.shape;

import com.luciad.geodesy.TLcdEllipsoidRhumblineUtil;
import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdConstant;

class RhumbSegmentStrategy implements SegmentStrategy {

  private final Ellipsoid geodesy;

  RhumbSegmentStrategy(Ellipsoid aEllipsoid) {
    geodesy = aEllipsoid;
  }

  @Override
  public double bearing(ILcdPoint aStart, ILcdPoint aEnd) {
    // Scales by DEG2RAD so the bearing comes out in radians, as SegmentStrategy.bearing states.
    return TLcdConstant.DEG2RAD * geodesy.rhumbAzimuth(aStart, aEnd);
  }

  @Override
  public double distance(ILcdPoint aStart, ILcdPoint aEnd) {
    return geodesy.rhumbDistance(aStart, aEnd);
  }

  @Override
  public void interpolate(ILcdPoint aStart, ILcdPoint aEnd, double aRatio, ILcd3DEditablePoint aResult) {
    // Walks aRatio of the whole rhumb distance along the start-to-end azimuth: for a 1000 m
    // segment and ratio 0.25, the point lies 250 m from the start.
    double totalDistance = geodesy.rhumbDistance(aStart, aEnd);
    geodesy.rhumbPoint(aStart, aRatio * totalDistance, geodesy.rhumbAzimuth(aStart, aEnd), aResult);
  }

  @Override
  public boolean intersects(ILcdPoint aLineSegment1P1, ILcdPoint aLineSegment1P2, ILcdPoint aLineSegment2P1, ILcdPoint aLineSegment2P2) {
    return TLcdEllipsoidRhumblineUtil.intersects2DLS(geodesy, aLineSegment1P1, aLineSegment1P2, aLineSegment2P1, aLineSegment2P2);
  }
}
