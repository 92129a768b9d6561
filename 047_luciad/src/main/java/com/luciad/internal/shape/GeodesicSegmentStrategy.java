package com.luciad.internal.shape;

import com.luciad.geodesy.Ellipsoid;
import com.luciad.shape.Point2;
import com.luciad.shape.geodesic.EditablePoint3D;

/**
 * Geodesic segments on the given ellipsoid. Every operation is delegated to it.
 */
class GeodesicSegmentStrategy implements SegmentStrategy {

  private final Ellipsoid geodesy;

  GeodesicSegmentStrategy(Ellipsoid aEllipsoid) {
    geodesy = aEllipsoid;
  }

  @Override
  public double bearing(Point2 aStart, Point2 aEnd) {
    return geodesy.geodesicAzimuth(aStart, aEnd);
  }

  @Override
  public double distance(Point2 aStart, Point2 aEnd) {
    return geodesy.geodesicDistance(aStart, aEnd);
  }

  @Override
  public void interpolate(Point2 aStart, Point2 aEnd, double aRatio, EditablePoint3D aResult) {
    geodesy.geodesicPointSFCT(aStart, aEnd, aRatio, aResult);
  }

  @Override
  public boolean intersects(Point2 aLineSegment1P1, Point2 aLineSegment1P2, Point2 aLineSegment2P1, Point2 aLineSegment2P2) {
    // The segment pairs are passed in swapped order, which does not affect whether they intersect.
    return geodesy.geodesicSegmentsIntersect(aLineSegment2P1, aLineSegment2P2, aLineSegment1P1, aLineSegment1P2);
  }
}
