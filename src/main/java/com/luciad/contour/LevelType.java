package com.luciad.contour;

/**
 * Enumeration class for the level types available in the <code>TypedContourFinder</code>'s find method.
 * This <code>TypedContourFinder</code> permits the generation of contours on an <code>interval</code>, <code>lower</code> or <code>higher</code>.
 * For lower and higher contours, there is only one value that needs to be defined. For interval contours,
 * there will be two values per computed contour.
 */
public enum LevelType {

  /**
   * Computes a value range between each pair of consecutive input values.
   */
  INTERVAL,
  /**
   * Computes value ranges between the input values and negative infinity.
   */
  LOWER,
  /**
   * Computes value ranges between the input values and positive infinity.
   */
  HIGHER
}
