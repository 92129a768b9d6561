/*
 * Gives one layer access to a branch of a shared ResourceMultiKeyCache, found under a fixed key
 * path, and tracks which resources it holds locked. Between lock and unlock the branch is pinned;
 * acquire marks resources locked and in use. unlock releases each locked resource that was not
 * used since the matching lock, so resources used in every period stay locked. A lock count other
 * than one after lock, or other than zero after unlock, is logged as an error with a thread dump;
 * methods synchronize on this object, and acquire also takes the parent cache's lock.
 */
package com.luciad.internal.lightspeed.view.resources.cache;

import com.luciad.util.ILcdCloneable;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keys must be cloneable because acquire stores a clone of the caller's key.
 */
public class ResourceCache<K extends ILcdCloneable> {
  private static final ILcdLogger sLogger = TLcdLoggerFactory.getLogger(ResourceCache.class);

  private final Object[] keys;
  private final String fIdentifier;
  private final ResourceMultiKeyCache parentCache;
  private ResourceMultiKeyCache branch;

  /**
   * Resources this cache has set locked, by key; unlock, releaseAll and clear reset their locked
   * flag when dropping them.
   */
  private final HashMap<K, CachedResource> lockedResources = new HashMap<K, CachedResource>();

  private int lockCount = 0;

  public ResourceCache(ResourceMultiKeyCache aParentCache, Object[] keys, ILspView aView, ILspLayer aLayer) {
    this.parentCache = aParentCache;
    this.keys = keys;
    fIdentifier = computeIdentifier(aView, aLayer);
  }

  /**
   * Only the layer label is used; the view argument does not affect the identifier.
   */
  public static String computeIdentifier(ILspView aView, ILspLayer aLayer) {
    return aLayer.getLabel();
  }

  public String getIdentifier() {
    return fIdentifier;
  }

  /**
   * Clearing the in-use flags starts a new period; only resources acquired or put locked before
   * unlock stay locked then.
   */
  public synchronized void lock() {
    branch = currentBranch();
    lockCount++;
    if (lockCount != 1 || branch == null) {
      logState();
    }
    for (CachedResource resource : lockedResources.values()) {
      resource.setInUse(false);
    }
  }

  public synchronized void unlock() {
    lockCount--;
    if (lockCount != 0 || branch == null) {
      logState();
    }
    // The branch is unpinned even when the count shows unbalanced calls.
    branch = null;
    Iterator<CachedResource> it = lockedResources.values().iterator();
    while (it.hasNext()) {
      CachedResource resource = it.next();
      if (!resource.isInUse()) {
        resource.setLocked(false);
        it.remove();
      }
    }
  }

  private void logState() {
    StringBuilder debugString = new StringBuilder();
    debugString.append("Error in raster cache: ")
               .append("lock count = ").append(lockCount)
               .append("cache branch = ").append(branch)
               .append('\n');
    debugString.append("Thread dump:\n");
    Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
    for (Map.Entry<Thread, StackTraceElement[]> entry : allStackTraces.entrySet()) {
      debugString.append(entry.getKey()).append(":\n");
      for (StackTraceElement stackTraceElement : entry.getValue()) {
        debugString.append('\t').append(stackTraceElement).append('\n');
      }
    }
    sLogger.error(debugString.toString());
  }

  public synchronized CachedResource getResource(K key2) {
    return currentBranch().getResource(key2);
  }

  /**
   * Reads the pinned branch directly, so it must run between lock and unlock, when branch is set.
   * The locked check and flag change happen under the parent cache lock, keeping them atomic with
   * other operations on that cache.
   */
  public synchronized CachedResource acquire(K key2) {
    CachedResource resource;
    synchronized (parentCache.getLock()) {
      resource = branch.getResource(key2);
      if (resource != null && !resource.isLocked()) {
        resource.setLocked(true);
        lockedResources.put((K) key2.clone(), resource);
      }
    }
    // In use is set even when the resource was already locked, but only newly locked ones are
    // added to lockedResources.
    if (resource != null) {
      resource.setInUse(true);
    }
    return resource;
  }

  public synchronized void put2(K key2, CachedResource aBillboardResource) {
    currentBranch().putResource(key2, aBillboardResource);
  }

  /**
   * Unlike acquire, stores the given key itself without cloning it.
   */
  public synchronized void putLocked(K key2, CachedResource resource) {
    resource.setLocked(true);
    resource.setInUse(true);
    lockedResources.put(key2, resource);
    currentBranch().putResource(key2, resource);
  }

  /**
   * Unlocks and forgets every held resource but leaves them in the cache; clear also empties the
   * branch.
   */
  public synchronized void releaseAll() {
    for (CachedResource resource : lockedResources.values()) {
      resource.setLocked(false);
    }
    lockedResources.clear();
  }

  public synchronized void clear() {
    for (CachedResource resource : lockedResources.values()) {
      resource.setLocked(false);
    }
    lockedResources.clear();
    currentBranch().clearRecursive();
  }

  public void dispose() {
    clear();
  }

  /**
   * Outside a lock period the branch is looked up, or created, under keys on each call.
   */
  private ResourceMultiKeyCache currentBranch() {
    if (branch != null) {
      return branch;
    }
    return parentCache.getOrCreateChild(keys);
  }
}
