/*
 * Caches elevation tiles fetched from a tile set and answers samples from them, clamping the level
 * and applying a linear scale and offset. retrieveTile checks the failed and loaded caches first.
 * It then either fetches synchronously or registers a pending request and asks for asynchronous
 * production. TileRequestListener callbacks fill the caches and clear pending entries. After
 * construction, the three caches and the shared lookup key are changed only while holding lock.
 */
package com.luciad.earth.elevation;

import com.luciad.earth.tile2.ExecutionMode;
import com.luciad.earth.tile2.FeatureCoverage;
import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileSet;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.elevation.AbstractTiledElevation;
import com.luciad.internal.earth.tiles.TileIndex3;
import com.luciad.internal.util.LoggingExceptionHandler;
import com.luciad.internal.util.LruCache;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.util.ILcdExceptionHandler;

import java.lang.ref.WeakReference;

class TileCache extends AbstractTiledElevation {

  final TileSetCoverage tileCoverage;

  // Retrieved tiles, failed tiles and pending requests; all three are guarded by "lock".
  final Object lock = new Object();
  /**
   * Not final, because setCacheSize swaps in a copy with a new capacity.
   */
  LruCache<TileIndex3, Tile> tiles;
  /**
   * Tiles whose production failed; lookups return null for these until they are evicted or
   * cleared. Sized at ten times the tile cache, so 640 entries for 64 tiles.
   */
  LruCache<TileIndex3, TileIndex3> failedTiles;
  final LruCache<TileIndex3, TileRequest> pendingRequests;

  private int maxLevel;

  private boolean asyncEnabled;
  private int maxSyncLevel;

  private double scale;
  private double offset;

  private ILcdExceptionHandler exceptionHandler = new LoggingExceptionHandler(CachedElevationModel.LOGGER, "Exception occurred during tile retrieval");

  // Listeners handed to the tile set only hold this cache weakly.
  private final WeakReference<TileCache> selfRef = new WeakReference<TileCache>(this);

  public TileCache(TileSet aTileSet, TileSetCoverage aCoverage, FeatureCoverage aElevationSource, ILcdGeoReference aGeoReference, int aCacheSize, double aScale, double aOffset) {
    super(aTileSet, aCoverage, aElevationSource, aGeoReference);
    tileCoverage = aCoverage;
    tiles = new LruCache<TileIndex3, Tile>(aCacheSize);
    failedTiles = new LruCache<TileIndex3, TileIndex3>(aCacheSize * 10);
    pendingRequests = new PendingRequestMap(this, aCacheSize);

    maxLevel = getTileSet().getLevelCount() - 1;

    asyncEnabled = false;
    maxSyncLevel = maxLevel;

    scale = aScale;
    offset = aOffset;
  }

  public int getCacheSize() {
    return tiles.getCapacity();
  }

  public void setCacheSize(int aCacheSize) {
    if (aCacheSize < 0) {
      throw new IllegalArgumentException("Invalid cache size [" + aCacheSize + "]");
    }

    // Existing entries are carried over into the newly sized caches instead of being dropped.
    synchronized (lock) {
      LruCache<TileIndex3, Tile> newTiles = new LruCache<TileIndex3, Tile>(aCacheSize);
      newTiles.putAll(tiles);
      tiles = newTiles;

      LruCache<TileIndex3, TileIndex3> newFailedTiles = new LruCache<TileIndex3, TileIndex3>(aCacheSize * 10);
      newFailedTiles.putAll(failedTiles);
      failedTiles = newFailedTiles;
    }
  }

  @Override
  public void clearCache() {
    synchronized (lock) {
      tiles.clear();
      failedTiles.clear();
    }
  }

  public ILcdExceptionHandler getExceptionHandler() {
    return exceptionHandler;
  }

  public void setExceptionHandler(ILcdExceptionHandler aExceptionHandler) {
    if (exceptionHandler == null) {
      throw new NullPointerException();
    }

    exceptionHandler = aExceptionHandler;
  }

  public double getOffset() {
    return offset;
  }

  public void setOffset(double aOffset) {
    offset = aOffset;
  }

  public double getScale() {
    return scale;
  }

  public void setScale(double aScale) {
    scale = aScale;
  }

  public int getMaxLevel() {
    return maxLevel;
  }

  public void setMaxLevel(int aMaxLevel) {
    maxLevel = aMaxLevel;
  }

  public boolean isAsyncEnabled() {
    return asyncEnabled;
  }

  public void setAsyncEnabled(boolean aEnabled) {
    asyncEnabled = aEnabled;
  }

  public int getMaxSyncLevel() {
    return maxSyncLevel;
  }

  public void setMaxSyncLevel(int aMaxSyncLevel) {
    maxSyncLevel = aMaxSyncLevel;
  }

  @Override
  protected double sampleElevation(double x, double y, int aLevel) {
    // Requests deeper than maxLevel are answered from maxLevel, and the raw sample is then mapped
    // linearly: a sample of 100 with scale 2 and offset 5 gives 205.
    double sample = super.sampleElevation(x, y, Math.min(maxLevel, aLevel));
    return offset + sample * scale;
  }

  /**
   * Reusable lookup key that is mutated only inside the lock; retrieveTile stores a copy in
   * pendingRequests so that later mutation cannot alter a stored key.
   */
  private final TileIndex3 key = new TileIndex3();

  @Override
  protected Tile retrieveTile(int aLevel, long aColumn, long aRow) {

    // The fetch is asynchronous when async is enabled or the level is deeper than maxSyncLevel;
    // with maxSyncLevel 3, level 4 goes async.
    boolean async = asyncEnabled || aLevel > maxSyncLevel;
    TileRequest request = null;
    synchronized (lock) {
      key.setCoordinates(aLevel, aColumn, aRow);
      // A recorded failure takes priority over any cached tile and returns null without issuing a
      // new request.
      boolean failed = failedTiles.get(key) != null;
      Tile tile = failed ? null : tiles.get(key);
      if (failed || tile != null) {
        // Return this, either null or an actual tile.
        return tile;
      }

      if (async) {
        // Only the first caller for a tile creates a request; later callers continue with request
        // still null.
        if (!pendingRequests.containsKey(key)) {
          TileRequestListener listener = new TileRequestListener(selfRef);
          request = new TileRequest(aLevel, aColumn, aRow, listener);
          listener.setRequest(request);
          pendingRequests.put(key.copy(), request);
        }
      }
    }

    if (async) {
      if (request != null) {
        // This call is made outside the lock, so production does not block other cache users. If
        // the tile set delivers the tile during the call, the listener already holds it and it is
        // returned; otherwise null is returned until a later lookup finds the tile in the cache.
        getTileSet().produceTile(tileCoverage, aLevel, aColumn, aRow, getGeoReference(), CoverageLookup.ELEVATION_FORMAT, ExecutionMode.PREFER_ASYNCHRONOUS, request.listener, null);
        return request.listener.getResult();
      } else {
        // A request already exists for this tile.
        return null;
      }
    } else {
      // Produce the tile synchronously.
      TileRequestListener listener = new TileRequestListener(selfRef);
      // This listener has no request attached, so its callbacks update the caches without touching
      // pendingRequests.
      getTileSet().produceTile(tileCoverage, aLevel, aColumn, aRow, getGeoReference(), CoverageLookup.ELEVATION_FORMAT, ExecutionMode.FORCE_SYNCHRONOUS, listener, null);
      return listener.getResult();
    }
  }


}
