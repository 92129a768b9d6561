/*
 * Serves point cloud tiles from a PointCloudStore as streams, matching requests for .pnts files
 * whose base name is an octree cell key.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.format.tiled3d.pointcloud.PointCloudStore;
import com.luciad.internal.format.tiled3d.pointcloud.PointTile;
import com.luciad.internal.format.tiled3d.pointcloud.TLinOctreeUtil;
import com.luciad.io.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.zip.InflaterInputStream;

/**
 * {@link TileStreamProvider} implementation for point cloud tiles.
 */
class PointCloudInputProvider implements TileStreamProvider {

  private final PointCloudStore fStore;

  public PointCloudInputProvider(PointCloudStore aStore) {
    fStore = aStore;
  }

  /**
   * Names that are not cell-key .pnts files yield null, while a valid key with no stored tile
   * throws. Stored bytes are returned as-is when the caller accepts compressed data, otherwise
   * they are inflated while read.
   */
  @Override
  public InputStream openStream(String aName, boolean aIsAlreadyCompressed) throws IOException {
    String name = IoUtils.getFileName(aName);
    if (name.endsWith(".pnts")
        && TLinOctreeUtil.isCellKey(name.substring(0, name.length() - ".pnts".length()))) {
      TileIndex key = TLinOctreeUtil.parseCellKey(name);
      Optional<PointTile> point = fStore.loadBytes(key);
      if (point.isPresent()) {
        ByteArrayInputStream data = new ByteArrayInputStream(point.get().getBytes());
        return aIsAlreadyCompressed ? data : new InflaterInputStream(data);
      }
      throw new IOException("Tile " + key + " not found.");
    } else {
      return null;
    }
  }

  @Override
  public void dispose() {
    // Disposing the provider also disposes the store it was given.
    fStore.dispose();
  }
}
