package com.luciad.internal.lightspeed.view.resources.cache;

/**
 * A resource stored in a {@link ResourceMultiKeyCache} (through a {@link ResourceCache}). While it
 * is locked, the cache may not unload it to make room for others; {@link ResourceCache#lock()}
 * clears the in-use mark of the locked resources, and {@link ResourceCache#unlock()} unlocks and
 * forgets the ones that were not marked in use again in between.
 */
public class CachedResource {

  private boolean locked;
  private boolean inUse;
  /**
   * Set by the cache that stores this resource, so that the resource can take its own entry out of
   * that cache.
   */
  private ResourceMultiKeyCache.EntryRemover entryRemover;

  /**
   * @return <code>true</code> when the cache is not allowed to unload this resource
   */
  public synchronized boolean isLocked() {
    return locked;
  }

  /**
   * @param aLocked <code>true</code> when the cache is not allowed to unload this resource
   */
  public synchronized void setLocked(boolean aLocked) {
    locked = aLocked;
  }

  /**
   * @return whether this resource was used since the cache was last locked
   */
  public synchronized boolean isInUse() {
    return inUse;
  }

  public synchronized void setInUse(boolean aInUse) {
    inUse = aInUse;
  }

  void setEntryRemover(ResourceMultiKeyCache.EntryRemover aEntryRemover) {
    entryRemover = aEntryRemover;
  }
}
