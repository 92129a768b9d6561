/*
 * Pairs a point with a fixed heading: getPoint hands the wrapped point to the delegating base
 * class, and getOrientation returns the heading given at construction.
 */
package com.luciad.internal.shape;

import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdOriented;

/**
 * An internal class for oriented points.
 */
public class OrientedPoint2 extends DelegatingPoint implements ILcdOriented {

  private final ILcdPoint point;
  private final double heading;

  public OrientedPoint2(ILcdPoint aPoint, double aHeading) {
    point = aPoint;
    heading = aHeading;
  }

  @Override
  public double getOrientation() {
    return heading;
  }

  @Override
  protected ILcdPoint getPoint() {
    return point;
  }

  @Override
  public String toString() {
    return "Oriented point(" + point + ", heading=" + heading + ")";
  }
}
