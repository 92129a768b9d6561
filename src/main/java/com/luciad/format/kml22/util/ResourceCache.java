/*
 * Keeps resources in memory by source name and reads missing ones through a caller-supplied
 * Loader, either at once in the calling thread (retrieve) or on a shared pool of background
 * threads (request). Three maps under the object's lock track each name: read results, failures,
 * and names being read with the listeners waiting on them; getStatus derives the state from them.
 * A background read runs the loader outside the lock, then moves the name from loading to cached
 * or failed, and only after releasing the lock tells each waiting listener.
 */
package com.luciad.format.kml22.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A cache of resources by source name that reads them in the background on request and tells the
 * listeners that wait for them.
 */
final class ResourceCache<V> {

  interface Loader<V> {
    V load(String aSourceName) throws Exception;
  }

  /**
   * One pool for all caches; its threads are daemons so pending reads don't keep the JVM from
   * exiting, and a new thread is made whenever all existing ones are busy.
   */
  private static final ExecutorService sExecutor = Executors.newCachedThreadPool(aRunnable -> {
    Thread thread = new Thread(aRunnable, "KML resource loader");
    thread.setDaemon(true);
    return thread;
  });

  private final Loader<V> fLoader;
  private final Map<String, V> fCached = new HashMap<>();
  private final Map<String, Exception> fFailed = new HashMap<>();
  /**
   * A name is a key here only while a background read of it runs; its list holds the listeners to
   * notify and may be empty.
   */
  private final Map<String, List<ILcdKML22ResourceListener>> fLoading = new HashMap<>();

  ResourceCache(Loader<V> aLoader) {
    fLoader = aLoader;
  }

  synchronized ELcdKML22ResourceStatus getStatus(String aSourceName) {
    // Checked in this order so a name that was read after an earlier failure counts as cached, and
    // one being read again after a failure counts as loading.
    if (fCached.containsKey(aSourceName)) {
      return ELcdKML22ResourceStatus.CACHED;
    }
    if (fLoading.containsKey(aSourceName)) {
      return ELcdKML22ResourceStatus.LOADING;
    }
    return fFailed.containsKey(aSourceName) ? ELcdKML22ResourceStatus.FAULTY : ELcdKML22ResourceStatus.NOT_CACHED;
  }

  /**
   * @return the cached resource, or null when it is not cached
   */
  synchronized V get(String aSourceName) {
    return fCached.get(aSourceName);
  }

  synchronized void put(String aSourceName, V aResource) {
    // Drops any earlier failure so the name no longer reports as faulty.
    fFailed.remove(aSourceName);
    fCached.put(aSourceName, aResource);
  }

  /**
   * Names being read are left alone, so a read in progress still finishes, caches its result and
   * notifies its listeners after the clear.
   */
  synchronized void clear() {
    fCached.clear();
    fFailed.clear();
  }

  /**
   * @return the cached resource, or the resource read now (and cached)
   */
  V retrieve(String aSourceName) throws Exception {
    V cached = get(aSourceName);
    if (cached != null) {
      return cached;
    }
    // Reads in the caller's thread without the lock; an exception from the loader goes straight to
    // the caller and nothing is cached or marked as failed.
    V resource = fLoader.load(aSourceName);
    put(aSourceName, resource);
    return resource;
  }

  /**
   * Reads the resource in the background unless it is cached or being read, and tells the listener
   * (when not null) once it is read or has failed.
   *
   * @return the cached resource, or null when it is not cached yet
   */
  V request(String aSourceName, ILcdKML22ResourceListener aListener) {
    synchronized (this) {
      V cached = fCached.get(aSourceName);
      if (cached != null) {
        return cached;
      }
      List<ILcdKML22ResourceListener> waiting = fLoading.get(aSourceName);
      // Only the first request for a name starts a read; later ones join its waiting list, so one
      // name is not read twice at once in the background. A name that failed before is read again,
      // since failures are not checked here.
      boolean start = waiting == null;
      if (start) {
        waiting = new ArrayList<>();
        fLoading.put(aSourceName, waiting);
      }
      if (aListener != null) {
        waiting.add(aListener);
      }
      if (!start) {
        return null;
      }
    }
    // Submitted after leaving the lock so queuing the task holds up no other caller; the name is
    // already in fLoading, so a request arriving meanwhile just waits.
    sExecutor.execute(() -> load(aSourceName));
    return null;
  }

  private void load(String aSourceName) {
    V resource = null;
    Exception failure = null;
    try {
      // The loader runs without the lock, so other names can be requested and queried while this
      // one is read.
      resource = fLoader.load(aSourceName);
    } catch (Exception e) {
      failure = e;
    }
    List<ILcdKML22ResourceListener> listeners;
    synchronized (this) {
      // Removing the entry under the same lock that stores the result means a request arriving
      // afterwards sees the resource, or starts a new read after a failure, instead of joining a
      // list nobody will notify.
      listeners = fLoading.remove(aSourceName);
      if (failure == null) {
        fCached.put(aSourceName, resource);
      } else {
        fFailed.put(aSourceName, failure);
      }
    }
    TLcdKML22ResourceDescriptor descriptor = new TLcdKML22ResourceDescriptor(aSourceName);
    // Listeners are called outside the lock, so a listener may call back into the cache and a slow
    // one doesn't block other threads.
    for (ILcdKML22ResourceListener listener : listeners) {
      if (failure == null) {
        listener.resourceAvailable(descriptor, resource);
      } else {
        listener.resourceNotAvailable(descriptor, "Could not read " + aSourceName + ": " + failure.getMessage(), failure);
      }
    }
  }
}
