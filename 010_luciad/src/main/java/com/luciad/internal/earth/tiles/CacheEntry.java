/*
 * A tile held by the cache, tracking a creation time, a last-used value, a stale mark and whether
 * data is present.
 */
package com.luciad.internal.earth.tiles;

import com.luciad.internal.earth.tile.DerivableTile;

/**
 * Represents a cache entry.
 */
interface CacheEntry extends DerivableTile{
  long getLastUsed();

  void updateLastUsed(long aLastUsed);

  long getCreated();

  void updateCreated(long aCreated);

  void markFresh();

  void markStale();

  boolean hasData();
}
