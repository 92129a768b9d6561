package com.luciad.internal.shape;

import com.luciad.cartesian.util.CartesianUtil;
import com.luciad.shape.Point2;
import com.luciad.shape.geodesic.EditablePoint3D;

/**
 * Straight lines in Cartesian coordinates.
 */
class PlanarSegmentStrategy implements SegmentStrategy {

  @Override
  public double bearing(Point2 aStart, Point2 aEnd) {
    return CartesianUtil.azimuth(aStart, aEnd);
  }

  @Override
  public double distance(Point2 aStart, Point2 aEnd) {
    return CartesianUtil.distance2D(aStart, aEnd);
  }

  @Override
  public void interpolate(Point2 aStart, Point2 aEnd, double aRatio, EditablePoint3D aResult) {
    double x = aStart.getX() + aRatio * (aEnd.getX() - aStart.getX());
    double y = aStart.getY() + aRatio * (aEnd.getY() - aStart.getY());
    aResult.move2D(x, y);
  }

  @Override
  public boolean intersects(Point2 aLineSegment1P1, Point2 aLineSegment1P2, Point2 aLineSegment2P1, Point2 aLineSegment2P2) {
    // The segment pairs are passed to CartesianUtil in swapped order, which does not affect
    // whether they intersect.
    return CartesianUtil.segmentsIntersect(aLineSegment2P1, aLineSegment2P2, aLineSegment1P1, aLineSegment1P2);
  }
}
