package com.luciad.view.lightspeed.measure;

/**
 * An immutable pair of a segment's length and offset, both fixed at construction.
 */
public class Segment { 
  private double length;
  private double offset;

  public Segment(double aLength, double aOffset) {
    length = aLength;
    offset = aOffset;
  }

  public double getLength() {
    return length;
  }

  public double getOffset() {
    return offset;
  }
}
