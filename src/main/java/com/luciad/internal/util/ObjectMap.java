package com.luciad.internal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 *   <code>ObjectMap</code> uses the <code>==</code> operator to compare keys.
 * </p>
 */
public class ObjectMap<K, V> implements Map<K, V> {

  /**
   * Keys are wrapped so lookups use reference identity. Insertion order is kept, and originalKeys
   * and values follow it.
   */
  private final LinkedHashMap<IdentityKey, V> identityEntries;

  public ObjectMap() {
    identityEntries = new LinkedHashMap<IdentityKey, V>();
  }

  public ObjectMap(int initialCapacity) {
    identityEntries = new LinkedHashMap<IdentityKey, V>(initialCapacity);
  }

  public ObjectMap(int initialCapacity, float loadFactor) {
    identityEntries = new LinkedHashMap<IdentityKey, V>(initialCapacity, loadFactor);
  }

  public int size() {
    return identityEntries.size();
  }

  public boolean isEmpty() {
    return identityEntries.isEmpty();
  }

  public Set<Entry<K, V>> entrySet() {
    // Because entrySet is unsupported, this map cannot be the argument of putAll on any map, this
    // class included.
    throw new UnsupportedOperationException("entrySet method isn't supported");
  }

  public Set<K> keySet() {
    throw new UnsupportedOperationException("keySet method isn't supported");
  }

  /**
   * Return a collection of user keys.
   *
   * @return a collection of keys.
   */
  public Collection<K> originalKeys() {
    ArrayList<K> result = new ArrayList<K>(size());
    Set<IdentityKey> keySet = identityEntries.keySet();
    for (IdentityKey myKey : keySet) {
      //noinspection unchecked
      result.add((K) myKey.getObject());
    }
    return result;
  }

  /**
   * Copies all of the mappings from the specified map to
   * this map. These mappings will replace any mappings
   * that this map had for any of the keys currently in
   * the specified map.
   *
   * @param m Mappings to be stored in this map.
   */
  public void putAll(Map<? extends K, ? extends V> m) {
    Set<? extends Entry<? extends K, ? extends V>> entries = m.entrySet();
    for (Entry<? extends K, ? extends V> entry : entries) {
      put(entry.getKey(), entry.getValue());
    }
  }

  public V get(Object key) {
    // A null key works: it hashes to 0 and matches only null.
    return identityEntries.get(new IdentityKey(key));
  }

  public V remove(Object key) {
    return identityEntries.remove(new IdentityKey(key));
  }

  public V put(K key, V value) {
    return identityEntries.put(new IdentityKey(key), value);
  }

  public void clear() {
    identityEntries.clear();
  }

  public boolean containsKey(Object key) {
    //the size check skips the lookup on an empty map
    return (identityEntries.size() != 0 &&
            identityEntries.containsKey(new IdentityKey(key)));
  }

  /**
   * Values are still compared with equals, not identity.
   */
  public boolean containsValue(Object value) {
    //the size check skips the lookup on an empty map
    return (identityEntries.size() != 0 &&
            identityEntries.containsValue(value));
  }

  public Collection<V> values() {
    // Live view, so removing through it removes entries from this map.
    return identityEntries.values();
  }

  /**
   * Holds a strong reference, so mapped keys are not garbage collected. The hash is taken once;
   * System.identityHashCode stays fixed for an object's life.
   */
  private static class IdentityKey {

    private Object referent;
    private int identityHash;

    public IdentityKey(Object aObject) {
      referent = aObject;
      identityHash = System.identityHashCode(referent);
    }

    public Object getObject() {
      return referent;
    }

    public boolean equals(Object aObject) {
      if (aObject instanceof IdentityKey) {
        IdentityKey other_key = (IdentityKey) aObject;
        return other_key.referent == referent;
      } else {
        return false;
      }
    }

    public int hashCode() {
      return identityHash;
    }
  }
}
