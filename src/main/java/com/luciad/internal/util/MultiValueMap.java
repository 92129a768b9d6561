/*
 * Stores values under an outer and an inner key. A ConcurrentHashMap maps each outer key to a
 * ConcurrentLinkedQueue of MultiValueEntry pairs, and inner keys are found by a linear scan using
 * key-only entry equality. Only put is synchronized; lookups, removal and the views run
 * unsynchronized on the concurrent collections. Queues are never dropped, so an outer key stays in
 * keySet after its last pair is removed.
 */
package com.luciad.internal.util;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * A multi-value map for when you need a two-level key.
 */
public class MultiValueMap<T, U, V> {

  private ConcurrentHashMap<T, ConcurrentLinkedQueue<MultiValueEntry<U,V>>> queuesByKey;

  public MultiValueMap() {
    queuesByKey = new ConcurrentHashMap<T, ConcurrentLinkedQueue<MultiValueEntry<U,V>>>(16, 0.75f, 2);
  }

  public String keyLabel(T aKey) {
    // default not very descriptive label
    return "";
  }

  public String valueLabel(U aValue) {
    return "";
  }

  /**
   * Returns the first value whose inner key matches, or null when either key is absent; a stored
   * null value looks the same as absence.
   */
  public V findValue(T key, U aInnerKey) {
    ConcurrentLinkedQueue<MultiValueEntry<U, V>> queue = queuesByKey.get(key);
    if (queue == null) {
      return null;
    }
    for (MultiValueEntry<U, V> s : queue) {
      if (s.key.equals(aInnerKey)) {
        return s.value;
      }
    }
    return null;
  }

  /**
   * Synchronized so that two puts for a new outer key cannot each create a queue, with one
   * overwriting the other.
   */
  public synchronized V put(T key, U aInnerKey, V value) {
    MultiValueEntry<U, V> entry = new MultiValueEntry<U, V>(aInnerKey, value);
    ConcurrentLinkedQueue<MultiValueEntry<U, V>> queue = queuesByKey.get(key);
    V oldValue = null;
    if (queue == null) {
      queue = new ConcurrentLinkedQueue<MultiValueEntry<U, V>>();
      queue.add(entry);
      queuesByKey.put(key, queue);
    } else {
      boolean contained = false;
      Iterator<MultiValueEntry<U, V>> it = queue.iterator();
      while (it.hasNext()) {
        MultiValueEntry<U, V> s = it.next();
        if (s.equals(entry)) {
          contained = true;
          // The new entry is appended before the old one is unlinked, so replacing a value moves
          // the pair to the end: putting b again in [a, b, c] gives [a, c, b].
          queue.add(entry);
          it.remove();
          oldValue = s.getValue();
          break;
        }
      }
      if (!contained) {
        queue.add(entry);
      }
    }
    return oldValue;
  }

  public Set<T> keySet() {
    return queuesByKey.keySet();
  }

  public Set<U> keysOf(T aKey) {
    ConcurrentLinkedQueue<MultiValueEntry<U, V>> queue = queuesByKey.get(aKey);
    if (queue == null) {
      return Collections.emptySet();
    }
    // Live view of the queue; an absent outer key gives an immutable empty set that later puts
    // will not fill.
    return new KeySetView(this, queue);
  }

  public Collection<V> valuesOf(T aKey) {
    ConcurrentLinkedQueue<MultiValueEntry<U, V>> queue = queuesByKey.get(aKey);
    if (queue == null) {
      return Collections.emptyList();
    }
    return new ValueCollectionView(this, queue);
  }

  public V remove(T aKey, U aInnerKey) {
    ConcurrentLinkedQueue<MultiValueEntry<U, V>> queue = queuesByKey.get(aKey);
    if (queue == null) {
      return null;
    }
    // A null-valued probe is enough because entry equality looks only at the inner key.
    MultiValueEntry<U, V> entry = new MultiValueEntry<U, V>(aInnerKey, null);
    queue.remove(entry);
    return null;
  }

  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    for (Map.Entry<T, ? extends ConcurrentLinkedQueue<MultiValueEntry<U, V>>> entry : queuesByKey.entrySet()) {
      ConcurrentLinkedQueue<MultiValueEntry<U,V>> queue = queuesByKey.get(entry.getKey());
      for (MultiValueEntry<U, V> s : queue) {
        result.append(entry.getKey()).append(',').append(s.key).append(" -> ").append(s.value).append("\n");
      }
    }
    return result.toString();
  }

  public boolean containsEntry(Object aKey, Object aInnerKey) {
    ConcurrentLinkedQueue<MultiValueEntry<U, V>> queue = queuesByKey.get(aKey);
    if (queue == null) {
      return false;
    }
    for (MultiValueEntry<U, V> s : queue) {
      if (s.key.equals(aInnerKey)) {
        return true;
      }
    }
    return false;
  }

  public Collection<Map.Entry<U,V>> entriesOf(T aKey) {
    ConcurrentLinkedQueue<MultiValueEntry<U, V>> queue = queuesByKey.get(aKey);
    if (queue == null) {
      return Collections.emptySet();
    }
    // The queue itself is returned, so changes made through it act on the map directly.
    return (Collection<Map.Entry<U,V>>) (Collection<?>)queue;
  }

}
