package com.luciad.internal.util.collections;

import com.luciad.internal.util.ALinSafeCallbackSupport;
import com.luciad.util.collections.ILcdMultiKeyCache;
import com.luciad.util.collections.TLcdWeakIdentityHashMap;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of {@link ALinMultiKeyMap} whose entry and branch maps are {@link TLcdWeakIdentityHashMap}s.
 * Removed values that are {@link ILinCacheDisposable} are disposed through a per-thread callback support.
 */
public class TLinWeakIdentityMultiKeyCache extends ALinMultiKeyMap<Object, Object> implements ILcdMultiKeyCache {

  /**
   * The root cache of the branch tree; it handles the removal callbacks of all branches.
   */
  private final TLinWeakIdentityMultiKeyCache root;

  /**
   * The mapping of (callsite) threads to callsite-local callback support instances.
   */
  private final ThreadLocal<ALinSafeCallbackSupport<ILinCacheDisposable>> callbackSupports;

  /**
   * Creates a new multi-key cache.
   */
  public TLinWeakIdentityMultiKeyCache() {
    // A cache made with the public constructor is its own root; branches refer back to it.
    root = this;
    callbackSupports = new CallbackSupportThreadLocal();
  }

  private TLinWeakIdentityMultiKeyCache(TLinWeakIdentityMultiKeyCache aRoot) {
    root = aRoot;
    // Branches use the root's thread local, so disposals triggered anywhere in the tree are queued
    // on the same per-thread support.
    callbackSupports = root.callbackSupports;
  }

  /**
   * Disposable values are queued and not disposed here; the support runs them once the outermost
   * increment/decrement on this thread has ended.
   */
  protected void onRemove(Object aKey, Object aValue) {
    if (aValue instanceof ILinCacheDisposable) {
      callbackSupports.get().add((ILinCacheDisposable) aValue);
    }
  }

  @Override
  public ILcdMultiKeyCache getOrCreateBranch(Object[] aKeys) {
    return (ILcdMultiKeyCache) super.getOrCreateBranch(aKeys);
  }

  @Override
  public ILcdMultiKeyCache getBranch(Object[] aKeys) {
    return (ILcdMultiKeyCache) super.getBranch(aKeys);
  }

  @Override
  protected TLinWeakIdentityMultiKeyCache createBranch() {
    return new TLinWeakIdentityMultiKeyCache(root);
  }

  @Override
  protected Map<Object, ALinMultiKeyMap<Object, Object>> createBranchMap() {
    // Capacity 1 keeps branches small, since most branches hold few keys. Weak identity keys let a
    // branch go away once its key can no longer be reached.
    return new TLcdWeakIdentityHashMap<Object, ALinMultiKeyMap<Object, Object>>(1);
  }

  @Override
  public void put(Object[] aKeys, Object aValue) {
    // Every changing call is wrapped in increment/decrement on this thread's support, so values
    // removed during the call are disposed only after it has finished. The decrement in finally
    // makes sure that happens even when the call throws.
    callbackSupports.get().increment();
    try {
      super.put(aKeys, aValue);
    } finally {
      callbackSupports.get().decrement();
    }
  }

  @Override
  protected Map<Object, Object> createEntryMap() {
    return new TLcdWeakIdentityHashMap<Object, Object>(1) {
      @Override
      protected void onRemove(Object key, Object val) {
        // Forwarded to the root so that the root's per-thread support handles removals, including
        // those caused by garbage collection of weak keys.
        TLinWeakIdentityMultiKeyCache.this.root.onRemove(key, val);
      }
    };
  }

  /**
   * @return The previous value stored for this key in the map, or <code>null</code> if a previous
   *         value did not exist.
   */
  @Override
  public Object put(Object aKey, Object aValue) {
    callbackSupports.get().increment();
    try {
      return super.put(aKey, aValue);
    } finally {
      callbackSupports.get().decrement();
    }
  }


  @Override
  public Object remove(Object key) {
    callbackSupports.get().increment();
    try {
      return super.remove(key);
    } finally {
      callbackSupports.get().decrement();
    }
  }


  @Override
  public void remove(Object[] aKeys) {
    callbackSupports.get().increment();
    try {
      super.remove(aKeys);
    } finally {
      callbackSupports.get().decrement();
    }
  }

  @Override
  public void removeRecursive(Object aKey) {
    callbackSupports.get().increment();
    try {
      super.removeRecursive(aKey);
    } finally {
      callbackSupports.get().decrement();
    }
  }

  @Override
  public void clear() {
    callbackSupports.get().increment();
    try {
      super.clear();
    } finally {
      callbackSupports.get().decrement();
    }
  }

  @Override
  public void clearRecursive() {
    callbackSupports.get().increment();
    try {
      super.clearRecursive();
    } finally {
      callbackSupports.get().decrement();
    }
  }

  @Override
  public synchronized void putAll(Map<? extends Object, ? extends Object> m) {
    callbackSupports.get().increment();
    try {
      super.putAll(m);
    } finally {
      callbackSupports.get().decrement();
    }
  }

  /**
   * The unmodifiable views make sure every removal goes through the wrapped methods, which set up
   * the disposal callbacks.
   */
  @Override
  public Set<Object> keySet() {
    // Wrap in an unmodifiable set, so that the user doesn't bypass the safe callback handling
    return Collections.unmodifiableSet(super.keySet());
  }

  @Override
  public Set<Map.Entry<Object, Object>> entrySet() {
    // Wrap in an unmodifiable set, so that the user doesn't bypass the safe callback handling
    return wrapEntrySet(super.entrySet());
  }

  @Override
  public Collection<Object> values() {
    // Wrap in an unmodifiable collection, so that the user doesn't bypass the safe callback handling
    return Collections.unmodifiableCollection(super.values());
  }

  @Override
  public Set<Object> branchKeySet() {
    // Wrap in an unmodifiable set, so that the user doesn't bypass the safe callback handling
    return Collections.unmodifiableSet(super.branchKeySet());
  }

  @Override
  public Set<Map.Entry<Object, ILcdMultiKeyCache>> branchEntrySet() {
    // Wrap in an unmodifiable set, so that the user doesn't bypass the safe callback handling
    return wrapEntrySet(super.branchEntrySet());
  }

  @Override
  public Collection<ILcdMultiKeyCache> branchValues() {
    // Wrap in an unmodifiable collection, so that the user doesn't bypass the safe callback handling
    return Collections.unmodifiableCollection(super.branchValues());
  }

  @Override
  public Iterable<Object[]> recursiveLeafKeySet() {
    return super.recursiveLeafKeySet();
  }

  private static <K, V> Set<Map.Entry<K, V>> wrapEntrySet(Set<Map.Entry<K, V>> aEntrySet) {
    return new ImmutableEntrySet<K, V>(aEntrySet);
  }

  /**
   * Supports only reading. contains and containsAll are passed to the backing set, and the
   * iterator hands out immutable copies of the entries.
   */
  private static class ImmutableEntrySet<K, V> extends AbstractSet<Map.Entry<K, V>> {

    private final Set<Map.Entry<K, V>> entries;

    public ImmutableEntrySet(Set<Map.Entry<K, V>> aEntrySet) {
      entries = aEntrySet;
    }

    @Override
    public int size() {
      return entries.size();
    }

    @Override
    public boolean isEmpty() {
      return entries.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
      return entries.contains(o);
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
      final Iterator<Map.Entry<K, V>> it = entries.iterator();
      return new Iterator<Map.Entry<K, V>>() {
        @Override
        public boolean hasNext() {
          return it.hasNext();
        }

        @Override
        public Map.Entry<K, V> next() {
          // Wrap into an immutable entry, so that the iterator doesn't allow changing the state of this map.
          return new AbstractMap.SimpleImmutableEntry<K, V>(it.next());
        }

        @Override
        public void remove() {
          throw new UnsupportedOperationException();
        }
      };
    }

    @Override
    public boolean containsAll(Collection<?> c) {
      return entries.containsAll(c);
    }
  }

  private static class DisposeCallbackSupport extends ALinSafeCallbackSupport {

    protected void disposeValue(ILinCacheDisposable aDisposable) {
      aDisposable.dispose();
    }

    @Override
    protected void invoke(Object aArgument) {
      disposeValue((ILinCacheDisposable) aArgument);
    }
  }

  /**
   * Each thread gets its own dispose support, so nesting counts on different threads are kept
   * apart.
   */
  private static class CallbackSupportThreadLocal extends ThreadLocal {

    protected ALinSafeCallbackSupport<ILinCacheDisposable> createCallbackSupport() {
      return new DisposeCallbackSupport();
    }

    @Override
    protected Object initialValue() {
      return createCallbackSupport();
    }

  }
}
