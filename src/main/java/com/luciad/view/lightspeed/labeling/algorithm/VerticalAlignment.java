package com.luciad.view.lightspeed.labeling.algorithm;

/**
 * Aligns a label vertically around a location.
 *
 * @see AlongLineLabelLocationProvider
 */
public enum VerticalAlignment {
  /**
   * A label displayed centered about the point, in the middle.
   */
  CENTER(0),
  /**
   * A label displayed next to the point, on a side that does not depend on the direction of the line.
   */
  LEFT(-1),
  /**
   * A label displayed next to the point, on the side opposite to {@link #LEFT}.
   */
  RIGHT(1),
  /**
   * A label displayed next to the point,
   * on a side that depends on the direction of the line.
   */
  ABOVE(1),
  /**
   * A label displayed next to the point,
   * on the side opposite to {@link #ABOVE}, depending on the direction of the line.
   */
  BELOW(-1);

  /**
   * Multiplies half the label height plus the scaled offset. ABOVE and BELOW share their factors
   * with RIGHT and LEFT. AlongLineLocation then flips the sign for them when the line runs toward
   * positive view x.
   */
  private final double factor;

  VerticalAlignment(double aFactor) {
    factor = aFactor;
  }

  double getFactor() {
    return factor;
  }
}
