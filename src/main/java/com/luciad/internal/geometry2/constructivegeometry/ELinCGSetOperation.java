package com.luciad.internal.geometry2.constructivegeometry;

/**
 * Specifies the set operation to use for a constructive geometry operation.
 */
public enum ELinCGSetOperation {
  /**
   * The intersection of b0 and b1.
   */
  INTERSECTION,
  /**
   * The union of b0 and b1.
   */
  UNION,
  /**
   * The difference between b0 and b1.
   */
  DIFFERENCE,
  /**
   * The symmetric difference of b0 and b1.
   */
  SYMMETRIC_DIFFERENCE
}
