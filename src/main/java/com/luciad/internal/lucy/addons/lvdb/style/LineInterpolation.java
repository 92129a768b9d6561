package com.luciad.internal.lucy.addons.lvdb.style;

/**
 * Enumeration for representing the kind of interpolation used for rendering the {@link Style}.
 */
public enum LineInterpolation {
  /**
   * The string constants returned by toString are the text forms of these values, e.g.
   * "shortest-distance".
   */
  SHORTEST_DISTANCE("shortest-distance"),

  CONSTANT_BEARING("constant-bearing"),

  QUADRATIC_SPLINE("quadratic-spline");

  private final String fConstant;

  LineInterpolation(String aConstant) {
    fConstant = aConstant;
  }

  @Override
  public String toString() {
    return fConstant;
  }
}
