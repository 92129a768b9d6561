/*
 * Hands out one process-wide, byte-bounded LRU cache sized from two integer system properties. It
 * rebuilds that cache whenever the garbage collector has cleared the soft reference that holds it.
 */
package com.luciad.internal.imaging.cache;

import com.luciad.band.ImageBase;
import com.luciad.internal.SystemProperty;
import com.luciad.internal.util.cache.ByteLruCache;
import com.luciad.internal.util.cache.SizedCache;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.lang.ref.SoftReference;

public class CacheProvider {

  private static Logger sLogger = LoggerFactory.getLogger(ImageBase.class);

  private static final SystemProperty<Integer> maxEntriesProperty = SystemProperty.ofInteger("com.luciad.imaging.maxCacheEntries", -1, sLogger);
  private static final SystemProperty<Integer> maxSizeProperty = SystemProperty.ofInteger("com.luciad.imaging.maxCacheSize", 64, sLogger);

  private CacheProvider() {
  }

  private static SoftReference<ByteLruCache> cachedInstance; // Softly referenced, so the GC may clear the cache

  /**
   * Synchronized so that concurrent callers share one instance. If the soft reference was cleared,
   * a new empty cache replaces it, while earlier holders keep the old one.
   */
  public synchronized static SizedCache getSharedCache() {
    ByteLruCache instance = null;
    if (cachedInstance != null) {
      instance = cachedInstance.get();
    }
    if (instance == null) {
      final int maxCacheSize = maxSizeProperty.getValue().intValue();
      final int maxCacheEntries = maxEntriesProperty.getValue().intValue();
      // The size property is in megabytes, and the long factors keep the product from overflowing
      // int; for example, the default 64 gives 67,108,864 bytes.
      instance = new ByteLruCache(maxCacheSize * 1024L * 1024L, maxCacheEntries, sLogger);
      cachedInstance = new SoftReference<ByteLruCache>(instance);
      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Initialized imaging cache: max cache size = " + maxCacheSize + " Mb, max cache entries = " + maxCacheEntries + " " +
                      "(configure with -D" + maxSizeProperty.getKey() + "=100 for example)");
      }
    }
    return instance;
  }

}
