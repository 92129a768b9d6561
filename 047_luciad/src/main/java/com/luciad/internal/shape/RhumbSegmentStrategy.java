package com.luciad.internal.shape;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.geodesy.EllipsoidRhumbUtil;
import com.luciad.shape.Point2;
import com.luciad.shape.geodesic.EditablePoint3D;

/**
 * Rhumb-line segments on the given ellipsoid.
 */
class RhumbSegmentStrategy implements SegmentStrategy {

  private final Ellipsoid geodesy;

  RhumbSegmentStrategy(Ellipsoid aEllipsoid) {
    geodesy = aEllipsoid;
  }

  @Override
  public double bearing(Point2 aStart, Point2 aEnd) {
    // The ellipsoid's rhumb azimuth is in degrees, and the constant converts it to the radians the
    // interface expects.
    return 0.017453292519943295 * geodesy.rhumbAzimuth(aStart, aEnd);
  }

  @Override
  public double distance(Point2 aStart, Point2 aEnd) {
    return geodesy.rhumbDistance(aStart, aEnd);
  }

  @Override
  public void interpolate(Point2 aStart, Point2 aEnd, double aRatio, EditablePoint3D aResult) {
    double totalDistance = geodesy.rhumbDistance(aStart, aEnd);
    // The azimuth passed here is not converted to radians, unlike in bearing.
    geodesy.rhumbPointAtDistanceSFCT(aStart, aRatio * totalDistance, geodesy.rhumbAzimuth(aStart, aEnd), aResult);
  }

  @Override
  public boolean intersects(Point2 aLineSegment1P1, Point2 aLineSegment1P2, Point2 aLineSegment2P1, Point2 aLineSegment2P2) {
    return EllipsoidRhumbUtil.rhumbSegmentsIntersect(geodesy, aLineSegment1P1, aLineSegment1P2, aLineSegment2P1, aLineSegment2P2);
  }
}
