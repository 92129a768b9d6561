/*
 * Supplies tile reading and writing on top of byte streams that subclasses open per tile index.
 * Reads first ask the TileEncoder for a tile it still holds, then open the stream, read a one-byte
 * child-octant mask and either decode the rest into points or keep it as raw bytes. Writes,
 * flushes and disposal go through the TileEncoder and only when the store was opened writable. The
 * statistics listener counts created and replaced tiles, which isDirty, dispose and
 * takeNewTileCount read.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.io.TLcdIOUtil;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Optional;

/**
 * Base class for a tile store
 */
public abstract class AbstractTileStore implements PointCloudStore {
  protected static final Logger log = LoggerFactory.getLogger(AbstractTileStore.class);
  private static final int headerLength = 4;
  protected static final int maxTileSize = 85 * 24;

  final PointTileCodec tileFactory;

  /**
   * Pending tiles are claimed from here before the stream is read, so a tile written but not yet
   * stored can still be loaded.
   */
  protected TileEncoder cache;

  public final TileStatisticsListener stats = new TileStatisticsListener(this);
  /**
   * How many created tiles takeNewTileCount has already reported.
   */
  private int lastReportedCount;
  private boolean writable;

  public AbstractTileStore(PointTileCodec aTileFactory, boolean aWritable) {
    writable = aWritable;
    cache = new TileEncoder(this, new TLcdLonLatHeightBounds(), 0);
    tileFactory = aTileFactory;
  }

  @Override
  public Optional<PointTile> loadPoints(TileIndex aKey) {
    try {
      Optional<PointTile> cached = cache.claim(aKey);
      if (cached.isPresent()) return cached;
      return loadTile(aKey);
    } catch (InterruptedException aE) {
      return Optional.empty();
    }
  }

  private Optional<PointTile> loadTile(TileIndex aKey) {
    try {
      Optional<InputStream> tile = openStream(aKey);
      if (tile.isPresent()) {
        InputStream stream = tile.get();
        // The first byte is the child mask; the decoder receives the stream positioned just after
        // it.
        EnumSet<Octant> children = Octant.fromMask(stream.read());
        // The resolution estimate depends on whether the tile is a leaf, that is, has no children.
        double defaultResolution = TLinOctreeUtil.estimateResolution(children.isEmpty(), aKey, this);
        PointTile result = tileFactory.decode(aKey, stream, defaultResolution);
        // The decoded tile's modes are filled from the mask, so callers see which child octants
        // exist.
        result.getModes().addAll(children);
        return Optional.of(result);
      } else {
        return Optional.empty();
      }
    } catch (IOException e) {
      log.error("Retrieval of tile " + aKey + " failed: " + e.getMessage(), e);
      return Optional.empty();
    }
  }

  @Override
  public Optional<PointTile> loadBytes(TileIndex aKey) {
    try {
      Optional<InputStream> tile = openStream(aKey);
      if (tile.isPresent()) {
        try (InputStream stream = tile.get()) {
          EnumSet<Octant> children = Octant.fromMask(stream.read());
          return Optional.of(new RawTile(aKey, TLcdIOUtil.toByteArray(stream), children));
        }
      } else {
        return Optional.empty();
      }
    } catch (IOException e) {
      log.error("Retrieval of tile " + aKey + " failed: " + e.getMessage(), e);
      return Optional.empty();
    }
  }

  protected abstract Optional<InputStream> openStream(TileIndex key);

  public abstract void fillTile(TileIndex key, ByteArrayOutputStream result);

  @Override
  public void writeTile(PointTile data) throws IOException {
    if (writable) {
      cache.enqueue(data);
    } else {
      throw new IllegalArgumentException("Cannot store tiles in a read-only tile store");
    }
  }

  @Override
  public void flush() throws IOException {
    // Does nothing for a read-only store.
    if (writable) {
      cache.flush();
    }

  }

  @Override
  public void dispose() {
    // Disposes the encoder and logs the created and replaced counts, only for writable stores.
    if (writable) {
      try {
        cache.dispose();
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      log.info("Tiles created: " + stats.createdCount + ". Tiles replaced: " + stats.replacedCount);
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return cache.getBounds();
  }

  /**
   * Whether tiles were created or replaced in this store since it was opened.
   */
  protected boolean isDirty() {
    return writable && stats.createdCount + stats.replacedCount > 0;
  }

  public boolean isWritable() {
    return writable;
  }

  protected String cacheKey(TileIndex aKey) {
    // Joins level, column, row and depth, so level 3, column 5, row 2, depth 1 gives
    // "3:_:5:_:2:_:1".
    final String delimiter = ":_:";
    return (new StringBuilder(String.valueOf(aKey.getLevel())))
            .append(delimiter)
            .append(aKey.getColumn())
            .append(delimiter)
            .append(aKey.getRow())
            .append(delimiter)
            .append(aKey.getDepth())
            .toString();
  }

  /**
   * Returns tiles created since the previous call: with createdCount 10 then 14, successive calls
   * return 10 and then 4.
   */
  protected int takeNewTileCount() {
    int result = stats.createdCount - lastReportedCount;
    lastReportedCount = stats.createdCount;
    return result;
  }

}
