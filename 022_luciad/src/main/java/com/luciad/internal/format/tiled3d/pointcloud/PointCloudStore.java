package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileCoordinate;
import com.luciad.shape.Bounded;
import com.luciad.util.Disposable;

import java.io.IOException;
import java.util.Optional;

/**
 * Source and sink of point tiles, looked up by tile coordinate.
 */
public interface PointCloudStore extends Bounded, Disposable {

  Optional<PointTile> loadPoints(TileCoordinate cell);

  Optional<PointTile> loadBytes(TileCoordinate cell);

  void writeTile(PointTile pointTile) throws IOException;

  void flush() throws IOException;

  @Override
  void dispose();

  @Override
  default void close() {
    dispose();
  }

  PointCloudMetadata getEncoder();
}
