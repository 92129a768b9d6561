/*
 * Wraps a caller's tile listener for one cache request. When the parent tile set delivers a tile
 * or reports a failure, the result is first stored in the cache through storeTile or storeFailure.
 * The caller is then told about the stored entry rather than the raw tile. It receives tileReady
 * when that entry exists and has data, and tileFailed with the requested tile's coordinates
 * otherwise.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.Tile;
import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.tile2.TileListener;
import com.luciad.earth.tile2.TileSetCoverage;
import com.luciad.reference.ILcdGeoReference;

/**
 * This class associates a cache entry with the listener for that tile.
 */
class CacheTileListener implements TileListener {
  // Equality only depends on the wrapped listener, so that a new wrapper around the same listener
  // matches the one given earlier to the parent tile set (e.g. when cancelling).

  private final TileId tileId;
  private final TileListener listener;
  private final long requestedAt;
  /**
   * Holds the cache generation at request time; storeTile marks the stored entry stale if an
   * invalidation has moved the generation on since then.
   */
  private long cachedAt;
  /**
   * The entry being refreshed, or null for a plain request; storeTile hands it back unchanged when
   * the new result is the same tile.
   */
  private final CacheEntry staleEntry;
  final TileCache cache;

  public CacheTileListener(TileCache aCache, TileId aTileId, TileListener aListener, long aRequestTime, long aGeneration, CacheEntry aStaleEntry) {
    cache = aCache;
    tileId = aTileId;
    listener = aListener;
    requestedAt = aRequestTime;
    cachedAt = aGeneration;
    staleEntry = aStaleEntry;
  }

  @Override
  public void tileReady(Tile aTile, Object aRequestData) {
    CacheEntry entry = cache.storeTile(tileId, aTile, aRequestData, requestedAt, cachedAt, staleEntry);
    notifyListener(entry, aRequestData, null, null);
  }

  @Override
  public void tileFailed(int aLevel, long aTileX, long aTileY, TileSetCoverage aCoverage, ILcdGeoReference aGeoReference,
                         TileDescriptor aPolicy, Object aRequestData, String aReason, Exception aException) {
    // Without an exception the failure means an empty tile and is stored as one. With an
    // exception, storeFailure may return a kept expired entry or null, and it calls the exception
    // handler.
    if( aException == null ) {
      CacheEntry entry = cache.storeTile(tileId, null, aRequestData, requestedAt, cachedAt, staleEntry);
      notifyListener(entry, aRequestData, aReason, null);
    } else {
      CacheEntry entry = cache.storeFailure(tileId, requestedAt, cachedAt, aException);
      notifyListener(entry, aRequestData, aReason, aException);
    }
  }

  private void notifyListener( CacheEntry aCacheEntry, Object aRequestData, String aReason, Exception aException ) {
    if (aCacheEntry != null && aCacheEntry.hasData()) {
      listener.tileReady((Tile) aCacheEntry, aRequestData);
    } else {
      listener.tileFailed(tileId.getLevel(), tileId.getTileX(), tileId.getTileY(),
                          tileId.getCoverage(), tileId.getReferenceSystem(), tileId.getPolicy(), aRequestData, aReason,
                          aException);
    }
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    CacheTileListener that = (CacheTileListener) o;

    if (!listener.equals(that.listener)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return listener.hashCode();
  }
}
