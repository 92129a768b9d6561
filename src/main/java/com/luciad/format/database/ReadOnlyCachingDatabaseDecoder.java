/*
 * Serves a read-only database model through an ObjectCache2, and remembers the last bounds query
 * so that a window lying inside it can be answered from the cache alone. The fields queryId,
 * lastWindow and windowHits hold that state. A query resets them, the returned enumeration counts
 * the objects it delivers, and its finalize action records the window only if no newer query or
 * invalidation happened in between. The constructors without a decoder leave decoder and cache
 * null, so setDecoder must come first. setDatabaseModelDescriptor must follow it, because
 * setDecoder replaces the cache and loses the primary feature index.
 */
package com.luciad.format.database;

import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdFinalizeAction;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.enumeration.TLcdFilteredEnumeration;
import com.luciad.util.enumeration.TLcdFinalizedEnumeration;
import com.luciad.util.enumeration.TLcdMorphedEnumeration;

import java.io.IOException;
import java.util.Enumeration;

class ReadOnlyCachingDatabaseDecoder
    implements ReadableDatabase {

  private int maxCacheSize;
  private ILcdDatabaseDecoder decoder;
  private ObjectCache2 cache;

  /**
   * Incremented for each window query, so that callbacks from an older enumeration can tell a
   * newer query has started.
   */
  private int queryId;
  private ILcdBounds lastWindow;
  /**
   * Number of objects delivered for the current window, used as the count of most recent cache
   * entries to replay.
   */
  private int windowHits;

  public ReadOnlyCachingDatabaseDecoder() {
  }

  public ReadOnlyCachingDatabaseDecoder(int aMaxCacheSize) {
    maxCacheSize = aMaxCacheSize;
  }

  public ReadOnlyCachingDatabaseDecoder(ILcdDatabaseDecoder aDatabaseDecoder, int aMaxCacheSize) {
    maxCacheSize = aMaxCacheSize;
    decoder = aDatabaseDecoder;
    cache = new ObjectCache2(decoder, maxCacheSize);
  }

  protected synchronized void insertCached(Object aInsertedObject) {
    invalidateWindow();
    cache.addToCache(aInsertedObject);
  }

  protected synchronized void removeCached(Object aDeletedObject) {
    invalidateWindow();
    cache.removeFromCache(aDeletedObject);
  }

  @Override
  public void setDatabaseModelDescriptor(ILcdDatabaseModelDescriptor aDatabaseModelDescriptor) {
    decoder.setDatabaseModelDescriptor(aDatabaseModelDescriptor);

    cache.setPrimaryFeatureIndex(aDatabaseModelDescriptor.getPrimaryFeatureIndex());
  }

  @Override
  public void setDecoder(ILcdDatabaseDecoder aDatabaseDecoder) {
    decoder = aDatabaseDecoder;
    cache = new ObjectCache2(decoder, maxCacheSize);
    invalidateWindow();
  }

  @Override
  public ILcdDatabaseDecoder getDecoder() {
    return decoder;
  }

  @Override
  public void setMaxCacheSize(int aMaxCacheSize) {
    invalidateWindow();
    cache.setMaxCacheSize(aMaxCacheSize);
  }

  @Override
  public synchronized int getMaxCacheSize() {
    return cache.getMaxCacheSize();
  }

  @Override
  public synchronized void clearCache() {
    invalidateWindow();
    cache.clearCache();
  }

  @Override
  public synchronized Enumeration getObjectsInBounds(ILcdBounds aWindow)
      throws IOException {
    // Example: with a max cache size of 1000, a window query that delivered 400 objects lets a
    // smaller window inside it be answered by filtering the 400 most recent cached objects on
    // interacts2D, without touching the decoder.
    if ((lastWindow != null) && lastWindow.contains2D(aWindow)) {
      // the last window contains the current window, and more than
      // maxCacheSize objects were not inserted in the cache since.

      // create a filter that checks if the object bounds interacts
      // with the current window.
      final ILcdBounds window = (ILcdBounds) aWindow.clone();

      return new TLcdFilteredEnumeration(
          // a filtered enumeration of all recently inserted objects.
          cache.getMostRecent(windowHits),
          new ILcdFilter() {
            @Override
            public boolean accept(Object aObject) {
              return window.interacts2D(((ILcdBounded) aObject).getBounds());
            }
          });
    } else {
      final Enumeration objects;
      // An empty cache with an ILcdDatabaseDecoder2 fetches the objects in one bounds query;
      // otherwise keys are fetched first, so that already cached objects are reused.
      if (cache.getCacheSize() == 0 && decoder instanceof ILcdDatabaseDecoder2) {
        objects = cache.cacheEnumeration(
            ((ILcdDatabaseDecoder2) decoder).decodeObjects(aWindow));
      } else {
        Enumeration keys = decoder.decodeObjectKeys(aWindow);
        objects = cache.decodeObjects(keys);
      }
      queryId++;
      // Stays null until the new enumeration's finalize action runs, so a call made in between
      // does not replay a half-delivered window.
      lastWindow = null;
      windowHits = 0;

      final int recent_query_id = queryId;
      // Cloned so that later changes by the caller to aWindow do not alter the recorded window.
      final ILcdBounds recent_window = (ILcdBounds) aWindow.clone();

      return new TLcdFinalizedEnumeration(
          new TLcdMorphedEnumeration(objects, new ILcdMorphingFunction() {
            @Override
            public Object morph(Object aObject) {
              synchronized (ReadOnlyCachingDatabaseDecoder.this) {
                // If a newer query has started, the window is invalidated instead of counted.
                if (recent_query_id == queryId) {
                  windowHits++;
                } else {
                  invalidateWindow();
                }
              }
              return aObject;
            }
          }),
          new ILcdFinalizeAction() {
            @Override
            public void execute() {
              synchronized (ReadOnlyCachingDatabaseDecoder.this) {
                // invalidateWindow sets windowHits to the max size plus one, so any invalidation
                // since this query also fails this check: with max 1000, 1001 > 1000 leaves
                // lastWindow null.
                if ((recent_query_id == queryId) &&
                    (windowHits <= cache.getMaxCacheSize())) {
                  // returned all objects in the last window.
                  lastWindow = recent_window;
                }
              }
            }
          });
    }
  }

  @Override
  public synchronized Enumeration retrieveObjects(Enumeration aKeyEnumeration)
      throws IOException {
    invalidateWindow();
    return cache.decodeObjects(aKeyEnumeration);
  }

  @Override
  public synchronized Enumeration getAllObjects()
      throws IOException {
    invalidateWindow();
    return cache.decodeAllObjects();
  }

  /**
   * Raising windowHits above the max cache size, not just clearing lastWindow, keeps an
   * enumeration that is still being read from recording its window later.
   */
  private synchronized void invalidateWindow() {
    lastWindow = null;
    windowHits = cache.getMaxCacheSize() + 1;
  }
}
