/*
 * Stores CachedResource values in a tree of maps addressed by key paths, with every branch sharing
 * one ByteBudget that both accounts for the stored resources and serves as the lock for all
 * operations. The base multi-key map's storage hooks are overridden so each single-entry put,
 * lookup and removal goes through the budget, and new branches are child caches over the same
 * budget. Only the root owns a reference queue, and before most public operations it removes
 * entries and branches whose weak keys from createWeakKey were collected. Each stored resource
 * gets an EntryRemover so it can later take itself out.
 */
package com.luciad.internal.lightspeed.view.resources.cache;

import com.luciad.internal.lightspeed.util.TLinHashableWeakReference;
import com.luciad.internal.util.collections.ALinMultiKeyMap;
import com.luciad.util.collections.ILcdMultiKeyMap;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Deprecated
public class ResourceMultiKeyCache extends ALinMultiKeyMap {

  /**
   * Bound to one key and one cache; destroyResource removes that key only while the cache still
   * maps it to the given resource and throws otherwise, so a replaced resource cannot remove its
   * replacement.
   */
  static class EntryRemover {
    private final ResourceMultiKeyCache owner;
    private final Object key;

    private EntryRemover(Object key, ResourceMultiKeyCache cache) {
      this.key = key;
      owner = cache;
    }

    public void destroyResource(CachedResource resource) {
      if (owner.getResource(key) != resource) {
        throw new IllegalStateException("Destroying resource not in cache");
      }
      owner.removeResourceKey(key);
    }
  }

  /**
   * Shared by the root and all its children, so the byte total covers the whole tree.
   */
  private final ByteBudget budget;
  private final boolean isRoot;

  /**
   * Null in child caches, whose purge does nothing.
   */
  private final ReferenceQueue<Object> fReferenceQueue;

  /**
   * Source and wrapper pairs, so entrySet and values return the same unmodifiable view while the
   * base map returns the same collection object.
   */
  private Set<Map.Entry<Object, CachedResource>> entrySetCache;
  private Set<Map.Entry<Object, CachedResource>> entrySetSource;
  private Collection<CachedResource> valuesCache;
  private Collection<CachedResource> valuesSource;

  public ResourceMultiKeyCache(long aByteBudget) {
    budget = new ByteBudget(aByteBudget);
    fReferenceQueue = new ReferenceQueue<Object>();
    isRoot = true;
  }

  private ResourceMultiKeyCache(ResourceMultiKeyCache parentCache) {
    budget = parentCache.budget;
    fReferenceQueue = null;
    isRoot = false;
  }

  /**
   * Keys made here are queued once their referent is collected, so purge on the root can drop
   * them.
   */
  public TLinHashableWeakReference<Object> createWeakKey(Object object) {
    return new TLinHashableWeakReference<Object>(object, fReferenceQueue);
  }

  /**
   * The budget object is the lock; ResourceCache synchronizes on it too.
   */
  public final Object getLock() {
    return budget;
  }

  /**
   * Children share this cache's budget and have no reference queue.
   */
  protected ResourceMultiKeyCache newChildCache() {
    synchronized (getLock()) {
      return new ResourceMultiKeyCache(this);
    }
  }

  @Override
  protected Map<Object, ALinMultiKeyMap<Object, CachedResource>> createBranchMap() {
    synchronized (getLock()) {
      return new HashMap<Object, ALinMultiKeyMap<Object, CachedResource>>(1);
    }
  }

  @Override
  protected Map<Object, CachedResource> createEntryMap() {
    synchronized (getLock()) {
      return new HashMap<Object, CachedResource>(1);
    }
  }

  /**
   * Purges collected keys first so stale entries are gone before the write.
   */
  public void putResources(Object[] keys, CachedResource value) {
    synchronized (getLock()) {
      purge();
      super.put(keys, value);
    }
  }

  public CachedResource putResource(Object key, CachedResource value) {
    synchronized (getLock()) {
      purge();
      return (CachedResource) super.put(key, value);
    }
  }

  public CachedResource getResources(Object[] keys) {
    synchronized (getLock()) {
      purge();
      return (CachedResource) super.get(keys);
    }
  }

  public CachedResource getResource(Object key) {
    synchronized (getLock()) {
      purge();
      return (CachedResource) super.get(key);
    }
  }

  @Override
  public void clearRecursive() {
    synchronized (getLock()) {
      purge();
      super.clearRecursive();
    }
  }

  @Override
  public void remove(Object[] keys) {
    synchronized (getLock()) {
      purge();
      super.remove(keys);
    }
  }

  @Override
  public void removeRecursive(Object key) {
    synchronized (getLock()) {
      purge();
      super.removeRecursive(key);
    }
  }

  /**
   * Takes the old value out of the budget before replacing it, so a key is counted once. Example:
   * putting R2 under a key holding R1 subtracts R1, stores R2 with a remover for this key, adds R2
   * and returns R1.
   */
  protected synchronized CachedResource putEntry(Object key, CachedResource aCachedResource) {
    synchronized (getLock()) {
      CachedResource result = removeEntry(key);
      aCachedResource.setEntryRemover(new EntryRemover(key, this));
      super.putInMap(key, aCachedResource);
      budget.put(aCachedResource, aCachedResource);
      return result;
    }
  }

  /**
   * Returns what the budget returns for the stored value rather than the map value itself; a
   * missing key gives null without touching the budget.
   */
  protected CachedResource lookupEntry(Object key) {
    synchronized (getLock()) {
      CachedResource result = (CachedResource) super.getFromMap(key);
      if (result == null) {
        return null;
      } else {
        return budget.get(result);
      }
    }
  }

  public ResourceMultiKeyCache getOrCreateChild(Object[] keys) {
    synchronized (getLock()) {
      purge();
      return (ResourceMultiKeyCache) super.getOrCreateBranch(keys);
    }
  }

  public ResourceMultiKeyCache getChild(Object[] keys) {
    synchronized (getLock()) {
      purge();
      return (ResourceMultiKeyCache) super.getBranch(keys);
    }
  }

  /**
   * Returns a shared empty set when there are no entries; otherwise an unmodifiable view rebuilt
   * only when the base returns a different set object.
   */
  @Override
  public Set<Map.Entry<Object, CachedResource>> entrySet() {
    synchronized (budget) {
      Set<Map.Entry<Object, CachedResource>> newEntrySet = super.entrySet();
      if (newEntrySet.isEmpty()) {
        return Collections.emptySet();
      }
      if (entrySetCache == null || entrySetSource != newEntrySet) {
        entrySetSource = newEntrySet;
        entrySetCache = Collections.unmodifiableSet(newEntrySet);
      }
      return entrySetCache;
    }
  }

  /**
   * Same caching as entrySet, with an empty result returned as an empty set.
   */
  @Override
  public Collection<CachedResource> values() {
    synchronized (budget) {
      Collection<CachedResource> newValues = super.values();
      if (newValues.isEmpty()) {
        return Collections.emptySet();
      }
      if (valuesCache == null || valuesSource != newValues) {
        valuesSource = newValues;
        valuesCache = Collections.unmodifiableCollection(newValues);
      }
      return valuesCache;
    }
  }

  @Override
  public Set<Map.Entry<Object, ResourceMultiKeyCache>> branchEntrySet() {
    synchronized (getLock()) {
      purge();
      return super.branchEntrySet();
    }
  }

  /**
   * Only subtracts the value from the budget; the map entry is removed by the super call in
   * removeFromMap, so the base map's removals go through budget accounting too.
   */
  protected CachedResource removeEntry(Object key) {
    synchronized (getLock()) {
      CachedResource value = (CachedResource) super.getFromMap(key);
      if (value != null) {
        budget.remove(value);
      }
      return value;
    }
  }

  /**
   * Calls removeFromMap, which takes the value out of the budget with removeEntry and removes the
   * map entry.
   */
  private void removeResourceKey(Object key) {
    synchronized (getLock()) {
      removeFromMap(key);
    }
  }

  // Only the root cache owns a reference queue to purge
  private void purge() {
    if (isRoot) {
      Reference<?> ref = fReferenceQueue.poll();
      while (ref != null) {
        // Calls the base removeRecursive directly, skipping the locking override; every caller of
        // purge already holds the lock.
        super.removeRecursive(ref);
        ref = fReferenceQueue.poll();
      }
    }
  }

  @Override
  public String toString() {
    synchronized (getLock()) {
      return budget.toString();
    }
  }

  /**
   * Values must be CachedResource; any other type fails the cast.
   */
  @Override
  public Object put(Object o, Object o1) {
    return putResource(o, (CachedResource) o1);
  }

  @Override
  public Object get(Object o) {
    return getResource(o);
  }

  /**
   * Budget removal runs before the base removal, while the value can still be read from the map.
   */
  @Override
  protected Object removeFromMap(Object o) {
    synchronized (getLock()) {
      removeEntry(o);
      return super.removeFromMap(o);
    }
  }

  @Override
  protected Object getFromMap(Object o) {
    return lookupEntry(o);
  }

  /**
   * Routes base map stores through putEntry so the budget and the remover are set.
   */
  @Override
  protected Object putInMap(Object o, Object o1) {
    return putEntry(o, (CachedResource) o1);
  }

  @Override
  public void put(Object[] os, Object o) {
    putResources(os, (CachedResource) o);
  }

  @Override
  public Object get(Object[] os) {
    return getResources(os);
  }

  /**
   * Branches created by the base map are child caches over the same budget.
   */
  @Override
  protected ALinMultiKeyMap createBranch() {
    return newChildCache();
  }

  @Override
  public ILcdMultiKeyMap getOrCreateBranch(Object[] objects) {
    return getOrCreateChild(objects);
  }

  @Override
  public ILcdMultiKeyMap getBranch(Object[] objects) {
    return getChild(objects);
  }


}
