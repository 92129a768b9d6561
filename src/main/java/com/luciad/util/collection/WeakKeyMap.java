package com.luciad.util.collection;

import com.luciad.util.ILcdCloneable;

import java.lang.ref.ReferenceQueue;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A hash map whose keys are only weakly referenced.
 * Once a key has been garbage collected, its entry is removed from the map the next time the map is accessed,
 * and {@link #onRemove(Object, Object)} is called for it.
 * Null values are not allowed.
 *
 * @see HashMap
 * @see WeakEntry
 */
public class WeakKeyMap<K, V> implements ILcdCloneable, Map<K, V> {

  private static final int DEFAULT_CAPACITY = 16;
  private static final float DEFAULT_LOAD_FACTOR = 0.75f;

  /**
   * Keys are wrapped in WeakKey, so the map does not keep them alive.
   */
  private Map<WeakKey<K>, V> map;
  private ReferenceQueue<K> queue = new ReferenceQueue<K>();
  private float loadFactor;

  private transient Set<K> keySetView = null;
  private transient Set<Map.Entry<K, V>> entrySetView = null;

  /**
   * Creates a map with the default capacity and load factor.
   */
  public WeakKeyMap() {
    this(DEFAULT_CAPACITY, DEFAULT_LOAD_FACTOR);
  }

  /**
   * Constructs a weak key hash map with the specified capacity.
   *
   * @param aCapacity The initial capacity of the hash map.
   */
  public WeakKeyMap(int aCapacity) {
    this(aCapacity, DEFAULT_LOAD_FACTOR);
  }

  /**
   * Constructs a weak key hash map with a given initial capacity
   * and load factor.
   *
   * @param aCapacity   The initial capacity of the hash map.
   * @param aLoadFactor The load factor of the hash map.
   */
  public WeakKeyMap(int aCapacity, float aLoadFactor) {
    loadFactor = aLoadFactor;
    map = createMap(aCapacity, aLoadFactor);
  }

  /**
   * Standard copy constructor.
   *
   * @param aMap to take the entries from.
   */
  public WeakKeyMap(Map aMap) {
    // Load factor 0.6 and capacity size / 0.6 + 1, at least 19, e.g. 30 entries gives 51. This
    // leaves room to copy without rehashing.
    this(Math.max((int) (aMap.size() / 0.6) + 1, 19), 0.6f);
    putAll(aMap);
  }

  private Map<WeakKey<K>, V> createMap(int aCapacity, float aLoadFactor) {
    return new HashMap<WeakKey<K>, V>(aCapacity, aLoadFactor);
  }

  /**
   * This method can be overridden by subclasses that need to do a custom action when an entry is removed from the map,
   * either as a result of a manual action, for example, a call to <code>remove()</code> or <code>clear()</code>
   * or implicit, because the key was garbage collected.
   *
   * @param aKey   the key that was removed from the map.
   * @param aValue the value that was removed from the map.
   */
  protected void onRemove(Object aKey, V aValue) {
  }

  /**
   * Returns the number of key-value pairs in this map.
   *
   * @return The size of the map.
   */
  @Override
  public int size() {
    return getMap().size();
  }

  /**
   * Returns a flag indicating whether or not the map is empty.
   *
   * @return True if the map is empty, false otherwise.
   */
  @Override
  public boolean isEmpty() {
    return getMap().isEmpty();
  }

  final Iterator<Map.Entry<K, V>> entryIterator() {
    return new EntryIterator(this, getMap().entrySet()).iterator();
  }

  final java.util.Iterator<K> keyIterator() {
    return new KeyIterator(this, getMap().keySet()).iterator();
  }

  /**
   * Returns a set view of the mappings in this map.
   *
   * @return A set view that contains the mappings of this map.
   */
  @Override
  public Set<Map.Entry<K, V>> entrySet() {
    if (entrySetView == null) {
      entrySetView = new EntrySet(this);
    }
    return entrySetView;
  }

  /**
   * Returns a set view of the keys in this map.
   *
   * @return A view of the keys of this map.
   */
  @Override
  public Set<K> keySet() {
    if (keySetView == null) {
      keySetView = new KeySet(this);
    }
    return keySetView;
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> aMap) {
    for (Map.Entry<? extends K, ? extends V> entry : aMap.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public V get(Object aKey) {
    // The probe key is not registered with the queue. Only keys stored by put are enqueued once
    // collected.
    return getMap().get(new WeakKey<>(aKey));
  }

  @Override
  public V remove(Object aKey) {
    V result = getMap().remove(new WeakKey(aKey));
    if (result != null) {
      onRemove(aKey, result);
    }
    return result;
  }

  @Override
  public V put(K aKey, V aValue) {
    // Null is refused because remove and put treat a null result as "no previous entry".
    if (aValue == null) {
      throw new IllegalArgumentException("Null values are not allowed");
    }
    // Registered with the queue, so once the key is collected its WeakKey is enqueued and purged
    // on the next access. A replaced value is reported through onRemove.
    V result = getMap().put(new WeakKey<K>(aKey, queue), aValue);
    if (result != null) {
      onRemove(aKey, result);
    }
    return result;
  }

  @Override
  public void clear() {
    // Going through getMap purges and reports stale entries first. A key can still come back null
    // if it is collected during the loop.
    for (Entry<WeakKey<K>, V> entry : getMap().entrySet()) {
      onRemove(entry.getKey().get(), entry.getValue());
    }
    map.clear();
  }

  @Override
  public boolean containsKey(Object aKey) {
    return getMap().containsKey(new WeakKey<>(aKey));
  }

  @Override
  public boolean containsValue(Object aValue) {
    return getMap().containsValue(aValue);
  }

  @Override
  public Collection<V> values() {
    return getMap().values();
  }

  /**
   * Every access goes through here, so collected keys are dropped before the map is read.
   */
  private Map<WeakKey<K>, V> getMap() {
    purgeStaleEntries();
    return map;
  }

  /**
   * A shallow clone of this map will be returned, which simply contains references to the same objects.
   *
   * @return A clone of this map.
   */
  @Override
  public Object clone() {
    try {
      WeakKeyMap clone = (WeakKeyMap) super.clone();
      // At this point the clone still shares map and queue with the original, so clone.size()
      // reads and purges the original.
      clone.map = clone.createMap(Math.max(DEFAULT_CAPACITY, clone.size()), loadFactor);
      // A fresh queue, so keys collected from the clone are purged from the clone and not from the
      // original.
      clone.queue = new ReferenceQueue<K>();
      // Reset so the lazy views are rebuilt against the clone instead of pointing at the original.
      clone.entrySetView = null;
      clone.keySetView = null;
      for (Entry<WeakKey<K>, V> entry : map.entrySet()) {
        clone.put(entry.getKey().get(), entry.getValue());
      }
      return clone;
    } catch (CloneNotSupportedException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Returns a string representation of the entries of this map.
   *
   * @return The contents of the map in a string.
   */
  @Override
  public String toString() {
    // Purge first to avoid including a stale reference in the output.
    purgeStaleEntries();
    return "TLcdWeakIdentityHashMap" + map;
  }

  final void purgeStaleEntries() {
    WeakKey<K> k;
    // A weak reference is cleared before it is enqueued, so k.get() is null and onRemove receives
    // a null key. A null v means the entry was already removed explicitly.
    while ((k = (WeakKey<K>) queue.poll()) != null) {
      V v = map.remove(k);
      if (v != null) {
        onRemove(k.get(), v);
      }
    }
  }
}
