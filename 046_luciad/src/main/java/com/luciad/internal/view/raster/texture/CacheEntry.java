package com.luciad.internal.view.raster.texture;

import com.luciad.internal.format.raster.RasterSettings;
import com.luciad.internal.lightspeed.view.layer.terrain.TerrainLayer;
import com.luciad.internal.util.concurrent.Callback;
import com.luciad.internal.util.ref.Releaser;
import com.luciad.view.ViewState;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

// Represents an entry of the cache that is being loaded.
class CacheEntry<K, V> implements Callback<V> {
  /**
   * Held weakly so an entry in flight does not keep its cache alive.
   */
  private final WeakReference<AbstractLoadCache<K, V>> cacheRef;
  private final Releaser<V> listener;
  private final K key;

  private Future future; // (nullable)

  public CacheEntry(WeakReference<AbstractLoadCache<K, V>> cacheRef, Releaser<V> listener, K key) {
    this.cacheRef = cacheRef;
    this.listener = listener;
    this.key = key;
  }

  public K getKey() {
    return key;
  }

  public void setFuture(Future future) {
    this.future = future;
  }

  public void cancel() {
    // Cancels without interrupting a load that is already running.
    future.cancel(false);
  }

  @Override
  public void onSuccess(V payload) {
    // If the cache is gone, the payload is released with a null context when a releaser exists,
    // and dropped otherwise.
    AbstractLoadCache<K, V> cache = cacheRef.get();
    if (cache == null) {
      if (listener != null) {
        listener.release(payload, null);
      }

      return;
    }

    synchronized (cache.lock) {
      // Ensure that if the cache was destroyed in the mean time, we don't leak
      // anything.
      if (cache.disposed) {
        if (listener != null) {
          listener.release(payload, null);
        }

        return;
      }

      // The value is cached even if this load was cancelled. A cancelled entry was already removed
      // by retainKeys, and its key may now belong to a newer entry that must stay.
      cache.putCached(key, payload);

      // If this was not the current code path, "entry" is really done with, so
      // remove it.
      if (future == null || !future.isCancelled()) {
        cache.entries.remove(key);
      }

      // The key is queued as ready whether or not its load was cancelled.
      cache.ready.add(key);
    }

    // The view is invalidated after the lock has been released.
    if (!cache.disposed && cache.notify) {
      ILspView view = cache.viewRef.get();
      if (view != null) {
        view.invalidate(view.isAutoUpdate(), cache.layerRef.get(), "Data loaded");
      }
    }
  }

  @Override
  public void onCancelled() {
    AbstractLoadCache<K, V> cache = cacheRef.get();
    if (cache == null) {
      return;
    }

    synchronized (cache.lock) {
      // If this was not the current code path, "entry" is really done with, so
      // remove it.
      if (future == null || !future.isCancelled()) {
        // Same rule as in onSuccess: a cancelled entry may have been replaced under its key.
        cache.entries.remove(key);
      }
    }
  }

  @Override
  public void onFailure(Throwable t) {
    AbstractLoadCache<K, V> cache = cacheRef.get();
    if (cache == null) {
      return;
    }

    // A failed load is done with, as a cancelled one is.
    onCancelled();

    // The setting decides whether failures go to the view's paint error handling or to the log.
    if ((Boolean) RasterSettings.HANDLE_LOAD_ERRORS_IN_VIEW.getValue()) {
      ILspView view = cache.viewRef.get();
      if (view != null) {
        ViewState state = view.getPaintExceptionHandler();
        if (state != null) {
          ILspLayer paintedLayer = cache.layerRef.get();
          if (paintedLayer instanceof TerrainLayer) {
            // Errors from a terrain layer are attributed to its base layer.
            paintedLayer = ((TerrainLayer)paintedLayer).getBaseLayer();
          }
          state.handlePaintException(new ExecutionException(t), paintedLayer);
        }
      }
    }
    else {
      AbstractLoadCache.LOG.error("Error while loading [" + cache.name + "] data for [" + cache.layerRef.get() + "]: " + t.getMessage(), t);
    }
  }
}
