package com.luciad.internal.format.tiled3d.pointcloud;

import com.luciad.fusion.tiling.TileCoordinate;
import com.luciad.internal.util.EvictingCache;

class SizeLimitedTileCache extends EvictingCache<TileCoordinate, TileRecord> {
  private final long maxBytes;
  private long currentBytes;
  private long putsSinceRecount;

  SizeLimitedTileCache(long aMaxBytes) {
    super(1000);
    maxBytes = aMaxBytes;
    currentBytes = 0;
    putsSinceRecount = 0;
  }

  protected synchronized boolean isOverBudget() {
    return currentBytes > maxBytes;
  }

  //for safe type conversion
  @SuppressWarnings("SuspiciousMethodCalls")
  public synchronized TileRecord getTile(Object aKey) {
    return super.get(aKey);
  }

  public synchronized TileRecord putTile(TileCoordinate aKey, TileRecord aVal) {
    // A full recount runs for every new key and after more than 100000 replacements. Replacements
    // in between leave currentBytes unchanged. The recount runs before the put, so the entry being
    // put is not counted until the next recount.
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
      // Records without a tile count as zero bytes.
      if (value.tile != null) total += sizeOf(value);
    }
    return total;
  }

  private static long sizeOf(TileRecord aValue) {
    return PointTileIterables.estimateByteSize(aValue.tile);
  }

  //used to allow safe implicit type conversion
  @SuppressWarnings("unchecked")
  @Override
  public Object put(Object aKey, Object aValue) {
    return putTile((TileCoordinate) aKey, (TileRecord) aValue);
  }

  @Override
  public Object get(Object aO) {
    return getTile(aO);
  }
}
