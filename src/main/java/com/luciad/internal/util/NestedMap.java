package com.luciad.internal.util;

import com.luciad.util.Buffer3;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * {@link NestedMap}, represents a 2-dimensional key of a parent key and child key into a single value.
 * 
 */
public class NestedMap<T, U, V> implements Cloneable {

  /**
   * Outer key to inner map; every inner map comes from createInnerMap or putAllFor, and remove
   * drops an inner map once it is empty.
   */
  private Map<T, Map<U, V>> table;

  public NestedMap() {
    this(new HashMap<T, Map<U, V>>());
  }

  /**
   * The given map is used as is, not copied, so outside changes to it show through this instance.
   */
  public NestedMap(Map<T, Map<U, V>> aTable) {
    table = aTable;
  }

  public String describeKey(T aOuterKey) {
    StringBuilder builder = new StringBuilder();
    Map<U, V> innerTable = table.get(aOuterKey);
    if (innerTable == null) {
      builder.append("No entries for key ");
      builder.append(aOuterKey);
    } else {
      builder.append("Entries for key ");
      builder.append(aOuterKey);
      builder.append(" : ");
      boolean first = true;
      // Entries are joined with ',' and no space, in the inner map's iteration order.
      for (U key2 : innerTable.keySet()) {
        if (!first) {
          builder.append(',');
        } else {
          first = false;
        }
        builder.append(key2.toString());
      }
    }
    return builder.toString();
  }

  public String describeInnerKey(U aInnerKey) {
    StringBuilder builder = new StringBuilder();
    builder.append("Entries for key ");
    builder.append(aInnerKey);
    builder.append(" : ");
    boolean empty = true;
    for (Entry<T, Map<U, V>> entry : table.entrySet()) {
      // Assumes no inner map is null; a null inner map would throw here.
      if (entry.getValue().containsKey(aInnerKey)) {
        if (!empty) {
          builder.append(',');
        } else {
          empty = false;
        }
        builder.append(entry.getKey());
      }
    }
    // Nothing was appended after the prefix, so a separate message is returned instead.
    if (empty) {
      // No outer key contains the inner key
      return "No entries for key " + aInnerKey;
    }
    return builder.toString();
  }

  public Collection<V> valuesFor(T aOuterKey) {
    Map<U, V> innerTable = table.get(aOuterKey);
    if (innerTable != null) {
      // The returned view is live: changes to the inner map show through it, while the empty
      // fallback is immutable.
      return innerTable.values();
    } else {
      return Collections.emptyList();
    }
  }

  public V get(T aOuterKey, U aInnerKey) {
    Map<U, V> innerTable = table.get(aOuterKey);
    if (innerTable != null) {
      return innerTable.get(aInnerKey);
    } else {
      return null;
    }
  }

  public void put(T aOuterKey, U aInnerKey, V value) {
    // Creates the inner map lazily on first put, so only outer keys with at least one put or
    // putAll appear in keySet.
    Map<U, V> innerTable = table.get(aOuterKey);
    if (innerTable == null) {
      innerTable = createInnerMap();
      table.put(aOuterKey, innerTable);
    }
    innerTable.put(aInnerKey, value);
  }
  
  /**
   * Creates a new Map for storing the nested values.
   *
   * @return a new Map for storing the nested values.
   */
  @SuppressWarnings("unchecked")
  protected Map<U, V> createInnerMap() {
    // Subclasses may return another map type, but deepClone only copies HashMap or
    // IdentityHashMap.
    return new HashMap<U, V>();
  }

  public Set<T> keySet() {
    return table.keySet();
  }

  public Set<U> keysFor(T aOuterKey) {
    Map<U, V> innerTable = table.get(aOuterKey);
    return innerTable == null ? Collections.<U>emptySet() : innerTable.keySet();
  }

  public Set<Entry<T, Map<U, V>>> entrySet() {
    return table.entrySet();
  }

  public Set<Entry<U, V>> entriesFor(T aOuterKey) {
    Map<U, V> innerTable = table.get(aOuterKey);
    return innerTable == null ? Collections.<Entry<U, V>>emptySet() : innerTable.entrySet();
  }

  public boolean containsKey(T aOuterKey) {
    return table.containsKey(aOuterKey);
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    for (Map.Entry<T, Map<U, V>> t1: table.entrySet()) {
      // Looks the inner map up again by key; t1.getValue() holds the same map.
      for (Entry<U, V> t2: table.get(t1.getKey()).entrySet()) {
        builder.append(t1.getKey()).append(',').append(t2.getKey()).append(" -> ").append(t2.getValue()).append("\n");
      }
    }
    return builder.toString();
  }

  public boolean isEmpty() {
    return table.isEmpty();
  }

  public V remove(T aOuterKey, U aInnerKey) {
    Map<U, V> inner = table.get(aOuterKey);
    if (inner != null) {
      V prev = inner.remove(aInnerKey);
      // Drops the outer key once its last inner entry is gone, so containsKey and isEmpty stay in
      // step with get.
      if (inner.isEmpty()) {
        table.remove(aOuterKey);
      }
      return prev;
    }
    return null;
  }
  
  /**
   * Returns the live inner map, or null if the outer key had none.
   */
  public Map<U, V> removeAllFor(T aOuterKey) {
    return table.remove(aOuterKey);
  }

  /**
   * Creates a deep clone of this nested map. That means that the underlying maps are cloned as well.
   * @return a deep clone of this map.
   * @throws CloneNotSupportedException if a map cannot be copied or a value is not a {@link Buffer3}
   */
  @SuppressWarnings("unchecked")
  public NestedMap<T, U, V> deepClone() throws CloneNotSupportedException {
    NestedMap<T, U, V> clone = (NestedMap<T, U, V>) super.clone();
    V bufferClone = null;
    // Both the outer table and each inner map are copied before any value is cloned, so this
    // instance is never changed.
    Map<T, Map<U, V>> tableClone = copyMap(table);
    for (Entry<T, Map<U, V>> entry : tableClone.entrySet()) {
      Map<U, V> map = copyMap(entry.getValue());
      for (Entry<U, V> entry2 : map.entrySet()) {
        // Every value must be a Buffer3; a single other value aborts the whole clone.
        if (entry2.getValue() instanceof Buffer3) {
          bufferClone = (V) ((Buffer3) entry2.getValue()).clone();
          entry2.setValue(bufferClone);
        } else {
          throw new CloneNotSupportedException();
        }
      }
      entry.setValue(map);
    }
    clone.table = tableClone;
    return clone;
  }

  /**
   * Copies <code>aSource</code> to a new {@link Map}.
   *
   * @param aSource the map to copy.
   *
   * @return a copy of <code>aSource</code>.
   *
   * @throws CloneNotSupportedException if the map is neither a {@link HashMap} nor an {@link IdentityHashMap}.
   */
  private <W, X> Map<W, X> copyMap(Map<W, X> aSource) throws CloneNotSupportedException {
    Map<W, X> ret;
    // HashMap subclasses such as LinkedHashMap also pass this check but come back as plain
    // HashMap, losing their order.
    if (aSource instanceof HashMap) {
      ret = new HashMap<W, X>(aSource);
    } else if (aSource instanceof IdentityHashMap) {
      ret = new IdentityHashMap<W, X>(aSource);
    } else {
      throw new CloneNotSupportedException();
    }
    return ret;
  }

  public void putAllFor(T aOuterKey, Map<U, V> nested) {
    Map<U, V> inner = table.get(aOuterKey);
    if (inner == null) {
      // Stores the caller's map itself, so later changes by either side are shared; an empty map
      // leaves an outer key with no entries.
      table.put(aOuterKey, nested);
    } else {
      inner.putAll(nested);
    }
  }

  public void clear() {
    table.clear();
  }
}
