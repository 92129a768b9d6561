package com.luciad.internal.lucy.addons.style;

/**
 * <p/>
 * Enumerates the different interpolation methods.
 */
public enum Interpolation {
  /**
   * The line connects the start and end point of the geometry through the shortest distance.
   */
  SHORTEST_DISTANCE("shortest-distance"),
  /**
   * The line connects the start and end point along a constant bearing.
   */
  CONSTANT_BEARING("constant-bearing"),
  /**
   * The line connects all control points along a quadratic spline.
   */
  QUADRATIC_SPLINE("quadratic-spline");

  /**
   * Lower-case hyphenated form returned by toString.
   */
  private final String label;

  private Interpolation(String aLabel) {
    label = aLabel;
  }

  @Override
  public String toString() {
    return label;
  }
}
