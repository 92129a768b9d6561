package com.luciad.internal.border;

/**
 * Mode for the quadratic error simplification algorithm.
 */
public enum ErrorPointMode {
  MINIMAL_ERROR_ENDPOINT,
  /**
   * Default in QuadricSimplifierBuilder, and the mode MeshSimplifier2 sets.
   */
  MINIMAL_ERROR_CALCULATED_POINT,
}
