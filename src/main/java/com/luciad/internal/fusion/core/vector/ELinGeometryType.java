package com.luciad.internal.fusion.core.vector;

/**
 * Enum indicating the geometry type of a LIN geometry.
 *
 */
public enum ELinGeometryType {
  /**
   * Reordering constants changes ordinal() values and values() order.
   */
  NODE,
  EDGE,
  FACE,
  TEXT
}
