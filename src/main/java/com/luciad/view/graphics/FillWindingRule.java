package com.luciad.view.graphics;

/**
 * Defines how compound shapes with one or more internal rings are filled.
 */
public enum FillWindingRule {

  /**
   * An odd number of internal rings means take out, the complement means add in that
   * part.
   */
  WIND_EVEN_ODD,

  /**
   * <code>WIND_NON_ZERO</code> counts the number of intersections between the shapes and
   * the internal rings. For each crossing from the left, 1 is added;
   * For each crossing from the right, 1 is subtracted. Only if the total count is exactly 0,
   * it is assumed that the pixel is outside the figure.
   */
  WIND_NON_ZERO

}
