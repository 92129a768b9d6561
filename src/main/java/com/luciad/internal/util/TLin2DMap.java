/*
 * Stores values under a pair of keys as an outer map from the first key to an inner map from the
 * second key to the value. put creates an inner map the first time a first key is used, through
 * createSubMap. remove(key1, key2) drops an inner map once it becomes empty. Lookups for an absent
 * first key return null or empty collections. deepClone copies both map levels and clones every
 * value.
 */
package com.luciad.internal.util;

import com.luciad.util.ILcdCloneable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

/**
 * A 2 dimensional map that maps a pair of keys to a value.
 *
 * @param <T> type of the first key
 * @param <U> type of the second key
 * @param <V> type of the value
 */
public class TLin2DMap<T, U, V> implements Cloneable {

  /**
   * Values are normally non-null inner maps; toString and the dump methods dereference them
   * without a null check.
   */
  private Map<T, Map<U, V>> firstKeyMap;

  public TLin2DMap() {
    this(new HashMap<T, Map<U, V>>());
  }

  /**
   * The given map is used as is, not copied. deepClone only succeeds when it is a HashMap or an
   * IdentityHashMap.
   */
  public TLin2DMap(Map<T, Map<U, V>> aMap) {
    this.firstKeyMap = aMap;
  }

  /**
   * Lists the second keys under the given first key, separated by commas, for example "Entries for
   * key a : x,y", in the inner map's iteration order.
   */
  public String dumpContentWithFirstKey(T aFirstKey) {
    StringBuilder builder = new StringBuilder();

    Map<U, V> content = firstKeyMap.get(aFirstKey);

    if (content == null) {
      builder.append("No entries for key " + aFirstKey);
    } else {
      builder.append("Entries for key " + aFirstKey + " : ");

      boolean firstTime = true;
      for (U u : content.keySet()) {
        if (firstTime) {
          firstTime = false;
        } else {
          builder.append(',');
        }
        builder.append(u.toString());
      }
    }
    return builder.toString();
  }

  /**
   * Scans every inner map, so the cost grows with the number of first keys. If nothing matches,
   * the prefix built so far is discarded and the "No entries" text is returned.
   */
  public String dumpContentWithSecondKey(U aSecondKey) {
    StringBuilder builder = new StringBuilder();
    builder.append("Entries for key " + aSecondKey + " : ");
    boolean firstTime = true;

    for (Map.Entry<T, Map<U, V>> e : firstKeyMap.entrySet()) {
      Map<U, V> content = e.getValue();

      if(content.containsKey(aSecondKey)) {
        if (firstTime) {
          firstTime = false;
        } else {
          builder.append(',');
        }
        builder.append(e.getKey());
      }
    }
    if (firstTime) {
      return "No entries for key " + aSecondKey;
    } else {
      return builder.toString();
    }
  }

  /**
   * Returns the values for the given first key.
   *
   * @param aFirstKey the first key
   * @return the values for the given first key.
   */
  public Collection<V> values(T aFirstKey) {
    // A present key returns the inner map's live values view, so later puts under this key show up
    // in it.
    Map<U, V> first_map = firstKeyMap.get(aFirstKey);
    if (first_map != null) {
      return first_map.values();
    } else {
      return Collections.emptyList();
    }
  }

  public V get(T aFirstKey, U aSecondKey) {
    Map<U, V> first_map = firstKeyMap.get(aFirstKey);
    if (first_map != null) {
      return first_map.get(aSecondKey);
    } else {
      return null;
    }
  }

  /**
   * The first put under a new first key creates its inner map and registers it before the value is
   * stored.
   */
  public void put(T aFirstKey, U aSecondKey, V aValue) {
    Map<U, V> first_map = firstKeyMap.get(aFirstKey);
    if (first_map == null) {
      first_map = createSubMap();
      firstKeyMap.put(aFirstKey, first_map);
    }
    first_map.put(aSecondKey, aValue);
  }

  /**
   * Subclasses can override this to choose the inner map type. copyMap in deepClone rejects any
   * type that is not a HashMap or an IdentityHashMap.
   */
  protected Map<U, V> createSubMap() {
    return new HashMap<U, V>();
  }

  public Set<T> keySet() {
    return firstKeyMap.keySet();
  }

  public Set<U> keySet(Object aKey) {
    Map<U, V> map = firstKeyMap.get(aKey);
    return map == null ? Collections.<U>emptySet() : map.keySet();
  }

  public Set<Map.Entry<T, Map<U, V>>> entrySet() {
    return firstKeyMap.entrySet();
  }

  public Set<Map.Entry<U, V>> entrySet(Object aKey) {
    Map<U, V> map = firstKeyMap.get(aKey);
    return map == null ? Collections.<Map.Entry<U, V>>emptySet() : map.entrySet();
  }

  public boolean containsKey(Object aKey) {
    return firstKeyMap.containsKey(aKey);
  }

  @Override
  public String toString() {
    StringBuilder buffer = new StringBuilder();
    for (Map.Entry<T, Map<U, V>> entry1 : firstKeyMap.entrySet()) {
      for (Map.Entry<U, V> entry2 : firstKeyMap.get(entry1.getKey()).entrySet()) {
        buffer.append(entry1.getKey()).append(',').
            append(entry2.getKey()).
            append(" -> ").
            append(entry2.getValue()).append("\n");
      }
    }
    return buffer.toString();
  }

  public boolean isEmpty() {
    return firstKeyMap.isEmpty();
  }

  /**
   * Removing the last second key also removes the first key. For example, put(a, x, 1) followed by
   * remove(a, x) leaves containsKey(a) false.
   */
  public V remove(T aKey1, U aKey2) {
    Map<U, V> subMap = firstKeyMap.get(aKey1);
    V value;
    if (subMap != null) {
      value = subMap.remove(aKey2);
      if (subMap.isEmpty()) {
        firstKeyMap.remove(aKey1);
      }
    } else {
      value = null;
    }

    return value;
  }

  public Map<U, V> remove(T aKey1) {
    return firstKeyMap.remove(aKey1);
  }

  /**
   * Clones the 2D map as well as the submaps and their values.
   * Throws a CloneNotSupportedException if a value is not an ILcdCloneable.
   */
  @SuppressWarnings("unchecked")
  public TLin2DMap<T, U, V> deepClone() throws CloneNotSupportedException {
    // super.clone gives a shallow copy that still shares firstKeyMap; it is replaced below, so the
    // original is not changed.
    TLin2DMap<T, U, V> clone = (TLin2DMap<T, U, V>) super.clone();

    // Clones the firstKeyMap.
    Map<T, Map<U, V>> clonedMap = null;
    Map<T, Map<U, V>> theMap = firstKeyMap;

    clonedMap = copyMap(theMap);

    // For each Map value, clone that submap too
    for (Map.Entry<T, Map<U, V>> e : clonedMap.entrySet()) {
      Map<U, V> clonedInnerMap = copyMap(e.getValue());

      // Loop over the values and clone those, if possible
      for (Map.Entry<U, V> innerEntry : clonedInnerMap.entrySet()) {
        // A null value or any value that is not ILcdCloneable makes the whole clone fail.
        if(innerEntry.getValue() instanceof ILcdCloneable) {
          innerEntry.setValue((V) ((ILcdCloneable) innerEntry.getValue()).clone());
        } else {
          throw new CloneNotSupportedException();
        }
      }
      // Swaps the shared inner map for its copy in the copied outer map only.
      e.setValue(clonedInnerMap);
    }

    clone.firstKeyMap = clonedMap;

    return clone;
  }

  /**
   * Keeps identity-based keys when an IdentityHashMap is copied. Any HashMap subclass, such as a
   * LinkedHashMap, becomes a plain HashMap.
   */
  private <W, X> Map<W, X> copyMap(Map<W, X> aMap) throws CloneNotSupportedException {
    if (aMap instanceof HashMap) {
      return new HashMap<W, X>(aMap);
    } else if (aMap instanceof IdentityHashMap) {
      return new IdentityHashMap<W, X>(aMap);
    } else {
      throw new CloneNotSupportedException();
    }
  }

  /**
   * For a new first key, the caller's map itself becomes the inner map, so later changes to it
   * show up here. Otherwise its entries are merged in, replacing values under the same second
   * keys.
   */
  public void putAll(T aKey, Map<U, V> aSubMap) {
    Map<U, V> existingMap = firstKeyMap.get(aKey);
    if (existingMap == null) {
      firstKeyMap.put(aKey, aSubMap);
    } else {
      existingMap.putAll(aSubMap);
    }
  }
}
