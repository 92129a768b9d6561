/*
 * Wraps a JDBM record manager with a cache of fetched records and adds clearCaches, which first
 * has the cache update its entries and only then drops them all from the cache policy.
 */
package com.luciad.internal.earth.repository.jdbm.recman;

import com.luciad.internal.earth.repository.jdbm.RecordStore;
import jdbm.RecordManager;
import jdbm.helper.CachePolicy;
import jdbm.recman.CacheRecordManager;

import java.io.IOException;

/**
 * A record store that caches the fetched records of the JDBM record manager it wraps
 * ({@link #getRecordManager()}).
 */
public class CachedRecordStore extends CacheRecordManager implements RecordStore {

  public CachedRecordStore(RecordManager aRecordManager, CachePolicy aCache) {
    super(aRecordManager, aCache);
  }

  @Override
  public synchronized void clearCaches() throws IOException {
    updateCacheEntries();
    getCachePolicy().removeAll();
  }
}
