package com.luciad.internal.util;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Store a collection of values, indexed by 1 or 2 keys.
 * You can retrieve data using 1 or 2 keys.
 * 
 * Implementation uses a concurrent hashmap of queues.
 * 
 * Read threads will never be blocked; threads calling put are synchronized with each other.
 *
 */
public class TLin2DConcurrentHashMap<T, U, V> {

  /**
   * Equality and hash use only the key, so a Tuple with a null value can find and remove the
   * stored tuple for the same second key.
   */
  static class Tuple<X, Y> implements Map.Entry<X, Y> {
    X key;
    Y value;

    public Tuple(X x, Y y) {
      key = x;
      value = y;
    }

    @Override
    public boolean equals(Object other) {
      if (this == other) {
        return true;
      }
      if (other == null) {
        return false;
      }
      return key.equals(((Tuple) other).key);
    }

    @Override
    public int hashCode() {
      return key.hashCode();
    }

    @Override
    public X getKey() {
      return key;
    }

    @Override
    public Y getValue() {
      return value;
    }

    @Override
    public Y setValue(Y aValue) {
      Y result = value;
      value = aValue;
      return result;
    }

    @Override
    public String toString() {
      return "" + key + "," + value;
    }
  }

  /**
   * Concurrency level 2 sizes the map for few concurrent writers; put is synchronized in any case.
   */
  private ConcurrentHashMap<T, ConcurrentLinkedQueue<Tuple<U, V>>> map = new ConcurrentHashMap<T, ConcurrentLinkedQueue<Tuple<U, V>>>(16, (float) 0.75, 2);


  /**
   * Debugging utility; currently always returns an empty string.
   */
  public String dumpContentWithFirstKey(T aFirstKey) {
    return "";
  }

  /**
   * Debugging utility; currently always returns an empty string.
   */
  public String dumpContentWithSecondKey(U aSecondKey) {
    return "";
  }

  /**
   * Retrieve the value for these first and second keys.
   * There is only 1 possible value for these keys.
   * 
   * If there is no value for these keys,
   * null is returned
   *          
   */
  public V get(T aFirstKey, U aSecondKey) {

    // Lock-free read. The lookup scans every tuple stored under the first key.
    ConcurrentLinkedQueue<Tuple<U, V>> queue = map.get(aFirstKey);
    if (queue == null) {
      return null;
    }

    for (Tuple<U, V> tuple : queue) {
      if (tuple.key.equals(aSecondKey)) {
        return tuple.value;
      }
    }
    return null;
  }

  /**
   * For this combination of first key and second key set value 
   * (overwrite any previous stored value for this combination of keys)
   *          
   * @return the previous stored value for these keys
   */
  public synchronized V put(T aFirstKey, U aSecondKey, V aValue) {

    Tuple<U, V> tuple = new Tuple<U, V>(aSecondKey, aValue);

    // Only put adds queues, and it is synchronized, so two writers cannot create competing queues
    // for one first key.
    ConcurrentLinkedQueue<Tuple<U, V>> queue = map.get(aFirstKey);
    if (queue == null) {
      queue = new ConcurrentLinkedQueue<Tuple<U, V>>();
      queue.add(tuple);
      // The queue already holds the tuple when it becomes visible, so a reader finds the new key
      // with its value present.
      map.put(aFirstKey, queue);
      return null;
    }

    V result = null;
    Iterator<Tuple<U, V>> iterator = queue.iterator();
    while (iterator.hasNext()) {
      Tuple<U, V> t = iterator.next();
      if (t.equals(tuple)) {
        // The new tuple is appended before the old one is unlinked, so a concurrent get sees
        // either the old or the new value, never neither.
        queue.add(tuple);
        iterator.remove();
        return t.getValue();
      }
    }
    queue.add(tuple);


    return result;
  }

  /**
   * return Set of all stored first keys
   */
  public Set<T> keySet() {
    // ConcurrentHashMap is an AbstractMap, and the returned set is live.
    return ((AbstractMap) map).keySet();
  }

  /**
   * return Set of all stored second keys for aFirstKey
   */
  public Set<U> keySet(T aKey) {
    // The view is backed by the live queue, so later puts and removes show through. Removing
    // through the iterator is not supported.
    final ConcurrentLinkedQueue<Tuple<U, V>> map = this.map.get(aKey);
    if (map == null) {
      return Collections.emptySet();
    }
    return new AbstractSet<U>() {

      @Override
      public Iterator<U> iterator() {
        final Iterator<Tuple<U, V>> it = map.iterator();
        return new Iterator<U>() {

          @Override
          public boolean hasNext() {
            return it.hasNext();
          }

          @Override
          public U next() {
            return it.next().key;
          }

          @Override
          public void remove() {
            throw new UnsupportedOperationException();
          }
        };
      }

      @Override
      public int size() {
        // ConcurrentLinkedQueue.size walks the whole queue and may be inexact under concurrent
        // changes.
        return map.size();
      }
    };
  }

  /**
   * return Collection of all stored values for aFirstKey
   */
  public Collection<V> values(T aKey) {
    final ConcurrentLinkedQueue<Tuple<U, V>> map = this.map.get(aKey);
    if (map == null) {
      return Collections.emptyList();
    }
    return new AbstractCollection<V>() {

      @Override
      public Iterator<V> iterator() {
        final Iterator<Tuple<U, V>> it = map.iterator();
        return new Iterator<V>() {

          @Override
          public boolean hasNext() {
            return it.hasNext();
          }

          @Override
          public V next() {
            return it.next().value;
          }

          @Override
          public void remove() {
            throw new UnsupportedOperationException();
          }
        };
      }

      @Override
      public int size() {
        return map.size();
      }
    };
  }

  public V remove(final T aFirstKey, final U aSecondKey) {
    ConcurrentLinkedQueue<Tuple<U, V>> firstMap = map.get(aFirstKey);
    if (firstMap == null)
      return null;
    // Relies on Tuple equality by key alone; the null value plays no part in the match.
    firstMap.remove(new Tuple<U, V>(aSecondKey, null));
    return null;
  }


  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    for (Map.Entry<T, ConcurrentLinkedQueue<Tuple<U, V>>> entry1 : map.entrySet()) {
      for (final Tuple<U, V> entry2 : map.get(entry1.getKey())) {
        buffer.append(entry1.getKey())
            .append(',')
            .append(entry2.key)
            .append(" -> ")
            .append(entry2.value)
            .append("\n");
      }
    }
    return buffer.toString();
  }

  /**
   * returns true, if there is a value stored for the combination of aKey1 and aKey2, 
   * false otherwise (then get will always return null for aKey1 and aKey2)
   */
  public boolean containsKey(Object aKey1, Object aKey2) {
    ConcurrentLinkedQueue<Tuple<U, V>> map = this.map.get(aKey1);
    if (map == null) {
      return false;
    }
    for (Tuple<U, V> tuple : map) {
      if (tuple.key.equals(aKey2)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Stateless view on all entries (U,V) for aKey
   */
  @SuppressWarnings("unchecked")
  public Collection<Map.Entry<U, V>> entrySet(final T aKey) {
    ConcurrentLinkedQueue<Tuple<U, V>> map = this.map.get(aKey);
    if (map == null) {
      return Collections.emptySet();
    }
    // Hands out the live queue itself, so later changes show through.
    return (Collection<Map.Entry<U, V>>) (Collection) map;
  }


}
