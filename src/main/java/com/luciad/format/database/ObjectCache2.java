/*
 * Puts an ObjectCache in front of an ILcdDatabaseDecoder, so that objects are first looked up in
 * memory by primary key and are fetched from the decoder only when missing. Keys come from a
 * PrimaryFeatureKeyFilter that setPrimaryFeatureIndex builds. That call must come before any add,
 * remove or decode, because keyFunction stays null until then and toCacheKey dereferences it. The
 * decode methods return lazy enumerations wrapped by cacheEnumeration, so each object is put into
 * the cache only when the caller reaches it; objects never iterated are not cached.
 */
package com.luciad.format.database;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.enumeration.TLcdConcatEnumeration;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.enumeration.TLcdMorphedEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class ObjectCache2 {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ObjectCache2.class.getName());

  private ILcdDatabaseDecoder decoder;
  private ObjectCache cache;
  private int primaryFeatureIndex;

  /**
   * Derives the cache key from an object; it is null until setPrimaryFeatureIndex runs.
   */
  private PrimaryFeatureKeyFilter keyFunction;

  /**
   * Creates a new object cache, associated with the given decoder.
   * @param aDatabaseDecoder the database decoder.
   */
  public ObjectCache2(ILcdDatabaseDecoder aDatabaseDecoder, int aMaxCacheSize) {
    decoder = aDatabaseDecoder;
    cache = new ObjectCache(aMaxCacheSize);
  }

  public void setTraceOn(boolean aTraceOn) {
    // sLogger is static, so this replaces the logger for every instance, not only this one.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  public static void setClassTraceOn(boolean aClassTraceOn) {
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setDatabaseDecoder(ILcdDatabaseDecoder aDatabaseDecoder) {
    decoder = aDatabaseDecoder;
  }

  public ILcdDatabaseDecoder getDatabaseDecoder() {
    return decoder;
  }

  public void setMaxCacheSize(int aMaxCacheSize) {
    cache.setMaxSize(aMaxCacheSize);
  }

  public int getMaxCacheSize() {
    return cache.getMaxSize();
  }

  public int getCacheSize() {
    return cache.getSize();
  }

  public void setPrimaryFeatureIndex(int aPrimaryFeatureIndex) {
    primaryFeatureIndex = aPrimaryFeatureIndex;
    // Rebuilds the key function; objects already cached keep the keys that were computed with the
    // previous index.
    keyFunction = new PrimaryFeatureKeyFilter(aPrimaryFeatureIndex);
  }

  public int getPrimaryFeatureIndex() {
    return primaryFeatureIndex;
  }

  public void clearCache() {
    cache.clear();
  }

  public void addToCache(Object aObject) {
    // The key is recomputed from the object, so a later removeFromCache finds the entry only if
    // the object still yields the same key.
    cache.put(toCacheKey(aObject), aObject);
  }

  public void removeFromCache(Object aObject) {
    cache.remove(toCacheKey(aObject));
  }

  /**
   * Returns an enumeration of the objects that correspond to the
   * keys (feature value of primary feature) passed in aQueryKeys.
   *
   * @param aQueryKeys An enumeration of the primary key (feature value of primary feature)
   * of each object that needs to be retrieved.
   */
  public Enumeration decodeObjects(Enumeration aQueryKeys)
      throws IOException {
    // first check if any keys were requested.
    if (!aQueryKeys.hasMoreElements()) {
      // An empty key enumeration returns at once, without touching the cache or the decoder.
      return TLcdEmptyEnumeration.getInstance();
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("decodeObjects: checking cached keys... (cache size = " + cache.getSize() + ")");
    }

    Vector cached_results = new Vector();
    Vector uncached_keys = new Vector();
    // Splits the keys into hits and misses while holding the cache's monitor for the whole scan; a
    // null from get counts as a miss.
    synchronized (cache) {
      while (aQueryKeys.hasMoreElements()) {
        Object query_key = aQueryKeys.nextElement();
        Object query_result = cache.get(query_key);
        if (query_result != null) {
          cached_results.addElement(query_result);
        } else {
          uncached_keys.addElement(query_key);
        }
      }
    }

    if (sLogger.isTraceEnabled()) {
      sLogger.trace("decodeObjects: " + cached_results.size() + " cached keys");
      sLogger.trace("decodeObjects: " + uncached_keys.size() + " uncached keys");
    }

    // The results are not in query-key order: all hits come first, then whatever the decoder
    // returns for the misses. Example: for keys A, B, C with only B cached, the result is B
    // followed by the decoder's results for A and C.
    Enumeration cached = cached_results.elements();
    Enumeration uncached = TLcdEmptyEnumeration.getInstance();

    if (!uncached_keys.isEmpty()) {
      sLogger.trace("decodeObjects: querying uncached keys...", this);
      long start_time = System.currentTimeMillis();
      // All misses go to the decoder together in one call.
      uncached = decoder.decodeObjects(uncached_keys.elements());
      long end_time = System.currentTimeMillis();
      sLogger.trace("decodeObjects: querying uncached keys done in " + (end_time - start_time) + "ms");
    }

    // Cached hits also pass through cacheEnumeration, so they are put into the cache again as they
    // are read.
    return cacheEnumeration(new TLcdConcatEnumeration(cached, uncached));
  }

  public Enumeration decodeAllObjects()
      throws IOException {
    if (sLogger.isTraceEnabled()) {
      sLogger.trace("decodeAllObjects: checking cached keys... (cache size = " + cache.getSize() + ")");
    }
    Vector cached_results = cache.getCachedObjects();

    // More than 256 cached objects switches to one full query with an empty key enumeration. At
    // 256 or fewer, the keys of the cached objects are passed to the decoder and the cached
    // objects are returned ahead of its result. Example: 300 cached takes the first branch, 100
    // takes the second.
    if (cached_results.size() > 256) {
      // many objects are cached: query all objects from the database
      long start_time = 0;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("decodeAllObjects: " + cached_results.size() + " cached keys");
        sLogger.trace("decodeAllObjects: querying all keys...");
        start_time = System.currentTimeMillis();
      }
      Enumeration uncached = decoder.decodeAllObjects(TLcdEmptyEnumeration.getInstance());
      if (sLogger.isTraceEnabled()) {
        long end_time = System.currentTimeMillis();
        sLogger.trace("decodeAllObjects: querying all keys done in " + (end_time - start_time) + "ms");
      }
      // In this branch the cached objects are not added to the result; everything comes from the
      // decoder and is cached again as it is read.
      return cacheEnumeration(uncached);
    } else {
      long start_time = 0;
      if (sLogger.isTraceEnabled()) {
        sLogger.trace("decodeAllObjects: " + cached_results.size() + " cached keys");
        sLogger.trace("decodeAllObjects: querying uncached keys...");
        start_time = System.currentTimeMillis();
      }

      Enumeration cached = cached_results.elements();
      // A second elements() call is needed because the first enumeration is handed to the caller,
      // while this one is consumed to derive keys through keyFunction.
      Enumeration uncached = decoder.decodeAllObjects(
          new TLcdMorphedEnumeration(cached_results.elements(), keyFunction));

      if (sLogger.isTraceEnabled()) {
        long end_time = System.currentTimeMillis();
        sLogger.trace(
            "decodeAllObjects: querying uncached keys done in " + (end_time - start_time) + "ms");
      }

      return cacheEnumeration(new TLcdConcatEnumeration(cached, uncached));
    }
  }

  public Enumeration cacheEnumeration(Enumeration aObjects) {
    // Caching happens in morph, once per element at iteration time, and the object is returned
    // unchanged.
    return new TLcdMorphedEnumeration(aObjects, new ILcdMorphingFunction() {
      @Override
      public Object morph(Object aObject) {
        cache.put(toCacheKey(aObject), aObject);
        return aObject;
      }
    });
  }

  public Enumeration getMostRecent(int aMostRecentCount) {
    // ReadOnlyCachingDatabaseDecoder relies on this to replay the objects of its last window.
    return cache.getMostRecentObjects(aMostRecentCount).elements();
  }

  /**
   * Returns the key for the given object
   * @param aObject the object
   * @return the key
   */
  private Object toCacheKey(Object aObject) {
    return keyFunction.morph(aObject);
  }
}
