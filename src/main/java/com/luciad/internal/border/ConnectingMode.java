package com.luciad.internal.border;

/**
 * Specifies different handlings of gaps between patches of a mesh.
 */
public enum ConnectingMode {
  /**
   * NONE is both the builder default and the mode MeshSimplifier2 sets.
   */
  NONE, GAP_FILLING, PART_CONNECTING
}
