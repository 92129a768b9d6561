/*
 * Holds one queued piece for GeodesicResampler.subdivide: the base geodesic's end points, the two
 * offset points bounding it, and how many more times it may be split. The fields are set only in
 * the constructor.
 */
package com.luciad.internal.util.geodesic;

import com.luciad.shape.ILcdPoint;

class Segment {

  private ILcdPoint startPoint;
  private ILcdPoint endPoint;
  private ILcdPoint firstBound;
  private ILcdPoint secondBound;
  private int depth;

  Segment(ILcdPoint aStartPoint, ILcdPoint aEndPoint, ILcdPoint aPoint1, ILcdPoint aPoint2, int depth) {
    this.startPoint = aStartPoint;
    this.endPoint = aEndPoint;
    this.firstBound = aPoint1;
    this.secondBound = aPoint2;
    this.depth = depth;
  }

  public ILcdPoint getStartPoint() {
    return startPoint;
  }

  public ILcdPoint getEndPoint() {
    return endPoint;
  }

  public ILcdPoint getFirstBound() {
    return firstBound;
  }

  public ILcdPoint getSecondBound() {
    return secondBound;
  }

  public int getDepth() {
    return depth;
  }


}
