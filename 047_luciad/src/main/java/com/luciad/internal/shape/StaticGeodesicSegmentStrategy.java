package com.luciad.internal.shape;

import com.luciad.geodesy.SphereUtil;
import com.luciad.shape.Point2;
import com.luciad.shape.geodesic.EditablePoint3D;

/**
 * Great-circle segments on a sphere with no ellipsoid.
 */
class StaticGeodesicSegmentStrategy implements SegmentStrategy {

  @Override
  public double bearing(Point2 aStart, Point2 aEnd) {
    return SphereUtil.azimuth(aStart, aEnd);
  }

  @Override
  public double distance(final Point2 aStart, final Point2 aEnd) {
    // The angular distance is taken in degrees, turned into radians and scaled by a radius of
    // 6371100 meters.
    return SphereUtil.angularDistance(aStart, aEnd) * 6371100.0 * 0.017453292519943295;
  }

  @Override
  public void interpolate(Point2 aStart, Point2 aEnd, double aRatio, EditablePoint3D aResult) {
    SphereUtil.greatCirclePointSFCT(aStart, aEnd, aRatio, aResult);
  }

  @Override
  public boolean intersects(Point2 aLineSegment1P1, Point2 aLineSegment1P2, Point2 aLineSegment2P1, Point2 aLineSegment2P2) {
    return SphereUtil.greatCircleSegmentsIntersect(aLineSegment2P1, aLineSegment2P2, aLineSegment1P1, aLineSegment1P2);
  }
}
