package com.luciad.tiled3d.processor;

/**
 * Specifies the simplification method that will be used to reduce the number of polygons in each 3D Tiles tile's content.
 */
public enum SimplificationMethod {

  /**
   * Use quadric edge collapse to simplify the meshes.
   */
  QUADRIC_EDGE_COLLAPSE,

  /**
   * Use clustering to simplify the meshes.
   */
  CLUSTERING,

  /**
   * Drop small parts to simplify the meshes.
   */
  DROP_SMALL_PARTS
}
