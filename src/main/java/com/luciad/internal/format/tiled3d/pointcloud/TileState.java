package com.luciad.internal.format.tiled3d.pointcloud;

/**
 * Whether a cached tile still has to be written to the backing store (DIRTY) or not (CLEAN).
 */
enum TileState {
  CLEAN,
  DIRTY
}
