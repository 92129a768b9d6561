/*
 * Tracks asynchronous loads per key and moves their results into subclass-defined storage. request
 * creates one CacheEntry per key, puts it in entries and passes it as the callback to submitLoad.
 * CacheEntry then calls putCached, drops itself from entries and appends the key to ready, which
 * takeReady drains. Every access to entries, ready, disposed and storage happens under lock, and
 * CacheEntry takes the same lock from loader threads. CacheEntry holds the cache only through
 * selfRef, so a pending load does not keep the cache alive.
 */
package com.luciad.internal.view.raster.texture;

import com.luciad.internal.util.TLinIdentityString;
import com.luciad.internal.util.concurrent.Callback;
import com.luciad.internal.util.ref.Releaser;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.CachedRasterLayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Future;

public abstract class AbstractLoadCache<K, V> {

  /**
   * Logging is filed under the CachedRasterLayer category; CacheEntry reports load failures here
   * when they are not handed to the view's paint exception handler.
   */
  static final Logger LOG = LoggerFactory.getLogger(CachedRasterLayer.class);

  final String name;
  /**
   * Shared by every CacheEntry; when it has been cleared, a late onSuccess releases the payload
   * through the listener instead of storing it.
   */
  private final WeakReference<AbstractLoadCache<K, V>> selfRef = new WeakReference<>(this);
  final WeakReference<ILspLayer> layerRef;
  final WeakReference<ILspView> viewRef;
  /**
   * When true, CacheEntry invalidates the view after each stored result.
   */
  final boolean notify;
  /**
   * May be null, as AsyncCache passes; CacheEntry checks for null before releasing a payload the
   * cache can no longer take.
   */
  private final Releaser<V> listener;
  /**
   * This is a separate object built from the name, not this, and CacheEntry synchronizes on it as
   * well.
   */
  final Object lock;

  /**
   * Set only by dispose; CacheEntry reads it under lock and releases late results instead of
   * calling putCached.
   */
  boolean disposed;
  /**
   * Holds at most one in-flight load per key; request skips keys already present here.
   */
  final HashMap<K, CacheEntry<K, V>> entries = new HashMap<>();
  /**
   * Keys in completion order; a key can appear twice if it is requested and loaded again before
   * takeReady runs.
   */
  final ArrayList<K> ready = new ArrayList<>();

  protected AbstractLoadCache(String name, ILspLayer layer, ILspView view, boolean notify, Releaser<V> listener) {
    this.name = name;
    this.listener = listener;
    this.layerRef = new WeakReference<>(layer);
    this.viewRef = new WeakReference<>(view);
    this.notify = notify;
    this.lock = new TLinIdentityString(name);
  }

  /**
   * Reads under the lock so the lookup cannot race a putCached from a loader thread.
   */
  protected final V getLoaded(K key) {
    synchronized (lock) {
      return getCached(key);
    }
  }

  /**
   * request does not consult getCached, so a stored key is loaded again unless a load for it is
   * still in flight.
   */
  public void request(K key) {
    synchronized (lock) {
      CacheEntry<K, V> entry = entries.get(key);

      if (entry == null) {
        // The entry goes into the map before submitLoad, so a callback that fires before setFuture
        // still finds it; CacheEntry treats a null future as not cancelled and removes the entry.
        entry = new CacheEntry<K, V>(selfRef, listener, key);
        entries.put(key, entry);
        Future future = submitLoad(key, entry);
        entry.setFuture(future);
      }
    }
  }

  public ArrayList<K> takeReady() {
    synchronized (lock) {
      if (ready.isEmpty()) {
        return null;
      }

      // Returns a copy so that the caller owns the list and clearing ready cannot affect it. An
      // empty ready list yields null, not an empty list.
      ArrayList<K> temp = (ArrayList<K>) ready.clone();
      ready.clear();
      return temp;
    }
  }

  /**
   * Cancels asynchronous requests for keys that are not in the given set.
   */
  public void retainKeys(Set<K> keys) {
    synchronized (lock) {
      // For example, entries {a, b, c} and keys {b} cancels and removes a and c. Stored values are
      // untouched. A cancelled entry's late callback skips its own removal, so a newer entry for
      // the same key survives.
      for (Iterator<CacheEntry<K, V>> it = entries.values().iterator(); it.hasNext(); ) {
        CacheEntry<K, V> entry = it.next();
        K key = entry.getKey();
        if (!keys.contains(key)) {
          entry.cancel();
          it.remove();
        }
      }
    }
  }

  public void evictKeys(Set<K> keys) {
    synchronized (lock) {
      // Only storage is pruned: data for keys outside the set is dropped, while in-flight loads
      // continue.
      retainCached(keys);
    }
  }

  public boolean hasPending() {
    synchronized (lock) {
      // Stays true until every in-flight load has completed and every ready key has been taken.
      return !entries.isEmpty() || !ready.isEmpty();
    }
  }

  public void dispose() {
    synchronized (lock) {
      disposed = true;
      for (CacheEntry<K, V> entry : entries.values()) {
        entry.cancel();
      }
      entries.clear();
      ready.clear();
      // The empty set makes retainCached remove all stored data.
      retainCached(Collections.emptySet());
    }
  }

  /**
   * Tries to retrieve an entry from the cache.
   */
  protected abstract V getCached(K key);

  /**
   * Tries to put an entry in the cache, e.g. after it was newly loaded.
   */
  protected abstract void putCached(K key, V val);

  /**
   * Ensures that cached data not in the provided set is removed.
   */
  protected abstract void retainCached(Set<K> keys);

  /**
   * Instructs the cache to asynchronously load data.
   */
  protected abstract Future<?> submitLoad(K key, Callback<V> cb);
}
