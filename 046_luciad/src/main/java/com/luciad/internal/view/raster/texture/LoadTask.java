/*
 * Runs a cache's loader for one key on a worker thread and reports to the callback, which in
 * AsyncCache is the key's CacheEntry. An exception thrown by onSuccess is also passed to
 * onFailure.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.util.concurrent.Callback;

import java.lang.ref.WeakReference;

class LoadTask<K, V> implements Runnable {
  private final WeakReference<AsyncCache<K, V>> cacheRef;
  private final K key;
  private final Callback<V> callback;

  public LoadTask(WeakReference<AsyncCache<K, V>> ref, K key, Callback<V> callback) {
    this.cacheRef = ref;
    this.key = key;
    this.callback = callback;
  }

  public K getKey() {
    return key;
  }

  @Override
  public void run() {
    AsyncCache<K, V> cache = cacheRef.get();
    // If the cache has been collected, nothing loads and the callback is never called.
    if (cache == null) {
      return;
    }

    try {
      V payload = cache.loader.load(cache, key);
      callback.onSuccess(payload);
    } catch (RuntimeException e) {
      callback.onFailure(e);
    } catch (Error e) {
      callback.onFailure(e);
    }
  }
}
