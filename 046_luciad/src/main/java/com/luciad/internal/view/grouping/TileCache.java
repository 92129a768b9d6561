/*
 * Caches per-tile object collections behind soft references in an access-ordered LinkedHashMap,
 * and keeps a running element count that putTile uses to trim the cache. Once the count passes
 * 200000, putTile first drops entries whose collections the garbage collector has cleared and
 * recounts the rest. It then removes least recently accessed entries until at most 100000 elements
 * remain. Every public method except toString synchronizes on the instance, and the lookup, miss
 * and eviction counters feed the toString text used for logging.
 */
package com.luciad.internal.view.grouping;

import com.luciad.internal.util.RatioFormatter;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Global cache of tile contents, held by soft references and purged once it holds too many elements.
 */
final class TileCache {
  /**
   * The third argument true gives access order, so get moves a key to the end and the first key in
   * iteration is the least recently used; the purge loop relies on this.
   */
  private final Map<TileKey, Reference<Collection<Object>>> tiles = new LinkedHashMap<TileKey, Reference<Collection<Object>>>(100, .75f, true);
  private int elementCount = 0;
  
  private long lookupCount = 0;
  private long missCount = 0;
  private long gcEvictCount = 0;
  private long purgeEvictCount = 0;

  public synchronized void evictTile(TileKey tileKey) {
    tiles.remove(tileKey);
  }

  public synchronized Collection<Object> getTile(TileKey tileKey) {
    Reference<Collection<Object>> ref = tiles.get(tileKey);
    ++lookupCount;
    if (ref == null || ref.get() == null) {
      ++missCount;
      return null;
    }
    return ref.get();
  }

  public synchronized void putTile(TileKey tileKey, Collection<Object> objects) {
    // put returns the previous reference, so only a new key adds to elementCount; replacing an
    // existing key leaves the count as it was.
    if (tiles.put(tileKey, new SoftReference<Collection<Object>>(objects)) == null) {
      elementCount += objects.size();
    }

    int maxElementCount = 200000;
    int oldSize = tiles.size();
    int oldElementCount = elementCount;
    if (elementCount > maxElementCount) {
      // Cache too big; do some cleanup...
      elementCount = 0;
      // First, remove all the cached tiles that have already been gc-ed...
      for (Iterator<Map.Entry<TileKey, Reference<Collection<Object>>>> iter = tiles.entrySet().iterator(); iter.hasNext(); ) {
        Map.Entry<TileKey, Reference<Collection<Object>>> entry = iter.next();
        Collection<Object> collection = entry.getValue().get();
        if (collection == null) {
          gcEvictCount++;
          iter.remove();
        } else {
          elementCount += collection.size();
        }
      }
      
      // Halving target: with 250000 elements still reachable after the sweep, head entries are
      // removed until the count is 100000 or less; the isEmpty check ends the loop when nothing is
      // left.
      while (elementCount > maxElementCount / 2 && !tiles.isEmpty()) {
        // Now, remove entries as long as the cache is too big
        tiles.keySet().stream().findFirst().ifPresent(key -> {
          Collection<Object> collection = tiles.remove(key).get();
          // A head entry whose collection the GC cleared after the sweep subtracts nothing.
          elementCount -= (collection == null) ? 0 : collection.size();
        });
        purgeEvictCount ++;
      }
    }
    
    // Logs only when this call removed entries.
    if (oldSize != tiles.size()) {
      ScaleRangePaintGroupingStrategy.logger.debug("GlobalTileCache: purge from " + oldSize + "/" + oldElementCount + " to " + toString());
    }
  }

  public synchronized void logStats() {
    ScaleRangePaintGroupingStrategy.logger.trace(toString());
  }
  
  public synchronized void removeByOwner(Object strategyID) {
    // Owner match is by reference identity on layerKey, not by equals.
    tiles.keySet().removeIf(key -> (key.layerKey == strategyID));
  }

  @Override
  public String toString() {
    return "GlobalTileCache[" + tiles.size() + " tiles, " + elementCount + " elements, " + RatioFormatter.formatRatio(missCount, lookupCount, 1) + " misses ("
           + gcEvictCount + " evicts by GC, " + purgeEvictCount + " evicts by purge]";
  }
}
