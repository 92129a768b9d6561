package com.luciad.internal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Like a {@link java.util.HashMap} but uses {@code ==} to compare keys instead
 * of {@linkplain Object#equals(Object)}, and {@link System#identityHashCode(Object)} for hashCode.
 * <p>
 * This is useful in cases where multiple keys may be equal, but unique instances are needed.
 * <p>
 * Internally, the keys are wrapped in an {@link com.luciad.internal.util.IdentityKey}.
 * To get the keys as a Collection, use the {@link #keyObjects()} method.
 * <p>
 * This implementation doesn't support all the default {@link Map} methods:
 * <ul>
 *   <li>{@link #keySet()}</li>
 *   <li>{@link #entrySet()}</li>
 * </ul>
 *
 * Because the keys are wrapped in an {@link com.luciad.internal.util.IdentityKey}, these methods would cause
 * confusion: users might think these methods deliver the real keys where in fact they are {@link com.luciad.internal.util.IdentityKey}
 * instances. To avoid mistakes, we chose to not support these methods.
 *
 */
public class IdentityMap<K, V> implements Map<K, V> {

  /**
   * Every key is wrapped in an IdentityKey. Insertion order is kept, so keyObjects() and values()
   * iterate in insertion order.
   */
  private final LinkedHashMap<IdentityKey, V> entries;

  /**
   * Creates a new instance, based on the internal {@link LinkedHashMap}
   * ({@link LinkedHashMap} keeps its entries in order of insertion)
   */
  public IdentityMap() {
    entries = new LinkedHashMap<>();
  }

  public IdentityMap(int aInitialCapacity) {
    entries = new LinkedHashMap<>(aInitialCapacity);
  }

  public IdentityMap(int aInitialCapacity, float aLoadFactor) {
    entries = new LinkedHashMap<>(aInitialCapacity, aLoadFactor);
  }

  @Override
  public int size() {
    return entries.size();
  }

  @Override
  public boolean isEmpty() {
    return entries.isEmpty();
  }

  /**
   * Not implemented for {@link com.luciad.internal.util.IdentityMap}.
   *
   * @throws UnsupportedOperationException always
   */
  @Override
  public Set<Entry<K, V>> entrySet() {
    throw new UnsupportedOperationException("entrySet method isn't supported");
  }

  /**
   * Not implemented for {@link com.luciad.internal.util.IdentityMap}.
   *
   * @throws UnsupportedOperationException always
   */
  @Override
  public Set<K> keySet() {
    throw new UnsupportedOperationException("keySet method isn't supported");
  }

  public Collection<K> keyObjects() {
    ArrayList<K> result = new ArrayList<>(size());
    for (IdentityKey key : entries.keySet()) {
      // The unchecked cast holds because only put adds entries, and it wraps K instances.
      result.add((K) key.getObject());
    }
    return result;
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> aMap) {
    // Goes through put so every key is wrapped. Keys that are equal but distinct stay separate
    // entries.
    for (Entry<? extends K, ? extends V> entry : aMap.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  public V get(Object aKey) {
    // A fresh wrapper matches the stored one because IdentityKey compares the wrapped objects with
    // ==.
    return entries.get(new IdentityKey(aKey));
  }

  @Override
  public V remove(Object aKey) {
    return entries.remove(new IdentityKey(aKey));
  }

  @Override
  public V put(K aKey, V aValue) {
    return entries.put(new IdentityKey(aKey), aValue);
  }

  @Override
  public void clear() {
    entries.clear();
  }

  @Override
  public boolean containsKey(Object aKey) {
    // On an empty map this skips allocating a wrapper.
    return entries.size() != 0 && entries.containsKey(new IdentityKey(aKey));
  }

  @Override
  public boolean containsValue(Object aValue) {
    // Values, unlike keys, are compared with equals rather than identity.
    return entries.size() != 0 && entries.containsValue(aValue);
  }

  @Override
  public Collection<V> values() {
    // The backing LinkedHashMap view is returned, so removals through it change this map.
    return entries.values();
  }
}
