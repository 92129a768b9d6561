/*
 * Pairs a cached tile with its state; both references are final once built.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

final class TileRecord {
  final TileState state;
  final PointTile tile;

  TileRecord(TileState aState, PointTile aTile) {
    state = aState;
    tile = aTile;
  }
}
