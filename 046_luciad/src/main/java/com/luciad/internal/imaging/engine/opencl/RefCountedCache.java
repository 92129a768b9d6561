/*
 * Presents a named, reference-counted view of a shared backing cache as a Map. Entries come from
 * createEntry and carry a weak link to this cache and a key hash; replacing a key releases the old
 * entry, and clear drops only entries this cache created.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.internal.util.cache.Cache;
import com.luciad.internal.util.refcount.RefCounted;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public class RefCountedCache<K, V> extends AbstractMap {
  private final String name;

  private final Cache backing;
  /**
   * Every entry shares this weak link, which is what OwnedEntryFilter compares against.
   */
  private final WeakReference<RefCountedCache<?, ?>> self = new WeakReference<RefCountedCache<?, ?>>(this);


  public RefCountedCache(String name, Cache backing) {
    this.name = name;
    this.backing = backing;
  }


  public RefCounted<V> createEntry(V value, int pass) {
    return new CacheEntry<>(self, value, pass);
  }

  public synchronized RefCounted<V> peek(Object key) {

    // The entry comes back without a retain call.
    RefCounted cached = (RefCounted)backing.get(key);
    if (cached != null) {
      return (RefCounted<V>)cached;
    }
    return null;
  }

  public synchronized RefCounted<V> putRef(K key, RefCounted<V> ref) {
    // The cast needs an entry built by createEntry; other RefCounted types fail with a
    // ClassCastException.
    final CacheEntry old = (CacheEntry)backing.put(key, ref, ((CacheEntry)ref).getKeyHash());

    if (old != null) {
      old.release(null);
    }

    return null;
  }

  @Override
  public Set<Map.Entry<K, RefCounted<V>>> entrySet() {
    throw new UnsupportedOperationException();
  }

  @Override
  public synchronized void clear() {
    backing.removeIf(new OwnedEntryFilter(this));
  }

  @Override
  public String toString() {
    return "TLspRefCountedCache{" +
        name
        + '}';
  }

  @Override
  public Object put(Object key, Object value) {
    return putRef((K)key, (RefCounted<V>)value);
  }

  @Override
  public Object get(Object key) {
    return peek(key);
  }
}
