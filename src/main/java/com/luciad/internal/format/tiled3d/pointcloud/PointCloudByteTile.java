/*
 * Tile node whose payload is the encoded byte array of a point tile. It loads through the store's
 * byte loader, reports the array length as its size, and creates children of the same kind with
 * itself as parent.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.tile.TiledObject;

import java.util.Optional;

class PointCloudByteTile extends PointCloudTile<byte[]> {

  PointCloudByteTile(PointCloudStore store, TileIndex cell, TiledObject<byte[]> parent) {
    super(store, cell, parent);
  }

  @Override
  protected PointCloudTile<byte[]> createChild(PointCloudStore store, TileIndex cell) {
    return createByteTile(store, cell, this);
  }

  @Override
  protected long sizeOf(PointTile pointTile) {
    return pointTile.getBytes().length;
  }

  @Override
  protected Optional<PointTile> loadTile(TileIndex coordinate) {
    return getStore().loadBytes(coordinate);
  }

  protected byte[] toBytes(PointTile point) {
    return point.getBytes();
  }

  @Override
  protected byte[] payloadOf(PointTile point) {
    return toBytes(point);
  }
}
