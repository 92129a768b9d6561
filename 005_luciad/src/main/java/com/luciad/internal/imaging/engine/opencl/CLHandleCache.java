/*
 * Wraps a shared CLObjectCache for one user and records every handle it hands out, so that dispose
 * can return them all together. Lookups that find a handle, and every create call, add the handle
 * to ownedHandles. cacheHandle and cacheBuffer store a handle under a key without taking
 * ownership. releaseResource gives one handle back early, and trackResource registers other
 * objects to be disposed with this instance. dispose releases the owned handles first, then
 * disposes the tracked objects, and empties both lists.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.imaging.data.DataType;
import com.luciad.util.Disposable;

import java.util.ArrayList;

/**
 * Per-instance combined service for caching and regular allocation of OpenCL resources.
 */
class CLHandleCache implements Disposable {
  private final CLObjectCache cache;

  /**
   * A handle looked up twice is listed twice here, so it is released once for each lookup.
   */
  private final ArrayList<Disposable> ownedHandles = new ArrayList<Disposable>();
  /**
   * These objects get dispose() called on them rather than being returned to the shared cache.
   */
  private final ArrayList<Disposable> disposables = new ArrayList<Disposable>();

  CLHandleCache(CLObjectCache cache) {
    this.cache = cache;
  }

  public CLHandle lookupHandle(Object key) {
    CLHandle handle = cache.getCachedHandle(key);
    if (handle != null) {
      // A null result is a cache miss, so nothing is recorded and the caller owns nothing.
      ownedHandles.add(handle);
    }
    return handle;
  }

  public void cacheHandle(Object key, CLHandle handle) {
    cache.putHandle(key, handle);
  }

  public CLHandle createHandle(int requiredWidth, int requiredHeight, DataType dataType, boolean faux) {
    CLHandle handle = cache.createHandle(requiredWidth, requiredHeight, dataType, faux);
    ownedHandles.add(handle);
    return handle;
  }

  public CLImageHandle createImageHandle(int sizeHint, int bandWidth, int bandHeight, DataType dataType) {
    CLImageHandle handle = cache.createImageHandle(sizeHint, bandWidth, bandHeight, dataType, true);
    ownedHandles.add(handle);
    return handle;
  }

  public CLBufferHandle lookupBuffer(Object key) {
    CLBufferHandle handle = cache.getCachedBuffer(key);
    if (handle != null) {
      ownedHandles.add(handle);
    }
    return handle;
  }

  public void cacheBuffer(Object key, CLBufferHandle handle) {
    cache.putBuffer(key, handle);
  }

  public CLBufferHandle createBuffer(int len) {
    CLBufferHandle handle = cache.createBuffer(len);
    ownedHandles.add(handle);
    return handle;
  }

  public void releaseResource(Disposable resource) {
    // ArrayList.remove drops only the first equal entry, so a handle listed twice keeps one entry
    // for dispose.
    ownedHandles.remove(resource);
    cache.release(resource);
  }

  public void trackResource(Disposable resource) {
    disposables.add(resource);
  }

  @Override
  public void dispose() {
    for (int k = 0; k < ownedHandles.size(); k++) {
      cache.release(ownedHandles.get(k));
    }
    // Clearing after the loops means a second dispose call releases and disposes nothing again.
    ownedHandles.clear();
    for (int k = 0; k < disposables.size(); k++) {
      disposables.get(k).dispose();
    }
    disposables.clear();
  }
}
