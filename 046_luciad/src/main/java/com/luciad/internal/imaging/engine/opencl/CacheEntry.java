/*
 * Holds a cached value with a manual reference count and a weak link back to the cache that
 * created it, so an entry can be traced to its owner without keeping that owner reachable.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.util.refcount.RefCounted;
import com.luciad.internal.util.refcount.RefCounts;

import java.lang.ref.WeakReference;

class CacheEntry<V> implements RefCounted<V> {
  private final WeakReference<RefCountedCache<?, ?>> cacheRef;
  private final V value;
  /**
   * Kept so the owning cache can hand it to the backing store on put.
   */
  private final int keyHash;
  /**
   * Counts the creator as the first holder; retain adds one and release subtracts one.
   */
  private int refCount = 1;

  CacheEntry(WeakReference<RefCountedCache<?, ?>> cacheRef, V value, int keyHash) {
    this.cacheRef = cacheRef;

    this.value = value;
    this.keyHash = keyHash;
  }

  public RefCountedCache getCache() {
    return this.cacheRef.get();
  }

  @Override
  public V getValue() {
    return value;
  }

  public int getKeyHash() {
    return this.keyHash;
  }

  @Override
  public synchronized void retain() {
    RefCounts.checkNotReleased(this, this.refCount);
    refCount++;
  }

  @Override
  public synchronized void release(Object source) {
    RefCounts.checkNotReleased(this, this.refCount);
    refCount--;
  }

  @Override
  public synchronized boolean isReleased() {
    return RefCounts.isReleased(this);
  }

  public synchronized int getRefCount() {
    return this.refCount;
  }


}
