package com.luciad.util.collections;

import com.luciad.internal.util.collections.TransformedIterable;
import com.luciad.util.ILcdCloneable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Map comparing keys by identity (==), holding them weakly so an entry is purged once its key is
 * collected; null values are rejected.
 */
public class TLcdWeakIdentityHashMap<K, V> implements ILcdCloneable, Map<K, V> {

  private static final int INITIAL_CAPACITY = 16;

  private static final float DEFAULT_LOAD_FACTOR = 0.75f;

  /**
   * Keys are wrapped in WeakKey, whose equals and hashCode use identity, which gives identity
   * semantics on a plain HashMap.
   */
  private Map<WeakKey<K>, V> map;

  private ReferenceQueue<K> referenceQueue = new ReferenceQueue<K>();

  private float loadFactor;

  private transient Set<K> keySetView = null;

  private transient Set<Map.Entry<K, V>> entrySetView = null;

  public TLcdWeakIdentityHashMap() {
    this(INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
  }

  public TLcdWeakIdentityHashMap(int aInitialCapacity) {
    this(aInitialCapacity, DEFAULT_LOAD_FACTOR);
  }

  /**
   * Constructs an empty identity hash map with a specified capacity and load factor.
   *
   * @param aInitialCapacity  the initial capacity of the map.
   * @param aLoadFactor       the load factor of the map.
   */
  public TLcdWeakIdentityHashMap(int aInitialCapacity, float aLoadFactor) {
    loadFactor = aLoadFactor;
    // The load factor is kept so clone can build its inner map with the same one.
    map = createMap(aInitialCapacity, aLoadFactor);
  }

  /**
   * Constructs an identity hash map initialized with the contents of a given map.
   *
   * @param aMap the map whose mappings are to be placed in this map.
   */
  public TLcdWeakIdentityHashMap(Map aMap) {
    // capacity sized for the given entries at a 0.6 load factor, at least 19
    this(Math.max((int) (aMap.size() / 0.60) + 1, 19), 0.60f);
    // putAll goes through put, so null values in the given map throw IllegalArgumentException.
    putAll(aMap);
  }

  /**
   * Creates a new internal map.
   *
   * @param aInitialCapacity        the initial capacity of the map.
   * @param aLoadFactor             the load factor of the map.
   * @return the created map.
   */
  private Map<WeakKey<K>, V> createMap(int aInitialCapacity, float aLoadFactor) {
    return new HashMap<WeakKey<K>, V>(aInitialCapacity, aLoadFactor);
  }

  /**
   * Called when an entry is removed or replaced, also when its key is no longer
   * strongly reachable and the entry is purged.
   *
   * @param aKey    the entry's key.
   * @param aValue  the entry's value.
   */
  protected void onRemove(Object aKey, V aValue) {
  }

  // Map implementation
  // ------------------------------------------------------------------------------

  public int size() {
    // Stale entries are purged first, so the size excludes keys already enqueued as collected;
    // keys collected but not yet enqueued still count.
    return getMap().size();
  }

  public boolean isEmpty() {
    return getMap().isEmpty();
  }

  private Iterator<Map.Entry<K, V>> entries() {
    expungeStaleEntries();
    return new TransformedIterable(getMap().entrySet()) {
      protected Map.Entry<K, V> toEntry(Map.Entry<WeakKey<K>, V> aEntry) {
        K key = aEntry.getKey().get();
        // A key collected during iteration yields a null element instead of an entry.
        return key == null ? null : new Entry<K, V>(key, aEntry.getValue());
      }

      @Override
      protected Object transform(Object aObject) {
        return toEntry((Map.Entry<WeakKey<K>, V>) aObject);
      }
    }.iterator();
  }

  private Iterator<K> keys() {
    return new TransformedIterable(getMap().keySet()) {
      protected K toKey(WeakKey<K> aMyKey) {
        // May return null if the key was collected after the last purge.
        return aMyKey.get();
      }

      @Override
      protected Object transform(Object aObject) {
        return toKey((WeakKey<K>) aObject);
      }
    }.iterator();
  }

  public Set<Map.Entry<K, V>> entrySet() {
    if (entrySetView == null) {
      entrySetView = new EntrySet();
    }
    return entrySetView;
  }

  public Set<K> keySet() {
    if (keySetView == null) {
      keySetView = new KeySet();
    }
    return keySetView;
  }

  private class EntrySet extends AbstractSet<Map.Entry<K, V>> {

    public int size() {
      return TLcdWeakIdentityHashMap.this.size();
    }

    public void clear() {
      TLcdWeakIdentityHashMap.this.clear();
    }

    public boolean isEmpty() {
      return TLcdWeakIdentityHashMap.this.isEmpty();
    }

    public boolean contains(Object o) {
      TLcdWeakIdentityHashMap.this.expungeStaleEntries();
      if (!(o instanceof Map.Entry)) {
        return false;
      }
      Map.Entry<K, V> e = (Map.Entry<K, V>) o;
      V val = TLcdWeakIdentityHashMap.this.get(e.getKey());
      // Value compared with equals, key by identity through get.
      return val != null ? val.equals(e.getValue()) : e.getValue() == null;
    }

    public boolean remove(Object o) {
      // True only when a mapping with an equal value existed.
      return contains(o) && TLcdWeakIdentityHashMap.this.remove(((Map.Entry<K, V>) o).getKey()) != null;
    }

    public boolean addAll(Collection aCollection) {
      TLcdWeakIdentityHashMap.this.expungeStaleEntries();
      int size = TLcdWeakIdentityHashMap.this.size();
      for (Object object : aCollection) {
        Map.Entry<K, V> e = (Map.Entry<K, V>) object;
        TLcdWeakIdentityHashMap.this.put(e.getKey(), e.getValue());
      }
      // Reports a change only if the size grew; replacing existing values returns false.
      return size != TLcdWeakIdentityHashMap.this.size();
    }

    public Iterator<Map.Entry<K, V>> iterator() {
      return TLcdWeakIdentityHashMap.this.entries();
    }

  }

  private class KeySet extends AbstractSet<K> {

    public int size() {
      return TLcdWeakIdentityHashMap.this.size();
    }

    public void clear() {
      TLcdWeakIdentityHashMap.this.clear();
    }

    public boolean isEmpty() {
      return TLcdWeakIdentityHashMap.this.isEmpty();
    }

    public boolean contains(Object o) {
      return TLcdWeakIdentityHashMap.this.containsKey(o);
    }

    public boolean remove(Object o) {
      return TLcdWeakIdentityHashMap.this.remove(o) != null;
    }

    public Iterator<K> iterator() {
      return TLcdWeakIdentityHashMap.this.keys();
    }

  }

  public void putAll(Map<? extends K, ? extends V> t) {
    Set<? extends Map.Entry<? extends K, ? extends V>> entry_set = t.entrySet();
    for (Map.Entry<? extends K, ? extends V> entry : entry_set) {
      put(entry.getKey(), entry.getValue());
    }
  }

  public V get(Object key) {
    // Lookup wrapper is not registered with the queue, so it never appears as a stale entry.
    return getMap().get(new WeakKey<K>((K) key));
  }

  public V remove(Object key) {
    V previous = getMap().remove(new WeakKey((K) key));
    if (previous != null) {
      // onRemove is called only when a mapping existed, since null values are never stored.
      onRemove(key, previous);
    }
    return previous;
  }

  public V put(K key, V value) {
    if (value == null) {
      throw new IllegalArgumentException("Null values are not allowed");
    }
    // Only stored keys are registered with the queue, so only they are purged when collected.
    V previous = getMap().put(new WeakKey<K>(key, referenceQueue), value);
    if (previous != null) {
      onRemove(key, previous);
    }
    return previous;
  }

  public void clear() {
    // keys() purges first, so onRemove here covers only live entries; purged ones were reported
    // during expunging.
    Iterator<K> keys = keys();
    while (keys.hasNext()) {
      K next = keys.next();
      // A key collected mid-loop yields null, and its lookup returns null.
      onRemove(next, map.get(new WeakKey<K>(next)));
    }
    map.clear();
  }

  public boolean containsKey(Object key) {
    return getMap().containsKey(new WeakKey<K>((K) key));
  }

  public boolean containsValue(Object value) {
    return getMap().containsValue(value);
  }

  public Collection<V> values() {
    return getMap().values();
  }

  private Map<WeakKey<K>, V> getMap() {
    expungeStaleEntries();
    return map;
  }

  // Clonable implementation
  // ------------------------------------------------------------------------------

  public Object clone() {
    try {
      TLcdWeakIdentityHashMap<K, V> clone = (TLcdWeakIdentityHashMap) super.clone();
      // super.clone shares this map's fields, so the clone needs its own map, queue and views
      // before entries are copied in.
      clone.map = clone.createMap(Math.max(INITIAL_CAPACITY, clone.size()), loadFactor);
      clone.referenceQueue = new ReferenceQueue<K>();
      clone.entrySetView = null;
      clone.keySetView = null;

      Set<Map.Entry<WeakKey<K>, V>> entries = map.entrySet();
      for (Map.Entry<WeakKey<K>, V> entry : entries) {
        WeakKey<K> weakReference = entry.getKey();
        // A key collected since the last purge gives null here, and that null key is copied into
        // the clone.
        clone.put(weakReference.get(), entry.getValue());
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  private void expungeStaleEntries() {
    for (WeakKey<K> e; (e = (WeakKey<K>) referenceQueue.poll()) != null; ) {
      // The reference is already cleared when polled, so onRemove receives a null key with the
      // removed value.
      onRemove(e.get(), map.remove(e));
    }
  }

  /**
   * This class is used in the map to hold the key's in.
   * When a key has no more hard references from user space,
   * its entry may be automatically removed from map.
   */
  private static class WeakKey<T> extends WeakReference<T> {

    /**
     * Hash is captured at construction because the referent may be cleared later and the entry
     * must still be found to remove it.
     */
    private int identityHash;

    public WeakKey(T referent) {
      this(referent, null);
    }

    public WeakKey(T aObject, ReferenceQueue<T> aQueue) {
      super(aObject, aQueue);
      identityHash = System.identityHashCode(aObject);
    }

    public boolean equals(Object aObject) {
      if (aObject instanceof WeakKey) {
        WeakKey<?> other_key = (WeakKey<?>) aObject;
        // Two cleared keys compare equal, so removal of one stale key matches whichever cleared
        // entry shares its hash bucket.
        return other_key.get() == get();
      }
      return false;
    }

    public int hashCode() {
      return identityHash;
    }
  }

  /**
   * Basic entry implementation that keeps hard references to its key and value.
   */
  private static class Entry<K, V> implements Map.Entry<K, V> {

    private K key;
    private V value;

    private Entry(K aKey, V aValue) {
      key = aKey;
      value = aValue;
    }

    public K getKey() {
      return key;
    }

    public void setKey(K aKey) {
      key = aKey;
    }

    public V getValue() {
      return value;
    }

    public V setValue(V value) {
      this.value = value;
      // Returns the new value rather than the old one, and does not write through to the map.
      return value;
    }
  }

}
