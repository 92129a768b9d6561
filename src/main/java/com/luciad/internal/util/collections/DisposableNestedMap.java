/*
 * A NestedMap whose leaf maps report removed values to the root, which queues any Disposable on
 * the calling thread's DeferredDisposer. Every node in one tree shares the root's per-thread
 * disposers. Each mutator opens a batch before delegating to NestedMap and ends it in a finally
 * block. Queued values are then disposed at once, or, with deferred true, held until that same
 * thread calls flushDisposals. Views handed out are unmodifiable, and entries are wrapped as
 * ImmutableEntrySet.
 */
package com.luciad.internal.util.collections;

import com.luciad.util.collection.ArrayKeyMap;
import com.luciad.util.collection.ObjectArrayKeyMap;
import com.luciad.util.collection.WeakKeyMap;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * {@link NestedMap} that disposes removed values implementing {@link Disposable}, optionally
 * deferring the disposal until {@link #flushDisposals()} is called.
 */
public class DisposableNestedMap extends NestedMap<Object, Object> implements ObjectArrayKeyMap {

  /**
   * Children made by newSharedChild point at the same root, so removal reports from any node
   * converge on one object.
   */
  final DisposableNestedMap root;
  /**
   * Shared by reference with every child, so one thread's batch covers the whole tree. Each thread
   * still has its own DeferredDisposer.
   */
  private final ThreadLocal<DeferredDisposer> disposers;

  public DisposableNestedMap() {
    root = this;
    disposers = new DisposerThreadLocal();
  }

  private DisposableNestedMap(DisposableNestedMap root) {
    this.root = root;
    this.disposers = this.root.disposers;
  }

  protected void onRemove(Object key, Object value) {
    if (value instanceof Disposable) {
      // Only queues the value; whether it is disposed now or later is decided when the enclosing
      // batch ends.
      disposers.get().add((Disposable) value);
    }
  }

  @Override
  public ObjectArrayKeyMap withKeysNew(Object[] keys) {
    // The cast holds because newChild only produces DisposableNestedMap nodes. withoutKeysNew can
    // return null when the path is absent.
    return (ObjectArrayKeyMap) super.withKeys(keys);
  }

  @Override
  public ObjectArrayKeyMap withoutKeysNew(Object[] keys) {
    return (ObjectArrayKeyMap) super.withoutKeys(keys);
  }

  @Override
  protected DisposableNestedMap newChild() {
    // Every child shares this tree's root and disposer.
    return newSharedChild();
  }

  protected DisposableNestedMap newSharedChild() {
    return new DisposableNestedMap(root);
  }

  @Override
  protected Map<Object, NestedMap<Object, Object>> createChildMap() {
    return new WeakKeyMap<>(1);
  }

  @Override
  public void putByKeys(Object[] keys, Object o) {
    putPathScoped(keys, o, false);
  }

  public void putPathScoped(Object[] keys, Object o, boolean deferred) {
    DeferredDisposer disposer = disposers.get();
    // The batch opens before the mutation so removals it causes are queued. It ends in finally so
    // queued values are still processed if the put throws. With deferred true they wait for
    // flushDisposals.
    disposer.beginBatch();
    try {
      super.putByKeys(keys, o);
    } finally {
      disposer.endBatch(deferred);
    }
  }

  @Override
  protected Map<Object, Object> createLeafMap() {
    // The leaf map forwards its removals to this node's root, not to this node.
    return new RemovalNotifyingMap(this, 1);
  }

  @Override
  public Object put(Object k, Object v) {
    return putScoped(k, v, false);
  }

  public Object putScoped(Object k, Object v, boolean deferred) {
    DeferredDisposer disposer = disposers.get();
    disposer.beginBatch();
    try {
      // Same begin/mutate/end pattern as putPathScoped; the remaining scoped methods repeat it.
      return super.put(k, v);
    } finally {
      disposer.endBatch(deferred);
    }
  }

  @Override
  public Object remove(Object key) {
    return removeScoped(key, false);
  }

  public Object removeScoped(Object key, boolean deferred) {
    DeferredDisposer disposer = disposers.get();
    disposer.beginBatch();
    try {
      return super.remove(key);
    } finally {
      disposer.endBatch(deferred);
    }
  }

  @Override
  public void removeByKeys(Object[] keys) {
    removePathScoped(keys, false);
  }

  public void removePathScoped(Object[] keys, boolean deferred) {
    DeferredDisposer disposer = disposers.get();
    disposer.beginBatch();
    try {
      super.removeByKeys(keys);
    } finally {
      disposer.endBatch(deferred);
    }
  }

  @Override
  public void removeKey(Object key) {
    removeKeyScoped(key, false);
  }

  public void removeKeyScoped(Object key, boolean deferred) {
    DeferredDisposer disposer = disposers.get();
    disposer.beginBatch();
    try {
      super.removeKey(key);
    } finally {
      disposer.endBatch(deferred);
    }
  }

  @Override
  public void clear() {
    clearScoped(false);
  }

  public void clearScoped(boolean deferred) {
    DeferredDisposer disposer = disposers.get();
    disposer.beginBatch();
    try {
      super.clear();
    } finally {
      disposer.endBatch(deferred);
    }
  }

  @Override
  public void reset() {
    clearTreeScoped(false);
  }

  public void clearTreeScoped(boolean deferred) {
    DeferredDisposer disposer = disposers.get();
    disposer.beginBatch();
    try {
      // Resets the whole subtree. Values removed from every descendant's leaf map fall into this
      // single batch.
      super.reset();
    } finally {
      disposer.endBatch(deferred);
    }
  }

  @Override
  public synchronized void putAll(Map<? extends Object, ? extends Object> m) {
    putAllScoped(m, false);
  }

  public synchronized void putAllScoped(Map<? extends Object, ? extends Object> m, boolean deferred) {
    DeferredDisposer disposer = disposers.get();
    disposer.beginBatch();
    try {
      super.putAll(m);
    } finally {
      disposer.endBatch(deferred);
    }
  }

  public void flushDisposals() {
    // Disposes only values deferred by the calling thread. Values deferred on other threads stay
    // pending in their own disposers.
    disposers.get().disposeAll();
  }

  @Override
  public Set<Object> keySet() {
    // Read-only views keep every removal going through the scoped methods above.
    return Collections.unmodifiableSet(super.keySet());
  }

  @Override
  public Set<Map.Entry<Object, Object>> entrySet() {
    return wrapEntries(super.entrySet());
  }

  @Override
  public Collection<Object> values() {
    return Collections.unmodifiableCollection(super.values());
  }

  @Override
  public Set<Object> keys() {
    return Collections.unmodifiableSet(super.keys());
  }

  @Override
  public Set<Map.Entry<Object, ObjectArrayKeyMap>> entryPairs() {
    // Raw cast over the child entries; each entry is copied as immutable when iterated.
    return wrapEntries((Set) super.entryPairs());
  }

  @Override
  public Collection<ObjectArrayKeyMap> valuesView() {
    return Collections.unmodifiableCollection((Collection) super.valuesView());
  }

  @Override
  public Iterable<Object[]> keyArrays() {
    return super.keyArrays();
  }

  private static <K, V> Set<Map.Entry<K, V>> wrapEntries(Set<Map.Entry<K, V>> set) {
    return new ImmutableEntrySet<>(set);
  }

  @Override
  public ArrayKeyMap<Object, Object> withKeys(Object[] keys) {
    // Routes through withKeysNew, which uses NestedMap.withKeys and creates any missing nodes on
    // the path.
    return withKeysNew(keys);
  }

  @Override
  public ArrayKeyMap<Object, Object> withoutKeys(Object[] keys) {
    return withoutKeysNew(keys);
  }
}
