/*
 * Public two-value choice of mesh compression, with no fields or behaviour.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

/**
 * How the meshes of a 3D Tiles dataset are compressed: not at all, or with Draco.
 */
public enum CompressionType {
  NONE,
  DRACO
}
