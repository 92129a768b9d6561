package com.luciad.model;

/**
 * Helper type to get a basic understanding of the type of the model.
 */
public enum ModelKind {
  RASTER,
  VECTOR,
  MESH,
  POINT_CLOUD,
  PANORAMA,
  /**
   * New constants added before UNKNOWN shift its ordinal.
   */
  UNKNOWN;
}
