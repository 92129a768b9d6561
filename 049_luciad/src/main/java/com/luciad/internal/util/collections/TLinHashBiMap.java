package com.luciad.internal.util.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Hash based implementation of {@link ILinBiMap}, backed by a forward map (key to value)
 * and a backward map (value to key).
 * <p/>
 * {@link #keySet}, {@link #entrySet} and {@link #values} return unmodifiable views.
 */
public class TLinHashBiMap<K, V> implements ILinBiMap<K, V> {

  /**
   * Maps each key to its value; backwardMap holds the same pairs reversed, so both maps always
   * have the same size when values are unique.
   */
  private HashMap<K, V> forwardMap;
  private HashMap<V, K> backwardMap;

  public TLinHashBiMap () {
    this(new HashMap<K, V>(), new HashMap<V, K>());
  }

  public TLinHashBiMap(int aInitialCapacity) {
    this(new HashMap<K, V>(aInitialCapacity), new HashMap<V, K>(aInitialCapacity));
  }

  public TLinHashBiMap(int aInitialCapacity, float aLoadFactor) {
    this(new HashMap<K, V>(aInitialCapacity, aLoadFactor), new HashMap<V, K>(aInitialCapacity, aLoadFactor));
  }

  /**
   * Takes the two maps as given without copying, which lets inverse() build a view that shares
   * state with this instance.
   */
  private TLinHashBiMap(HashMap<K, V> aForward, HashMap<V, K> aBackward) {
    forwardMap = aForward;
    backwardMap = aBackward;
  }

  /**
   * Removes all of the pairs from this map/bi-map. The map/bi-map will be empty after this call returns.
   */
  @Override
  public void clear() {
    forwardMap.clear();
    backwardMap.clear();
  }

  /**
   * @return An inverted view of this map, sharing the underlying maps.
   */
  @Override
  public ILinBiMap<V, K> inverse() {
    // The inverse swaps the roles of the two maps, so a put or remove through either instance
    // shows up in both.
    return new TLinHashBiMap<V, K>(backwardMap, forwardMap);
  }

  /**
   * @return Whether the given key already is in this map.
   */
  @Override
  public boolean containsKey(Object key) {
    return forwardMap.containsKey(key);
  }

  /**
   * @return Whether the given value already is in this map.
   */
  @Override
  public boolean containsValue(Object value) {
    // Answered from the backward map, so this is a hash lookup rather than a scan over the values.
    return backwardMap.containsKey(value);
  }

  /**
   * @return An unmodifiable view of the key/value pairs of this map.
   */
  @Override
  public Set<Map.Entry<K, V>> entrySet() {
    return Collections.unmodifiableSet(forwardMap.entrySet());
  }

  /**
   * @return The mapping of the given key, or <code>null</code> if the given key isn't in this map.
   */
  @Override
  public V get(Object key) {
    return forwardMap.get(key);
  }

  /**
   * @return Whether the map/bi-map is empty.
   */
  @Override
  public boolean isEmpty() {
    return forwardMap.isEmpty();
  }

  /**
   * @return The set of keys in this map.
   */
  @Override
  public Set<K> keySet() {
    return Collections.unmodifiableSet(forwardMap.keySet());
  }

  /**
   * Sets the value of the given key in the table.<br>
   * This method is not thread-safe.
   *
   * @param key   The given key.
   * @param value The value corresponding to the key.
   * @return The previous value stored for this key in the table, or <code>null</code> if a previous
   *         value did not exist.
   */
  @Override
  public V put(K key, V value) {
    // A key that already had a value has its old value dropped from backwardMap when that value
    // still maps back to this key.
    boolean hadKey = forwardMap.containsKey(key);
    V ov = forwardMap.put(key, value);
    if (hadKey) {
      K ok = backwardMap.get(ov);
      if (ok == null ? key == null : ok.equals(key)) {
        backwardMap.remove(ov);
      }
    }
    // A value already held by another key is moved to this key here, and the other key is dropped
    // from forwardMap.
    if (backwardMap.containsKey(value)) {
      forwardMap.remove(backwardMap.get(value));
    }
    backwardMap.put(value, key);

    return ov;
  }

  /**
   * Adds the mapping data contained in the given map.<br>
   * This method is not thread-safe.
   *
   * @param map the mapping data to add.
   */
  @Override
  public void putAll(Map<? extends K, ? extends V> map) {
    for(Map.Entry<? extends K, ? extends V> e : map.entrySet()) {
      put(e.getKey(), e.getValue());
    }
  }

  /**
   * Removes the mapping for this given key.<br>
   * This method is not thread-safe.
   *
   * @param key   The given key.
   * @return The previous value stored for this key in the map, or <code>null</code> if a previous
   *         value did not exist.
   */
  @Override
  public V remove(Object key) {
    V ov = forwardMap.remove(key);
    // When the key was absent, ov is null and null is removed from backwardMap, which drops a pair
    // stored with a null value.
    backwardMap.remove(ov);

    return ov;
  }

  /**
   * @return The number of mappings in this map.
   */
  @Override
  public int size() {
    return forwardMap.size();
  }

  /**
   * @return The set of values in this map.
   */
  @Override
  public Collection<V> values() {
    // Built from the backward map's keys.
    return Collections.unmodifiableSet(backwardMap.keySet());
  }
}
