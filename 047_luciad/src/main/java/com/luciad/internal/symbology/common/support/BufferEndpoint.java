package com.luciad.internal.symbology.common.support;

import com.luciad.shape.Point2;

/**
 * The point where the buffer body ends and the arrow length taken off the path; the length is 0
 * when there is no arrow.
 */
class BufferEndpoint {
  private final Point2 location;
  private final double length;

  public BufferEndpoint(Point2 aLocation) {
    this(aLocation, 0);
  }

  public BufferEndpoint(Point2 aLocation, double aLength) {
    location = aLocation;
    length = aLength;
  }

  public Point2 getLocation() {
    return location;
  }

  public double getLength() {
    return length;
  }
}
