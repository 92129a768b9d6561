package com.luciad.internal.format.ifc.ifc4x3;

/**
 * IfcSurfaceSide indicates a side of or directly on a surface (or a portion
 * thereof).
 */
public enum ELinIfcSurfaceSide {
  /**
   * Indicates both sides of a surface.
   */
  BOTH,
  /**
   * Indicates a side in the negative direction of a surface's normal.
   */
  NEGATIVE,
  /**
   * Indicates a side in the positive direction of a surface's normal.
   */
  POSITIVE
}
