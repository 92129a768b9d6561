/*
 * Store interface for point tiles keyed by tile coordinate, giving bounds, loading, writing and
 * disposal.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.ILcdBounded;
import com.luciad.util.Disposable;

import java.io.IOException;
import java.util.Optional;

/**
 * Source and sink of point tiles, looked up by tile coordinate.
 */
public interface PointCloudStore extends ILcdBounded, Disposable {

  /**
   * Used by point tiles, which read their payload through getPoints.
   */
  Optional<PointTile> loadPoints(TileIndex cell);

  /**
   * Used by byte tiles, which read their payload through getBytes.
   */
  Optional<PointTile> loadBytes(TileIndex cell);

  void writeTile(PointTile pointTile) throws IOException;

  void flush() throws IOException;

  @Override
  void dispose();

  /**
   * Closing only disposes.
   */
  @Override
  default void close() {
    dispose();
  }

  PointCloudMetadata getStoreInfo();
}
