package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.view.rendering.pointcloud.model.PointCloud;

import java.util.Optional;

/**
 * Tile whose payload is the decoded PointCloud. Its size is an estimate, not an exact byte count.
 */
class PointCloudPointTile extends PointCloudTile<PointCloud> {

  PointCloudPointTile(PointCloudStore store, TileIndex cell,
                      TiledObject<PointCloud> parent) {
    super(store, cell, parent);
  }

  @Override
  protected Optional<PointTile> loadTile(TileIndex coordinate) {
    return getStore().loadPoints(coordinate);
  }

  /**
   * Returns the tile's own PointCloud instance as the payload.
   */
  protected PointCloud toPoints(PointTile tile) {
    return tile.getPoints();
  }

  @Override
  protected PointCloudTile<PointCloud> createChild(PointCloudStore store, TileIndex cell) {
    return createPointTile(store, cell, this);
  }

  @Override
  protected long sizeOf(PointTile pointTile) {
    return PointTileIterables.estimateByteSize(pointTile);
  }

  @Override
  protected PointCloud payloadOf(PointTile point) {
    return toPoints(point);
  }
}
