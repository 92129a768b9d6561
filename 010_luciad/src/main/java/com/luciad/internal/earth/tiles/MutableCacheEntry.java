/*
 * Mutable bookkeeping behind a cache entry: a creation time and last-used value that never
 * decrease, plus a stale flag that makes the wrapped tile count as outdated.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.Tile;
import com.luciad.internal.earth.tile.TileWrapper;

class MutableCacheEntry extends TileWrapper implements CacheEntry {

  private boolean stale = false;

  private long created;
  private long lastUsed;

  public MutableCacheEntry(Tile aDelegateTile, long aCreated, long aLastUsed) {
    super(aDelegateTile);
    created = aCreated;
    lastUsed = aLastUsed;
  }

  @Override
  public long getLastUsed() {
    return lastUsed;
  }

  @Override
  public void updateLastUsed(long aLastUsed) {
    // Taking the maximum keeps the value from going back: with lastUsed 5, updateLastUsed(3)
    // leaves 5.
    lastUsed = Math.max( lastUsed, aLastUsed );
  }

  @Override
  public long getCreated() {
    return created;
  }

  @Override
  public void updateCreated(long aCreated) {
    created = Math.max( created, aCreated );
  }

  @Override
  public void markStale() {
    stale = true;
  }

  @Override
  public void markFresh() {
    stale = false;
  }

  @Override
  public boolean hasData() {
    // Identity check against the cache's empty-tile sentinel.
    return getOriginalTile() != TileCache.EMPTY_ENTRY;
  }

  @Override
  public boolean isOutdated() {
    return stale || super.isOutdated();
  }
}
