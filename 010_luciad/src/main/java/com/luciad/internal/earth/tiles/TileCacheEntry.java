package com.luciad.internal.earth.tiles;

import com.luciad.earth.tile2.Tile;
import com.luciad.internal.earth.tile.TileWrapper;

/**
 * Wrapper class for the tiles kept by the tile cache effects.
 */
public class TileCacheEntry extends TileWrapper implements CacheEntry {
  /**
   * Creates a new cache entry.
   *
   * @param aTile    The tile to wrap.
   * @param aCreated The time in millis when this cache entry was created.
   * @param aLastUsed The cache generation of the last use.
   */
  public TileCacheEntry(Tile aTile, long aCreated, long aLastUsed) {
    // Cache state lives in a MutableCacheEntry that becomes this wrapper's underlying tile. All
    // CacheEntry methods delegate to it.
    super(aTile, new MutableCacheEntry(aTile.getUnderlyingTile(), aCreated, aLastUsed));
  }

  /**
   * Assumes the underlying tile is the MutableCacheEntry given to the superclass constructor.
   */
  private MutableCacheEntry getEntry() {
    return (MutableCacheEntry) super.getUnderlyingTile();
  }

  @Override
  public long getLastUsed() {
    return getEntry().getLastUsed();
  }

  @Override
  public void updateLastUsed(long aLastUsed) {
    getEntry().updateLastUsed(aLastUsed);
  }

  @Override
  public long getCreated() {
    return getEntry().getCreated();
  }

  @Override
  public void updateCreated(long aCreated) {
    getEntry().updateCreated(aCreated);
  }

  @Override
  public void markFresh() {
    getEntry().markFresh();
  }

  @Override
  public void markStale() {
    getEntry().markStale();
  }

  @Override
  public boolean hasData() {
    return getEntry().hasData();
  }

  @Override
  public boolean isOutdated() {
    return getEntry().isOutdated();
  }
}
