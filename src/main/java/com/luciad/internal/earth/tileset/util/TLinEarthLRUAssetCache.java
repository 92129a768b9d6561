/*
 * Asset cache keyed by bounded items, backed by an LRU map whose removal hook calls the function
 * given to setOnRemoveEntry. put, get, remove and clear pass straight to that map. retainAll drops
 * no keys. It only grows the backing map, to twice the given key count, when the current maximum
 * is smaller.
 */
package com.luciad.internal.earth.tileset.util;

import com.luciad.internal.util.TLinLRUCache;
import com.luciad.shape.ILcdBounded;

import java.util.Collection;

/**
 * Cache implementation that evicts the least recently accessed {@link ILcdBounded} items.
 *
 * @param <E> Type of the item that is used as a key in the cache.
 */
public class TLinEarthLRUAssetCache<E extends ILcdBounded> implements ILinEarthAssetCache<E, Object> {

  private TLinLRUCache<E, Object> cache;
  private ILinEarthAssetCache.EntryFunction<E, Object> removeEntryFunction;

  public TLinEarthLRUAssetCache(int aInitialCapacity) {
    this.cache = new NotifyingLruCache(aInitialCapacity);
  }

  @Override
  public void setOnRemoveEntry(ILinEarthAssetCache.EntryFunction<E, Object> aOnRemoveEntry) {
    this.removeEntryFunction = aOnRemoveEntry;
  }

  @Override
  public Object put(E aKey, Object aValue) {
    return cache.put(aKey, aValue);
  }

  @Override
  public Object get(E aKey) {
    return cache.get(aKey);
  }

  @Override
  public Object remove(E aKey) {
    return cache.remove(aKey);
  }

  @Override
  public void clear() {
    cache.clear();
  }

  @Override
  public void retainAll(Collection<E> aKeysToKeep) {
    // Example: 80 keys to keep with a maximum of 50 gives a new map of 160 that holds every
    // current entry. With 40 keys nothing changes.
    int capacity = aKeysToKeep.size();
    if (cache.getMaximumSize() < capacity) {
      NotifyingLruCache newDelegate = new NotifyingLruCache(capacity*2);
      newDelegate.putAll(cache);
      cache = newDelegate;
    }
  }

  private class NotifyingLruCache extends TLinLRUCache<E, Object> {

    private NotifyingLruCache(int aCapacity) {
      super(aCapacity);
    }

    protected void entryRemoved(E aKey, Object aValue) {
      // The field is read at call time, so a function set later also applies to maps created
      // earlier. It must be set before the map reports any removal.
      removeEntryFunction.apply(aKey, aValue);
    }

    @Override
    protected void onRemoveEntry(E aKey, Object aValue) {
      entryRemoved(aKey, aValue);
    }
  }
}
