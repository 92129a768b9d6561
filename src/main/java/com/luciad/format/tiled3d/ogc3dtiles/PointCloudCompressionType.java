/*
 * Public two-value choice of point compression, kept separate from the mesh compression enum.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

/**
 * How the points of a 3D Tiles point cloud are compressed: not at all, or with Draco.
 */
public enum PointCloudCompressionType {
  NONE,
  DRACO
}
