/*
 * Pairs a possibly shifted path endpoint with the distance it was moved for an arrow; the
 * one-argument constructor means no shift, with length 0.
 */
package com.luciad.internal.symbology.common.support;

import com.luciad.shape.ILcdPoint;

class BufferEndpoint {
  private final ILcdPoint location;
  private final double length;

  public BufferEndpoint(ILcdPoint aLocation) {
    this(aLocation, 0);
  }

  public BufferEndpoint(ILcdPoint aLocation, double aLength) {
    location = aLocation;
    length = aLength;
  }

  public ILcdPoint getLocation() {
    return location;
  }

  public double getLength() {
    return length;
  }
}
