/*
 * Caches tile records with a byte budget computed from estimated tile sizes. All access goes
 * through synchronized methods, and the byte total is recounted when a new key arrives or after
 * many updates of existing keys, rather than on every put.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileIndex;
import com.luciad.internal.util.EvictingCache;

class SizeLimitedTileCache extends EvictingCache<TileIndex, TileRecord> {
  private final long maxBytes;
  private long currentBytes;
  /**
   * Counts puts of existing keys since the last full recount.
   */
  private long putsSinceRecount;

  SizeLimitedTileCache(long aMaxBytes) {
    super(1000);
    maxBytes = aMaxBytes;
    currentBytes = 0;
    putsSinceRecount = 0;
  }

  protected synchronized boolean isOverBudget() {
    // Strictly greater, so a total equal to the budget is still within it.
    return currentBytes > maxBytes;
  }

  //for safe type conversion
  @SuppressWarnings("SuspiciousMethodCalls")
  public synchronized TileRecord getTile(Object aKey) {
    return super.get(aKey);
  }

  public synchronized TileRecord putTile(TileIndex aKey, TileRecord aVal) {
    // The recount runs before the new value is stored, so it covers the entries already present;
    // more than 100000 updates of existing keys also force one.
    if (!containsKey(aKey) || putsSinceRecount > 100000) {
      currentBytes = totalBytes();
      putsSinceRecount = 0;
    } else {
      putsSinceRecount++;
    }
    return super.put(aKey, aVal);
  }

  private long totalBytes() {
    long total = 0;
    for (TileRecord value : values()) {
      // Records without a tile add nothing to the total.
      if (value.tile != null) total += sizeOf(value);
    }
    return total;
  }

  private static long sizeOf(TileRecord aValue) {
    return TLinOctreeUtil.estimateByteSize(aValue.tile);
  }

  @Override
  public TileRecord put(TileIndex aKey, TileRecord aValue) {
    return putTile(aKey, aValue);
  }

  @Override
  public TileRecord get(Object aO) {
    return getTile(aO);
  }

  /**
   * Evicted entries are dropped.
   */
  @Override
  protected void entryRemoved(Object aKey, Object aValue) {
    CachingTileStore.LOG.trace("Evicted " + aKey);
  }
}
