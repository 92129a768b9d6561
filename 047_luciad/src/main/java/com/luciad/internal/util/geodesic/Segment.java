package com.luciad.internal.util.geodesic;

import com.luciad.shape.Point2;

/**
 * Work item for subdivide: a geodesic piece, the offset points at its two ends, and how many more
 * times it may be split.
 */
class Segment {

  private Point2 startPoint;
  private Point2 endPoint;
  private Point2 firstBound;
  private Point2 secondBound;
  private int depth;

  Segment(Point2 aStartPoint, Point2 aEndPoint, Point2 aPoint1, Point2 aPoint2, int depth) {
    this.startPoint = aStartPoint;
    this.endPoint = aEndPoint;
    this.firstBound = aPoint1;
    this.secondBound = aPoint2;
    this.depth = depth;
  }

  public Point2 getStartPoint() {
    return startPoint;
  }

  public Point2 getEndPoint() {
    return endPoint;
  }

  public Point2 getFirstBound() {
    return firstBound;
  }

  public Point2 getSecondBound() {
    return secondBound;
  }

  public int getDepth() {
    return depth;
  }


}
