package com.luciad.internal.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A map implementation that uses object identity instead of equals() for
 * equality testing.  (As well as System.identityHashCode() for hashing.)
 * <p/>
 * In other words, the standard java identity c = (a==b) equality tests
 * are used to test key equality.
 *
 */
public class IdentityMap<K, V> implements Map<K, V> {

  /**
   * Keys are wrapped so lookup uses ==, and two equal but distinct objects stay separate entries.
   * Insertion order is kept, so keyList and values follow it.
   */
  private final LinkedHashMap<IdentityKey, V> identityMap = new LinkedHashMap<IdentityKey, V>();

  public int size() {
    return identityMap.size();
  }

  public boolean isEmpty() {
    return identityMap.isEmpty();
  }

  /**
   * Callers must use keyList and values instead.
   */
  public Set<Entry<K, V>> entrySet() {
    // This breaks our little abstraction, since the original set hides the key type --> use at our own risk
    throw new UnsupportedOperationException("entrySet method isn't supported");
  }

  public Set<K> keySet() {
    // This breaks our little abstraction, since the original set hides the key type --> use at our own risk
    throw new UnsupportedOperationException("keySet method isn't supported");
  }

  /**
   * Returns a new list, so changing it does not affect the map.
   */
  public Collection<K> keyList() {
    ArrayList<K> result = new ArrayList<K>(size());
    Set<IdentityKey> keySet = identityMap.keySet();
    
    for (IdentityKey myKey : keySet) {
      result.add((K)myKey.getObject());
    }
    return result;
  }

  /**
   * Reads m through entrySet, so passing another IdentityMap here throws
   * UnsupportedOperationException.
   */
  public void putAll(Map<? extends K, ? extends V> m) {
    Set<? extends Entry<? extends K, ? extends V>> entries = m.entrySet();
    for (Entry<? extends K, ? extends V> entry : entries) {
      put(entry.getKey(), entry.getValue());
    }
  }

  public V get(Object key) {
    return identityMap.get(new IdentityKey(key));
  }

  public V remove(Object key) {
    return identityMap.remove(new IdentityKey(key));
  }

  public V put(K key, V value) {
    return identityMap.put(new IdentityKey(key), value);
  }

  public void clear() {
    identityMap.clear();
  }

  public boolean containsKey(Object key) {
    return identityMap.size() != 0 &&
           identityMap.containsKey(new IdentityKey(key));
  }

  public boolean containsValue(Object value) {
    return identityMap.size() != 0 &&
           identityMap.containsValue(value);
  }

  public Collection<V> values() {
    // This is the backing view, so removing through it removes entries from this map.
    return identityMap.values();
  }
  
  private static class IdentityKey {
    
    private Object object;
    private int identityHash;

    /**
     * A null key works, because its identity hash is 0 and null == null. The hash is computed
     * once, here.
     */
    public IdentityKey(Object aObject) {
      object = aObject;
      identityHash = System.identityHashCode(object);
    }

    public Object getObject() {
      return object;
    }

    public boolean equals(Object aObject) {
      if (aObject instanceof IdentityKey) {
        IdentityKey other_key = (IdentityKey) aObject;
        return other_key.object == object;
      }
      return false;
    }

    public int hashCode() {
      return identityHash;
    }
  }
}
