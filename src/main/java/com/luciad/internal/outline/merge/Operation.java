package com.luciad.internal.outline.merge;

/**
 * Boolean operations supported by the algorithm
 */
public enum Operation {

  /**
   * The intersection of the two shapes.  Covers the area covered by both shapes simultaneously.
   */
  INTERSECTION,

  /**
   * The union of the two shapes.  Covers the area covered by either shape.
   */
  UNION,

  /**
   * The difference of the first shape minus the second.  Covers the area covered by the first shape only.
   */
  DIFFERENCE,

  /**
   * The symmetric difference of the two shapes.  Covers the area covered by one shape or the other,
   * but not both.
   */
  SYMMETRIC_DIFFERENCE
}
