/*
 * Holds the two minimum sizes as an immutable value with value-based equality, hash code and a
 * readable form.
 */
package com.luciad.internal.ogc.filter;

import com.luciad.ogc.filter.model.ILcdOGCCondition;

/**
 * The condition that a domain object's bounds are at least the given width or the given height
 * (in the model's units), or that the object is a point. It has no OGC filter XML form; the
 * filter accessor makes it for the views' minimum object size.
 */
public class TLinOGCMinBoundsSizeCondition implements ILcdOGCCondition {

  private final double fMinSizeX;
  private final double fMinSizeY;

  public TLinOGCMinBoundsSizeCondition(double aMinSizeX, double aMinSizeY) {
    fMinSizeX = aMinSizeX;
    fMinSizeY = aMinSizeY;
  }

  public double getMinSizeX() {
    return fMinSizeX;
  }

  public double getMinSizeY() {
    return fMinSizeY;
  }

  @Override
  public boolean equals(Object aObject) {
    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0. This matches
    // Double.hashCode below, so conditions that are equal always hash alike.
    return aObject instanceof TLinOGCMinBoundsSizeCondition && Double.compare(fMinSizeX, ((TLinOGCMinBoundsSizeCondition) aObject).fMinSizeX) == 0 &&
           Double.compare(fMinSizeY, ((TLinOGCMinBoundsSizeCondition) aObject).fMinSizeY) == 0;
  }

  @Override
  public int hashCode() {
    return 31 * Double.hashCode(fMinSizeX) + Double.hashCode(fMinSizeY);
  }

  @Override
  public String toString() {
    return "MinBoundsSize[" + fMinSizeX + ", " + fMinSizeY + "]";
  }
}
