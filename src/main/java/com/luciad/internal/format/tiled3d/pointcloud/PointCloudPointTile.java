/*
 * Tile node whose payload is the decoded point cloud of a point tile. It loads through the store's
 * point loader, estimates its in-memory size with TLinOctreeUtil, and creates children of the same
 * kind with itself as parent.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.tile.TiledObject;
import com.luciad.internal.view.lightspeed.layer.plots.ILinPointCloud;

import java.util.Optional;

class PointCloudPointTile extends PointCloudTile<ILinPointCloud> {

  PointCloudPointTile(PointCloudStore store, TileIndex cell,
                      TiledObject<ILinPointCloud> parent) {
    super(store, cell, parent);
  }

  @Override
  protected Optional<PointTile> loadTile(TileIndex coordinate) {
    return getStore().loadPoints(coordinate);
  }

  protected ILinPointCloud toPoints(PointTile tile) {
    return tile.getPoints();
  }

  @Override
  protected PointCloudTile<ILinPointCloud> createChild(PointCloudStore store, TileIndex cell) {
    return createPointTile(store, cell, this);
  }

  @Override
  protected long sizeOf(PointTile pointTile) {
    // Decoded points have no byte array to measure, so the size is an estimate rather than an
    // exact count.
    return TLinOctreeUtil.estimateByteSize(pointTile);
  }

  @Override
  protected ILinPointCloud payloadOf(PointTile point) {
    return toPoints(point);
  }
}
