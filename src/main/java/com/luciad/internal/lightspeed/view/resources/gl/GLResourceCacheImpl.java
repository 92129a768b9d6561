/*
 * Stores GL resources in a tree of key maps whose nodes all share one Root: the limits, an
 * access-ordered usage map from each counted resource to its branch, the attached drawables and
 * the listeners. Every change runs under the Root's lock; put counts a resource once in usage,
 * then evict drops the least recently used unbound resources from their branches and destroys them
 * in the first attached drawable's context. Multi-key calls walk branches with all keys but the
 * last and then use the single-key Map methods of the branch reached.
 */
package com.luciad.internal.lightspeed.view.resources.gl;

import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.services.glcache.ALspGLResource;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCache;
import com.luciad.view.lightspeed.services.glcache.ILspGLResourceCacheListener;
import com.luciad.view.lightspeed.services.glcache.TLspGLResourceCacheEvent;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The GL resource cache of a view, shared by the views whose drawables share a GL context. It is a
 * tree of branches, each holding GL resources under a key. The whole tree shares one budget (bytes
 * and number of resources): when a resource is added beyond the budget, the least recently used
 * resources that are not bound are evicted and destroyed in the GL context of an attached drawable.
 * Removing a resource by key only takes it out of the cache; {@link #destroy(ILcdGLDrawable)}
 * destroys everything still in it.
 * <p>
 * The drawables (and their views) that use the cache are attached to it; when the last one lets go
 * ({@link #releaseResources}, {@link #removeViewResources}, {@link #releaseDrawable}), the remaining
 * resources are destroyed in that drawable's context.
 */
public class GLResourceCacheImpl implements ILspGLResourceCache {

  /**
   * State shared by all branches of one cache.
   */
  private static final class Root {
    final long maxBytes;
    final int maxEntries;
    /**
     * Sum of getBytes over the keys of usage: added and removed change it only when usage gains or
     * loses the resource, so a resource held under several keys counts once.
     */
    long bytes;
    // Access-ordered: the first entry is the least recently used resource.
    final LinkedHashMap<ALspGLResource, GLResourceCacheImpl> usage = new LinkedHashMap<>(16, 0.75f, true);
    final Map<ILcdGLDrawable, ILspView> drawables = new LinkedHashMap<>();
    /**
     * Copy-on-write lets fire iterate while a listener adds or removes listeners, and lets add and
     * remove skip the Root lock.
     */
    final List<ILspGLResourceCacheListener> listeners = new CopyOnWriteArrayList<>();

    Root(long aMaxBytes, int aMaxEntries) {
      // A limit of 0 or less becomes the type's maximum, which evict's comparisons never exceed;
      // new GLResourceCacheImpl(0, 500, ...) limits only the number of resources.
      maxBytes = aMaxBytes > 0 ? aMaxBytes : Long.MAX_VALUE;
      maxEntries = aMaxEntries > 0 ? aMaxEntries : Integer.MAX_VALUE;
    }
  }

  private final Root root;
  private final Map<Object, ALspGLResource> resources = new HashMap<>();
  private final Map<Object, GLResourceCacheImpl> branches = new HashMap<>();

  /**
   * Creates a cache used by the given drawable and view.
   *
   * @param aMaxBytes   the byte budget of the cache (0 or less: no limit)
   * @param aMaxEntries the maximum number of resources (0 or less: no limit)
   * @param aGLDrawable the drawable whose GL context holds the resources
   * @param aView       the view that uses the cache, may be null
   */
  public GLResourceCacheImpl(long aMaxBytes, int aMaxEntries, ILcdGLDrawable aGLDrawable, ILspView aView) {
    root = new Root(aMaxBytes, aMaxEntries);
    if (aGLDrawable != null) {
      root.drawables.put(aGLDrawable, aView);
    }
  }

  private GLResourceCacheImpl(Root aRoot) {
    root = aRoot;
  }

  /**
   * Lets another drawable (and its view) that shares the GL context use this cache.
   */
  public void attachDrawable(ILcdGLDrawable aGLDrawable, ILspView aView) {
    synchronized (root) {
      root.drawables.put(aGLDrawable, aView);
    }
  }

  /**
   * The drawable no longer uses this cache. When it was the last one, the resources still in the
   * cache are destroyed in its GL context.
   */
  public void detachDrawable(ILcdGLDrawable aGLDrawable, ILspView aView) {
    boolean last;
    synchronized (root) {
      root.drawables.remove(aGLDrawable);
      // The resources are destroyed whenever no drawable remains afterwards, also when aGLDrawable
      // was not attached; with a null drawable nothing is destroyed.
      last = root.drawables.isEmpty();
    }
    if (last && aGLDrawable != null) {
      destroy(aGLDrawable);
    }
  }

  /**
   * The view releases its GL resources: see {@link #detachDrawable}.
   */
  public void releaseResources(ILcdGLDrawable aGLDrawable, ILspView aView) {
    detachDrawable(aGLDrawable, aView);
  }

  /**
   * The view is disposed: see {@link #detachDrawable}.
   */
  public void removeViewResources(ILcdGLDrawable aGLDrawable, ILspView aView) {
    detachDrawable(aGLDrawable, aView);
  }

  /**
   * The view lets go of its drawable: see {@link #detachDrawable}.
   */
  public void releaseDrawable(ILcdGLDrawable aGLDrawable, ILspView aView) {
    detachDrawable(aGLDrawable, aView);
  }

  // --- accounting ---

  private void added(ALspGLResource aResource) {
    root.bytes += aResource.getBytes();
    // Records this branch as the owner that evict and destroy later take the resource out of.
    root.usage.put(aResource, this);
    fire(TLspGLResourceCacheEvent.Type.RESOURCE_ADDED, aResource);
  }

  private void removed(ALspGLResource aResource) {
    // Checking the usage entry makes a repeated removal of the same resource harmless: bytes drop
    // and the event fires only once.
    if (root.usage.remove(aResource) != null) {
      root.bytes -= aResource.getBytes();
      fire(TLspGLResourceCacheEvent.Type.RESOURCE_REMOVED, aResource);
    }
  }

  private void fire(TLspGLResourceCacheEvent.Type aType, ALspGLResource aResource) {
    // All callers hold the Root lock, so listeners run while other threads wait on the cache.
    if (root.listeners.isEmpty()) {
      return;
    }
    TLspGLResourceCacheEvent event = new TLspGLResourceCacheEvent(aType, aResource);
    for (ILspGLResourceCacheListener listener : root.listeners) {
      listener.resourceCacheEvent(event);
    }
  }

  /**
   * Evicts the least recently used unbound resources while the cache is over its budget. The
   * evicted resources are destroyed in the context of an attached drawable, if there is one.
   */
  private void evict() {
    if (root.bytes <= root.maxBytes && root.usage.size() <= root.maxEntries) {
      return;
    }
    // With no drawable attached, evicted resources still leave the cache but are not destroyed in
    // any GL context.
    ILcdGLDrawable drawable = root.drawables.isEmpty() ? null : root.drawables.keySet().iterator().next();
    List<ALspGLResource> evicted = new ArrayList<>();
    Iterator<Map.Entry<ALspGLResource, GLResourceCacheImpl>> it = root.usage.entrySet().iterator();
    // Local counters predict the totals after each pick, so the loop stops once both limits hold;
    // the maps change only after the loop, as changing usage while it is iterated would throw
    // ConcurrentModificationException.
    long bytes = root.bytes;
    int count = root.usage.size();
    while (it.hasNext() && (bytes > root.maxBytes || count > root.maxEntries)) {
      Map.Entry<ALspGLResource, GLResourceCacheImpl> entry = it.next();
      ALspGLResource resource = entry.getKey();
      // Bound resources are skipped and kept, even when that leaves the cache over budget.
      // Example: maxEntries 3 and a to e from least to most recent with b bound: a goes (4 left),
      // b is skipped, c goes (3 left) and the loop ends.
      if (resource.isBound()) {
        continue;
      }
      evicted.add(resource);
      bytes -= resource.getBytes();
      count--;
    }
    for (ALspGLResource resource : evicted) {
      // The owner must be read before removed drops the usage entry that names it.
      GLResourceCacheImpl owner = root.usage.get(resource);
      if (owner != null) {
        owner.resources.values().remove(resource);
      }
      removed(resource);
      if (drawable != null) {
        resource.destroy(drawable);
      }
    }
  }

  // --- ILspGLResourceCache ---

  @Override
  public void destroy(ILcdGLDrawable aGLDrawable) {
    List<ALspGLResource> all;
    synchronized (root) {
      // Covers the whole tree through usage, whichever branch this is called on; the GL destroy
      // calls run outside the synchronized block, when no branch lists the resources any more.
      all = new ArrayList<>(root.usage.keySet());
      for (ALspGLResource resource : all) {
        GLResourceCacheImpl owner = root.usage.get(resource);
        if (owner != null) {
          owner.resources.values().remove(resource);
        }
        removed(resource);
      }
    }
    for (ALspGLResource resource : all) {
      resource.destroy(aGLDrawable);
    }
  }

  @Override
  public int getResourceCount() {
    synchronized (root) {
      // Counts key entries in this branch and below, so a resource under two keys counts twice;
      // the monitor is reentrant, so the recursive calls retake the Root lock without blocking.
      int count = resources.size();
      for (GLResourceCacheImpl branch : branches.values()) {
        count += branch.getResourceCount();
      }
      return count;
    }
  }

  @Override
  public long getBytes() {
    synchronized (root) {
      long bytes = 0;
      // Also summed per key entry over this subtree, unlike root.bytes, which covers each resource
      // of the whole tree once.
      for (ALspGLResource resource : resources.values()) {
        bytes += resource.getBytes();
      }
      for (GLResourceCacheImpl branch : branches.values()) {
        bytes += branch.getBytes();
      }
      return bytes;
    }
  }

  @Override
  public long getBytes(String aRendererCode) {
    synchronized (root) {
      long bytes = 0;
      // Scans the whole tree, not only this branch; a null renderer code matches resources whose
      // source string is null.
      for (ALspGLResource resource : root.usage.keySet()) {
        if (aRendererCode == null ? resource.getSourceString() == null : aRendererCode.equals(resource.getSourceString())) {
          bytes += resource.getBytes();
        }
      }
      return bytes;
    }
  }

  @Override
  public long getMaxBytes() {
    return root.maxBytes;
  }

  @Override
  public Collection<String> getSourceStringsInDecreasingOrder() {
    Map<String, Long> bytesPerSource = new HashMap<>();
    synchronized (root) {
      for (ALspGLResource resource : root.usage.keySet()) {
        // String.valueOf files resources without a source under the text null; merge adds up the
        // bytes per source.
        bytesPerSource.merge(String.valueOf(resource.getSourceString()), resource.getBytes(), Long::sum);
      }
    }
    List<String> sources = new ArrayList<>(bytesPerSource.keySet());
    // Comparing b to a sorts by descending bytes: x with 10 and y with 30 give [y, x].
    sources.sort((a, b) -> Long.compare(bytesPerSource.get(b), bytesPerSource.get(a)));
    return sources;
  }

  @Override
  public void addCacheListener(ILspGLResourceCacheListener aListener) {
    // Listeners live in the shared Root, so one added through any branch hears events from the
    // whole tree.
    root.listeners.add(aListener);
  }

  @Override
  public void removeCacheListener(ILspGLResourceCacheListener aListener) {
    root.listeners.remove(aListener);
  }

  // --- branches (ILcdMultiKeyMap) ---

  @Override
  public ILspGLResourceCache getBranch(Object[] aKeys) {
    synchronized (root) {
      GLResourceCacheImpl node = this;
      // Stops at the first missing key and returns null; an empty key array returns this branch.
      for (int i = 0; i < aKeys.length && node != null; i++) {
        node = node.branches.get(aKeys[i]);
      }
      return node;
    }
  }

  @Override
  public ILspGLResourceCache getOrCreateBranch(Object[] aKeys) {
    synchronized (root) {
      GLResourceCacheImpl node = this;
      for (Object key : aKeys) {
        GLResourceCacheImpl child = node.branches.get(key);
        if (child == null) {
          child = new GLResourceCacheImpl(root);
          node.branches.put(key, child);
        }
        node = child;
      }
      return node;
    }
  }

  private static Object[] prefix(Object[] aKeys) {
    // Keeps all keys but the last; aKeys needs at least one key, as an empty array gives length -1
    // and NegativeArraySizeException.
    Object[] result = new Object[aKeys.length - 1];
    System.arraycopy(aKeys, 0, result, 0, result.length);
    return result;
  }

  @Override
  public ALspGLResource get(Object[] aKeys) {
    synchronized (root) {
      ILspGLResourceCache branch = getBranch(prefix(aKeys));
      // Example: keys {v, fbo, 3} walk to branch v, then fbo, and look up 3 there, which also
      // marks the resource as used; unlike put, this creates no branches.
      return branch == null ? null : branch.get(aKeys[aKeys.length - 1]);
    }
  }

  @Override
  public void put(Object[] aKeys, ALspGLResource aValue) {
    synchronized (root) {
      getOrCreateBranch(prefix(aKeys)).put(aKeys[aKeys.length - 1], aValue);
    }
  }

  @Override
  public void remove(Object[] aKeys) {
    synchronized (root) {
      ILspGLResourceCache branch = getBranch(prefix(aKeys));
      if (branch != null) {
        branch.remove(aKeys[aKeys.length - 1]);
      }
    }
  }

  @Override
  public void removeRecursive(Object aKey) {
    synchronized (root) {
      // Drops the resource under aKey here and the whole child branch under aKey, then repeats in
      // every remaining child at every depth; the branch is taken out before the loop, so it is
      // not visited again.
      remove(aKey);
      GLResourceCacheImpl branch = branches.remove(aKey);
      if (branch != null) {
        branch.clearRecursive();
      }
      for (GLResourceCacheImpl child : branches.values()) {
        child.removeRecursive(aKey);
      }
    }
  }

  @Override
  public void clearRecursive() {
    synchronized (root) {
      clear();
      // Each child is cleared before branches.clear drops it, otherwise its resources would stay
      // counted in usage and root.bytes with no branch holding them.
      for (GLResourceCacheImpl child : branches.values()) {
        child.clearRecursive();
      }
      branches.clear();
    }
  }

  @Override
  public int branchSize() {
    synchronized (root) {
      return branches.size();
    }
  }

  @Override
  public Set<Object> branchKeySet() {
    synchronized (root) {
      return Collections.unmodifiableSet(new java.util.HashSet<>(branches.keySet()));
    }
  }

  @Override
  public Iterable<Object[]> recursiveLeafKeySet() {
    List<Object[]> paths = new ArrayList<>();
    synchronized (root) {
      collectPaths(new ArrayList<>(), paths);
    }
    return paths;
  }

  private void collectPaths(List<Object> aPrefix, List<Object[]> aPathsSFCT) {
    // Example: resource key a here and branch b holding resource c give the paths [a] and [b, c];
    // only resources yield paths, so empty branches add none.
    for (Object key : resources.keySet()) {
      List<Object> path = new ArrayList<>(aPrefix);
      path.add(key);
      aPathsSFCT.add(path.toArray());
    }
    for (Map.Entry<Object, GLResourceCacheImpl> entry : branches.entrySet()) {
      List<Object> path = new ArrayList<>(aPrefix);
      path.add(entry.getKey());
      entry.getValue().collectPaths(path, aPathsSFCT);
    }
  }

  @Override
  public Set<? extends Map.Entry<Object, ? extends ILspGLResourceCache>> branchEntrySet() {
    synchronized (root) {
      return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(branches.entrySet()));
    }
  }

  @Override
  public Collection<? extends ILspGLResourceCache> branchValues() {
    synchronized (root) {
      return Collections.unmodifiableList(new ArrayList<>(branches.values()));
    }
  }

  // --- the resources of this branch (Map) ---

  @Override
  public int size() {
    synchronized (root) {
      return resources.size();
    }
  }

  @Override
  public boolean isEmpty() {
    synchronized (root) {
      return resources.isEmpty();
    }
  }

  @Override
  public boolean containsKey(Object aKey) {
    synchronized (root) {
      return resources.containsKey(aKey);
    }
  }

  @Override
  public boolean containsValue(Object aValue) {
    synchronized (root) {
      return resources.containsValue(aValue);
    }
  }

  @Override
  public ALspGLResource get(Object aKey) {
    synchronized (root) {
      ALspGLResource resource = resources.get(aKey);
      if (resource != null) {
        // Marks it as most recently used.
        root.usage.get(resource);
        fire(TLspGLResourceCacheEvent.Type.RESOURCE_USED, resource);
      }
      return resource;
    }
  }

  @Override
  public ALspGLResource put(Object aKey, ALspGLResource aValue) {
    synchronized (root) {
      ALspGLResource old = resources.put(aKey, aValue);
      // Putting the same resource again under its key changes no accounting and does not evict.
      if (old != aValue) {
        // The old resource is uncounted only when no other key of this branch still holds it.
        if (old != null && !resources.containsValue(old)) {
          removed(old);
        }
        // A resource already counted, for example under another key, keeps its first owner and its
        // bytes are not added again.
        if (aValue != null && !root.usage.containsKey(aValue)) {
          added(aValue);
        }
        // The new resource is the most recently used, so evict reaches it last, yet it can still
        // go when every older resource is bound.
        evict();
      }
      return old;
    }
  }

  @Override
  public ALspGLResource remove(Object aKey) {
    synchronized (root) {
      ALspGLResource old = resources.remove(aKey);
      if (old != null && !resources.containsValue(old)) {
        removed(old);
      }
      return old;
    }
  }

  @Override
  public void putAll(Map<?, ? extends ALspGLResource> aMap) {
    for (Map.Entry<?, ? extends ALspGLResource> entry : aMap.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public void clear() {
    synchronized (root) {
      for (ALspGLResource resource : resources.values()) {
        // removed ignores resources already uncounted, so a resource under several keys of this
        // branch is uncounted once.
        removed(resource);
      }
      resources.clear();
    }
  }

  @Override
  public Set<Object> keySet() {
    synchronized (root) {
      return Collections.unmodifiableSet(new java.util.HashSet<>(resources.keySet()));
    }
  }

  @Override
  public Collection<ALspGLResource> values() {
    synchronized (root) {
      return Collections.unmodifiableList(new ArrayList<>(resources.values()));
    }
  }

  @Override
  public Set<Map.Entry<Object, ALspGLResource>> entrySet() {
    synchronized (root) {
      return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(resources.entrySet()));
    }
  }

  @Override
  public String toString() {
    // Mixes this subtree's key count with the byte totals of the whole tree.
    return "GLResourceCacheImpl{" + getResourceCount() + " resources, " + root.bytes + "/" + root.maxBytes + " bytes}";
  }
}
