/*
 * Lazily builds and hands out one memory-limited cache for imaging code, sized from two system
 * properties. The cache is held only through a SoftReference, so once no caller holds it strongly
 * the garbage collector may reclaim it under memory pressure. The next getInstance call then
 * builds a fresh, empty cache.
 */
package com.luciad.internal.imaging.cache;

import com.luciad.imaging.ALcdImage;
import com.luciad.internal.TLinSystemProperty;
import com.luciad.internal.util.cache.ILinMemoryLimitedCache;
import com.luciad.internal.util.cache.TLinMemoryLimitedCache;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.SoftReference;

/**
 * <p>
 * A shared cache for imaging components.
 * </p>
 * <p>
 * The cache size is constrained with these properties:<br/>
 * <b>com.luciad.imaging.maxCacheEntries</b>: max number of cache entries (default = -1)
 * <b>com.luciad.imaging.maxCacheSize</b>: max cache size in MB (default = 64)
 * </p>
 */
public class TLinSharedImageCache {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ALcdImage.class);

  private static final TLinSystemProperty<Integer> maxCacheEntriesProperty = TLinSystemProperty.getInt(
      "com.luciad.imaging.maxCacheEntries", -1, sLogger
  );

  private static final TLinSystemProperty<Integer> maxCacheSizeProperty = TLinSystemProperty.getInt(
      "com.luciad.imaging.maxCacheSize", 64, sLogger
  );

  private static SoftReference<TLinMemoryLimitedCache> cacheRef;

  private TLinSharedImageCache() {
  }

  /**
   * Synchronized so that concurrent first calls create only one cache; the local variable holds
   * the new cache strongly until it is returned.
   */
  public synchronized static ILinMemoryLimitedCache getInstance() {
    TLinMemoryLimitedCache cache = cacheRef != null ? cacheRef.get() : null;
    if (cache == null) {
      int maxCacheSize = maxCacheSizeProperty.getValue();
      int maxCacheEntries = maxCacheEntriesProperty.getValue();

      // Megabytes are converted to bytes in long arithmetic: the default 64 gives 67,108,864
      // bytes, and a setting such as 4096 would overflow an int.
      cache = new TLinMemoryLimitedCache(maxCacheSize * 1024L * 1024L, maxCacheEntries, sLogger);
      cacheRef = new SoftReference<TLinMemoryLimitedCache>(cache);

      if (sLogger.isDebugEnabled()) {
        sLogger.debug("Initialized imaging cache: " +
                      "max cache size = " + maxCacheSize + " Mb" +
                      ", max cache entries = " + maxCacheEntries +
                      " (configure with -D" + maxCacheSizeProperty.getKey() + "=100 for example)");
      }
    }
    return cache;
  }
}
