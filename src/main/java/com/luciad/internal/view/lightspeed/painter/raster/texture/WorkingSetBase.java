/*
 * Tracks asynchronous loads per key. load registers a LoadCallback in pendingLoads before it calls
 * requestImage. The callback either stores the result through putRef, or disposes it when the
 * request was cancelled or the set disposed. cancelStaleRequests, releaseStaleImages and dispose
 * trim requests and stored items down to the keys still wanted. Apart from requestImage, the
 * subclass hooks are only called with this object's monitor held. Once dispose has run, load does
 * nothing and late results are disposed.
 */
package com.luciad.internal.view.lightspeed.painter.raster.texture;

import com.luciad.internal.util.concurrent.ILinCallback;
import com.luciad.internal.util.memory.ILinDisposer;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.raster.TLspRasterLayer;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;

/**
 * The set of data items (images) a layer works with, identified by key: items are requested
 * asynchronously, kept while their keys are needed, and released when they are not. Subclasses
 * store the items ({@link #getRef}, {@link #putRef}, {@link #removeStaleEntries}) and start the
 * requests ({@link #requestImage}). All access is guarded by this object's monitor.
 *
 * @param <K> the key of an item
 * @param <V> the item
 */
public abstract class WorkingSetBase<K, V> {

  private final String name;
  private final WeakReference<ILspView> viewRef;
  private final WeakReference<ILspLayer> layerRef;
  private final boolean invalidateOnLoad;
  private final ILinDisposer<V> disposer;
  /**
   * Messages go to the raster layer's logger, not to one named after this class.
   */
  private final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLspRasterLayer.class);

  // Requests that are in progress, and have not failed or been cancelled yet
  private final HashMap<K, LoadCallback> pendingLoads = new HashMap<K, LoadCallback>();
  /**
   * Set only by dispose and never cleared.
   */
  private boolean disposed;

  /**
   * @param aName             name of this working set, used in log messages
   * @param aLayer            layer for which the items are loaded
   * @param aView             view in which the layer is painted
   * @param aInvalidateOnLoad whether the view is repainted for the layer when an item has loaded
   * @param aDisposer         disposes an item that arrives when it is no longer wanted
   */
  protected WorkingSetBase(String aName, ILspLayer aLayer, ILspView aView, boolean aInvalidateOnLoad, ILinDisposer<V> aDisposer) {
    name = aName;
    layerRef = new WeakReference<ILspLayer>(aLayer);
    viewRef = new WeakReference<ILspView>(aView);
    invalidateOnLoad = aInvalidateOnLoad;
    disposer = aDisposer;
  }

  /**
   * Returns the item stored for the key, retained for the caller (who releases it), or null.
   */
  protected abstract V getRef(K aKey);

  /**
   * Stores a loaded item for the key; the working set owns it from then on.
   */
  protected abstract void putRef(K aKey, V aResult);

  /**
   * Releases and removes the stored items whose keys are not in the given set.
   */
  protected abstract void removeStaleEntries(Set aAllowed);

  /**
   * Starts loading the item of the key; the callback receives it.
   */
  protected abstract Future<?> requestImage(K aKey, ILinCallback<V> aCallback);

  /**
   * Returns the stored item of the key, retained for the caller, or null when it is not loaded.
   */
  public synchronized V acquire(K aKey) {
    return getRef(aKey);
  }

  /**
   * Starts loading the item of the key, unless it is loading already or this set is disposed.
   */
  public void load(K aKey) {
    LoadCallback callback;
    synchronized (this) {
      // A key that is already pending starts no second request; it stays pending until its
      // callback completes or it is cancelled.
      if (disposed || pendingLoads.containsKey(aKey)) {
        return;
      }
      callback = new LoadCallback(aKey);
      // Registered before the request starts, so a callback that arrives during requestImage
      // already finds its entry.
      pendingLoads.put(aKey, callback);
    }
    // The request is started outside the lock: a synchronous engine calls back at once.
    Future<?> future = requestImage(aKey, callback);
    synchronized (this) {
      // cancelStaleRequests or dispose may have run while requestImage was in progress. Their
      // cancel() found no future then, so the future is cancelled here. A null future leaves
      // nothing to cancel.
      callback.future = future;
      if (callback.cancelled && future != null) {
        future.cancel(false);
      }
    }
  }

  /** Cancels the pending requests whose keys are not in the given set. */
  public synchronized void cancelStaleRequests(Set<K> aKeysToKeep) {
    Iterator<Map.Entry<K, LoadCallback>> iterator = pendingLoads.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<K, LoadCallback> entry = iterator.next();
      if (!aKeysToKeep.contains(entry.getKey())) {
        entry.getValue().cancel();
        // Removing the entry lets a later load of the same key start a fresh request. The old
        // callback is flagged as cancelled, so its result is disposed.
        iterator.remove();
      }
    }
  }

  /** Releases the stored items whose keys are not in the given set. */
  public synchronized void releaseStaleImages(Set<K> aKeysToKeep) {
    removeStaleEntries(aKeysToKeep);
  }

  /** Cancels all requests and releases all items; later loads are ignored. */
  public synchronized void dispose() {
    disposed = true;
    for (LoadCallback callback : pendingLoads.values()) {
      callback.cancel();
    }
    pendingLoads.clear();
    // An empty allowed set makes every stored item stale, so all of them are released.
    removeStaleEntries(java.util.Collections.emptySet());
  }

  private class LoadCallback implements ILinCallback<V> {
    private final K key;
    /**
     * future and cancelled are only read and written while the working set's monitor is held.
     */
    private Future<?> future;
    private boolean cancelled;

    private LoadCallback(K aKey) {
      key = aKey;
    }

    // called with the working set's monitor held
    private void cancel() {
      cancelled = true;
      if (future != null) {
        // Passing false does not interrupt a load that is already running; its result then reaches
        // done and is disposed there.
        future.cancel(false);
      }
    }

    @Override
    public void done(V aResult) {
      synchronized (WorkingSetBase.this) {
        // A result that arrives after cancellation is not stored and is disposed at once, so it
        // does not leak.
        if (cancelled || disposed) {
          if (aResult != null) {
            disposer.dispose(aResult, null);
          }
          return;
        }
        pendingLoads.remove(key);
        if (aResult != null) {
          // A null result stores nothing. The key is no longer pending, so a later load requests
          // it again.
          putRef(key, aResult);
        }
      }
      if (invalidateOnLoad) {
        // The view is invalidated outside the lock so the repaint request does not run while the
        // working set is locked.
        ILspView view = viewRef.get();
        if (view != null) {
          view.invalidate(view.isAutoUpdate(), layerRef.get(), name + " updated");
        }
      }
    }

    @Override
    public void cancelled() {
      synchronized (WorkingSetBase.this) {
        // After a cancel removed this entry, a newer callback may be registered for the same key;
        // only an entry that is still this callback is removed.
        if (pendingLoads.get(key) == this) {
          pendingLoads.remove(key);
        }
      }
    }

    @Override
    public void threw(Throwable aError) {
      synchronized (WorkingSetBase.this) {
        if (pendingLoads.get(key) == this) {
          pendingLoads.remove(key);
        }
      }
      // Logged outside the lock. The key is no longer pending, so a later load retries it.
      logger.warn("Could not load " + key + " in " + name, aError);
    }
  }
}
