/*
 * Describes one cached resource: its fixed size for the byte budget, a locked flag that blocks
 * eviction, an in-use flag for the lock and unlock cycle, and a hook back to the storing cache.
 * destroy is the only path from the resource to that cache, and it reaches the cache at most once
 * per hook that was set.
 */
package com.luciad.internal.lightspeed.view.resources.cache;

/**
 * A resource stored in a {@link ResourceMultiKeyCache} (through a {@link ResourceCache}). While it
 * is locked, the cache may not unload it to make room for others; {@link ResourceCache#lock()}
 * clears the in-use mark of the locked resources, and {@link ResourceCache#unlock()} unlocks and
 * forgets the ones that were not marked in use again in between.
 */
public class CachedResource {

  /**
   * The number of bytes this resource occupies, as counted in the cache's byte budget. It is fixed
   * at construction: the budget adds it on put and subtracts it on removal.
   */
  private final long bytes;
  /**
   * Read by the byte budget while it picks resources to destroy.
   */
  private boolean locked;
  private boolean inUse;
  /**
   * Set by the cache that stores this resource, so that the resource can take its own entry out of
   * that cache.
   */
  private ResourceMultiKeyCache.EntryRemover entryRemover;

  /**
   * Creates a resource of unknown size: it counts as zero bytes, so the cache never unloads it to
   * make room for others.
   */
  public CachedResource() {
    this(0);
  }

  /**
   * @param aBytes the number of bytes this resource occupies
   */
  public CachedResource(long aBytes) {
    bytes = aBytes;
  }

  /**
   * @return the number of bytes this resource occupies
   */
  public long getBytes() {
    return bytes;
  }

  /**
   * Takes this resource out of the cache that stores it, if any. The cache's byte budget calls this
   * to unload the resource to make room for others.
   */
  public void destroy() {
    ResourceMultiKeyCache.EntryRemover remover;
    // Taking and clearing the hook under the lock lets only one of several destroy calls reach the
    // cache; the cache callback then runs without this resource's lock held.
    synchronized (this) {
      remover = entryRemover;
      entryRemover = null;
    }
    // A resource never stored, or already destroyed, has no hook, so destroy does nothing.
    if (remover != null) {
      remover.destroyResource(this);
    }
  }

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
