package com.luciad.internal.util;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Maps keys to sets of values. This map is thread-safe (even on the adding)
 */
public class TLinConcurrentHashMapSet<K, V> {
  /**
   * Maps each key to its set of values.
   */
  private ConcurrentHashMap<K, Set<V>> sets;

  public TLinConcurrentHashMapSet() {
    // Concurrency level 1: writers are already serialized by the synchronized add, so a single
    // segment is enough.
    sets = new ConcurrentHashMap<>(16, 0.75f, 1);
  }

  /**
   * A missing key gives a shared immutable empty set, not a new set stored in the map.
   */
  public Set<V> get(K aKey) {
    Set<V> result = sets.get(aKey);
    if (result == null) {
      return Collections.emptySet();
    }
    return result;
  }

  /**
   * Synchronized so two threads adding the same new key cannot each create a set and lose one of
   * them.
   */
  public synchronized void add(K aKey, V aValue) {
    Set<V> set = sets.get(aKey);
    if (set == null) {
      // We use concurrent set here, because the read accesses could be done at same moment that we write to it
      set = createConcurrentSet();
      sets.put(aKey, set);
    }
    set.add(aValue);
  }

  private static <E> Set<E> createConcurrentSet() {
    return new AbstractSet<E>() {// set semantics: add returns true only the first time an element is added
      private Collection<E> elements = new ConcurrentLinkedQueue<>();

      @Override
      public Iterator<E> iterator() {
        return elements.iterator();
      }

      @Override
      public int size() {
        return elements.size();
      }

      @Override
      public synchronized boolean add(E aO) {
        if (elements.contains(aO)) { // only add elements that are not present yet
          return false;
        }
        return elements.add(aO);
      }

      @Override
      public boolean remove(Object aO) {
        return elements.remove(aO);
      }
    };
  }

  public Set<K> keySet() {
    return sets.keySet();
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    for (Map.Entry<K, Set<V>> entry : sets.entrySet()) {
      result.append(entry.getKey())
          .append(" -> ");
      for (V v : entry.getValue()) {
        result.append(v)
            .append(',');
      }
      result.append("\n");
    }
    return result.toString();
  }

  public boolean containsKey(Object aKey) {
    return sets.containsKey(aKey);
  }
}
