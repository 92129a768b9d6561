package com.luciad.internal.shape;

import com.luciad.geodesy.SphereRhumbUtil;
import com.luciad.shape.Point2;
import com.luciad.shape.geodesic.EditablePoint3D;

/**
 * Rhumb-line segments on a sphere with a radius of 6371100 meters.
 */
class StaticRhumbSegmentStrategy implements SegmentStrategy {

  @Override
  public double bearing(Point2 aStart, Point2 aEnd) {
    // Converts the azimuth from degrees to radians, which is what bearing returns.
    return SphereRhumbUtil.rhumbAzimuth(aStart, aEnd) * 0.017453292519943295;
  }

  @Override
  public double distance(Point2 aStart, Point2 aEnd) {
    return SphereRhumbUtil.rhumbDistance(aStart, aEnd, 6371100.0);
  }

  @Override
  public void interpolate(Point2 aStart, Point2 aEnd, double aRatio, EditablePoint3D aResult) {
    SphereRhumbUtil.rhumbPointSFCT(aStart, aEnd, aRatio, aResult);
  }

  @Override
  public boolean intersects(Point2 aLineSegment1P1, Point2 aLineSegment1P2, Point2 aLineSegment2P1, Point2 aLineSegment2P2) {
    return SphereRhumbUtil.rhumbSegmentsIntersect(aLineSegment2P1, aLineSegment2P2, aLineSegment1P1, aLineSegment1P2);
  }
}
