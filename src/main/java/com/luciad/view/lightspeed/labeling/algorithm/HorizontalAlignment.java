package com.luciad.view.lightspeed.labeling.algorithm;

/**
 * Aligns a label horizontally around a location.
 *
 * @see AlongLineLabelLocationProvider
 */
public enum HorizontalAlignment {
  /**
   * A label displayed left of the point.
   */
  RIGHT(-1),
  /**
   * A label displayed centered about the point, in the middle.
   */
  CENTER(0),
  /**
   * A label displayed right of the point.
   */
  LEFT(1);

  /**
   * Multiplies half the label width plus the scaled offset. -1 shifts toward negative view x, 1
   * toward positive, and 0 adds no shift at all.
   */
  private final double factor;

  HorizontalAlignment(double aFactor) {
    factor = aFactor;
  }

  double getFactor() {
    return factor;
  }
}
