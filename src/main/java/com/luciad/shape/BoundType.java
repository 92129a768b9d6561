package com.luciad.shape;

/**
 * Enumeration for specifying different bound types for shapes and shape based objects
 * when interpreted in a temporal context.
 */
public enum BoundType {
  /**
   * The object is temporally constrained.
   */
  BOUNDED,
  /**
   * The object has no defined begin or end time.
   */
  UNBOUNDED,
  /**
   * The object has no defined bound type.
   */
  UNDEFINED;
}
