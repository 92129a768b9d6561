package com.luciad.internal.util.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A hashmap representing one-to-one mappings. Such a map is equivalent to two different views on an underlying set of paired values,
 * and can thus be reversed.
 */
public class HashBiMap<K, V> implements BiMap<K, V> {


  /**
   * Creates an empty biHashMap with default initial capacity and default load factor.
   */
  public HashBiMap() {
    this(new HashMap<K, V>(), new HashMap<V, K>());
  }

  /**
   * Creates an empty biHashMap with given initial capacity
   *
   * @param initialCapacity the initial capacity
   */
  public HashBiMap(int initialCapacity) {
    this(new HashMap<K, V>(initialCapacity), new HashMap<V, K>(initialCapacity));
  }

  /**
   * Creates an empty biHashMap with given initial capacity and given load factor
   */
  public HashBiMap(int initialCapacity, float loadFactor) {
    this(new HashMap<K, V>(initialCapacity, loadFactor), new HashMap<V, K>(initialCapacity, loadFactor));
  }

  /**
   * forward and inverse must stay in step, so every mutator updates both.
   */
  private HashBiMap(HashMap<K, V> forwardMap, HashMap<V, K> backwardMap) {
    this.forward = forwardMap;
    this.inverse = backwardMap;
  }

  private HashMap<K, V> forward;

  private HashMap<V, K> inverse;

  public void clear() {
    forward.clear();
    inverse.clear();
  }

  public BiMap<V, K> inverse() {
    // The new view shares both maps with swapped roles, so changes through either view show in the
    // other.
    return new HashBiMap<V, K>(inverse, forward);
  }

  public boolean containsKey(Object key) {
    return forward.containsKey(key);
  }

  public boolean containsValue(Object key) {
    // Value lookup is a hash lookup in the inverse map, not a scan.
    return inverse.containsKey(key);
  }

  /**
   * @return an unmodifiable set of entries KV
   */
  public Set<Entry<K, V>> entrySet() {
    // Read-only, so entry values cannot be changed without updating the inverse map.
    return Collections.unmodifiableSet(forward.entrySet());
  }

  public V get(Object key) {
    return forward.get(key);
  }

  public boolean isEmpty() {
    return forward.isEmpty();
  }

  /**
   * @return an unmodifiable set of keys of type K
   */
  public Set<K> keySet() {
    return Collections.unmodifiableSet(forward.keySet());
  }

  public V put(K key, V value) {
    V oldValue = forward.put(key, value);
    if (Objects.equals(key, inverse.get(oldValue))) {
      inverse.remove(oldValue);
    }
    // The value becomes a key of inverse. Putting an existing value under another key repoints it
    // to the new key.
    if (inverse.containsKey(value)) {
      forward.remove(inverse.get(value));
    }
    inverse.put(value, key);
    return oldValue;
  }

  @SuppressWarnings({"unchecked"})
  public void putAll(Map<? extends K, ? extends V> t) {
    for (Entry<? extends K, ? extends V> kvEntry : t.entrySet()) {
      put(kvEntry.getKey(), kvEntry.getValue());
    }
  }

  public V remove(Object key) {
    V result = forward.remove(key);
    // Removes the inverse entry keyed by the value that was mapped.
    inverse.remove(result);
    return result;
  }

  public int size() {
    return forward.size();
  }

  /**
   * @return an unmodifiable set of values of type V
   */
  public Collection<V> values() {
    // Taken from the inverse map's keys, so values has set semantics.
    return Collections.unmodifiableSet(inverse.keySet());
  }

}
