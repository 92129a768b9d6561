/*
 * Shares one cached TileStore by reference count: the count starts at 1 for the creator, retain
 * adds one and each close removes one. Only the close that reaches zero closes the wrapped store
 * and drops its cache entry, under a lock on FusionTileStoreProvider.class.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.FusionTileStoreProvider;
import com.luciad.fusion.tilestore.TileStore;
import com.luciad.fusion.tilestore.TileStoreWrapper;
import com.luciad.internal.view.ViewRegistry;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

class RefCountedTileStore extends TileStoreWrapper {

  private final AtomicInteger refCount = new AtomicInteger(1);
  private final Object cacheKey;
  final CachedTileStoreProvider cache;

  public RefCountedTileStore(CachedTileStoreProvider cache, TileStore cachedStore, Object cacheKey) {
    super(cachedStore);
    this.cache = cache;
    this.cacheKey = cacheKey;
    ViewRegistry.register(this, true);
  }

  public void retain() {
    refCount.incrementAndGet();
  }

  @Override
  public void close() throws IOException {
    ViewRegistry.unregister(this);
    synchronized (FusionTileStoreProvider.class) {
      // Example: create gives 1, retain 2, first close 1, second close 0 and the store is closed.
      if (refCount.decrementAndGet() == 0) {
        super.close();
        CachedTileStoreProvider.instances.remove(cacheKey);
      }
    }
  }

}
