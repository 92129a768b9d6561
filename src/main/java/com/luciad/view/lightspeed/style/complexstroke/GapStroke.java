/*
 * Takes up length along the line without drawing anything. It reports its fixed and relative
 * lengths with zero perpendicular extents, paints nothing and emits no shader code. Both halo and
 * scaling produce a new gap with only the fixed length scaled, so a halo never widens it.
 */
package com.luciad.view.lightspeed.style.complexstroke;

import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokeUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.List;

/**
 * This stroke draws nothing.
 */
class GapStroke extends ALspComplexStroke {

  /**
   * Fixed and relative parts of the gap, returned unchanged by getLength and getRelativeLength.
   */
  private final double lengthFixed;
  private final double lengthRelative;

  GapStroke(double aLengthFixed, double aLengthRelative) {
    lengthFixed = aLengthFixed;
    lengthRelative = aLengthRelative;
  }

  @Override
  public double getLength(double aScaleFactor) {
    return lengthFixed;
  }

  @Override
  double getRelativeLength(double aScaleFactor) {
    return lengthRelative;
  }

  @Override
  public double getMaxExtent(double aScaleFactor) {
    return 0;
  }

  @Override
  double getMinExtent(double aScaleFactor) {
    return 0;
  }

  /**
   * Reports no nested adjustment, whether or not children are included.
   */
  @Override
  public boolean hasNestedAdjustment(boolean aIncludeChildren) {
    return false;
  }

  @Override
  boolean supportsFilling() {
    return true;
  }

  @Override
  boolean supportsHalo() {
    return true;
  }

  @Override
  void paint(Graphics2D aGraphics) {
  }

  /**
   * Returns false, unlike the drawing strokes that return true after adding code, because nothing
   * is added.
   */
  @Override
  public boolean appendCode(List<String> aSourceSFCT, TLinComplexStrokeUtil.AppendArguments aAppendArguments, int aDepth, TLinComplexStrokeUtil.ResultMode aResultMode, double aFixedOffsetLeft, double aRelativeOffsetLeft, double aFixedOffsetRight, double aRelativeOffsetRight, boolean aRegularSetToFalse, boolean aFallbackSetToFalse, boolean aFallbackSetToFalseRegular, boolean aAvailableAdjusted, boolean aAvailableRegularAdjusted, boolean aOmitWasChecked) {
    // nothing to add
    return false;
  }

  @Override
  ALspComplexStroke withHalo(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    // Halo arguments are ignored because there is nothing to surround. Example: a fixed length of
    // 5 with factor 2 becomes 10, and the relative length stays as it is.
    return new GapStroke(lengthFixed * aSizeFactor, lengthRelative);
  }

  @Override
  ALspComplexStroke scaled(double aSizeFactor, double aHaloThickness, Color aHaloColor) {
    return new GapStroke(lengthFixed * aSizeFactor, lengthRelative);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof GapStroke)) {
      return false;
    }

    GapStroke that = (GapStroke) o;

    if (lengthFixed != that.lengthFixed) {
      return false;
    }
    //noinspection RedundantIfStatement
    if (lengthRelative != that.lengthRelative) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    long temp;
    temp = Double.doubleToLongBits(lengthFixed);
    int result = (int) (temp ^ (temp >>> 32));
    temp = Double.doubleToLongBits(lengthRelative);
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "Gap{"
           + TLinComplexStrokeUtil.formatLength(lengthFixed, lengthRelative)
           + '}';
  }
}
