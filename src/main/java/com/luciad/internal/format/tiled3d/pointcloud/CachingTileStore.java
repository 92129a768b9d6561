/*
 * Puts two size-limited caches in front of another `PointCloudStore`: one for decoded point tiles
 * and one for binary tiles, both fed from the delegate on a miss. Writes go only to the point
 * cache as DIRTY records and remove any stale binary entry. `flush` later pushes the dirty point
 * tiles to the delegate, marks them CLEAN and then flushes the delegate. `dispose` runs `flush`
 * and then disposes the delegate.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * A caching decorator for a backing {@link PointCloudStore} implementation. If {@link #writeTile(PointTile)} is called,
 * the tile is written to the cache and written to the backing storage when {@link #flush()} is called.
 */
public class CachingTileStore implements PointCloudStore {
    static final Logger LOG = LoggerFactory.getLogger(CachingTileStore.class);

  final PointCloudStore delegate;
  private final SizeLimitedTileCache tileCache;
  private final SizeLimitedTileCache binaryTileCache;

  /**
   * Construct a caching tile store
   *
   * @param delegate backing tile store
   * @param cacheMemorySize cache size
   */
  public CachingTileStore(PointCloudStore delegate, long cacheMemorySize) {
    this.delegate = delegate;
        // The point cache is handed a reference to this store, unlike the binary cache, which only
        // gets the size limit.
        tileCache = new WritingTileCache(this, cacheMemorySize);
        binaryTileCache = new SizeLimitedTileCache(cacheMemorySize);
  }

  @Override
  public Optional<PointTile> loadPoints(TileIndex tileId) {
    // On a miss a CLEAN record is created even when the delegate has no tile, so the record holds
    // a null tile and the caller gets an empty Optional.
    TileRecord entry = tileCache.computeIfAbsent(tileId, t -> {
      return new TileRecord(TileState.CLEAN, delegate.loadPoints(tileId).orElse(null));
    });
    return Optional.ofNullable(entry.tile);
  }

  @Override
  public Optional<PointTile> loadBytes(TileIndex tileId) {
    TileRecord entry = binaryTileCache.computeIfAbsent(tileId, t -> {
      return new TileRecord(TileState.CLEAN, delegate.loadBytes(tileId).orElse(null));
    });
    return Optional.ofNullable(entry.tile);
  }

  @Override
  public void writeTile(PointTile tile) {
        // The tile is cached as DIRTY and reaches the delegate only on `flush`. Its cached binary
        // form is dropped because it no longer matches the new points.
        tileCache.put(tile.getCoordinate(), new TileRecord(TileState.DIRTY, tile));
        binaryTileCache.remove(tile.getCoordinate());
  }

  @Override
  public void dispose() {
    // `flush` comes first so dirty tiles reach the delegate. The `finally` disposes the delegate
    // even when flushing fails, and an IOException is rethrown unchecked.
    try {
          flush();
    } catch (IOException e) {
      throw new RuntimeException(e);
    } finally {
          delegate.dispose();
    }
  }

  @Override
  public PointCloudMetadata getStoreInfo() {
    return delegate.getStoreInfo();
  }

  @Override
  public void flush() throws IOException {
    long startTime = System.nanoTime();

    // Holding the point cache's monitor for the whole flush keeps entries from being marked CLEAN
    // while other code that locks the same cache modifies it.
    synchronized (tileCache) {
      // Dirty entries are gathered into a list before writing, and only those whose tile has a
      // non-null point view are included.
      List<Map.Entry<TileIndex, TileRecord>> dirtyEntries = tileCache.entrySet().stream()
              .filter(entry -> entry.getValue().state == TileState.DIRTY && entry.getValue().tile.getPoints() != null)
              .collect(Collectors.toList());

      if (!dirtyEntries.isEmpty()) {
              LOG.info("Flushing " + dirtyEntries.size() + " tiles");
        dirtyEntries.forEach(entry -> {
          try {
                      // Order matters: write to the delegate, drop the binary copy, then mark
                      // CLEAN. An IOException is wrapped and stops the loop, so the remaining
                      // entries stay DIRTY.
                      delegate.writeTile(entry.getValue().tile);
                      binaryTileCache.remove(entry.getKey());
            // Replacing the value through the entry relies on the cache's entry set supporting
            // `setValue`.
            entry.setValue(new TileRecord(TileState.CLEAN, entry.getValue().tile));
          } catch (IOException e) {
            throw new RuntimeException(e);
          }
        });
              LOG.info("Flushed " + dirtyEntries.size() + " tiles in " + (System.nanoTime() - startTime) / 1_000_000 + " ms");

        // A check after writing that no qualifying DIRTY record remains in the cache.
        boolean anyMoreDirty = tileCache.values().stream().anyMatch(t -> t.state == TileState.DIRTY && t.tile.getPoints() != null);
        if (anyMoreDirty) {
          throw new RuntimeException("All tiles should be flushed");
        }
      }

            // The delegate is flushed even when there was nothing dirty to write.
            delegate.flush();
    }
  }

  @Override
  public ILcdBounds getBounds() {
    return delegate.getBounds();
  }
}
