/*
 * Package-private, so only code in this package can name a tileset's content kind.
 */
package com.luciad.format.tiled3d.ogc3dtiles;

/**
 * The kind of content of a 3D Tiles tileset, chosen from the payload of its first renderable tile:
 * meshes (b3dm, glb), point clouds (pnts), or unknown when no tile holds either.
 */
enum ModelType {
  MESH,
  POINTCLOUD,
  UNKNOWN
}
