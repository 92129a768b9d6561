/*
 * Wraps a HashMap so that each entry added or removed through put, putAll, remove and clear is
 * reported to registered listeners as an ENTRY_ADDED or ENTRY_REMOVED event. Every insert goes
 * through putEntry, which first clears the key via removeEntry, so replacing a value produces a
 * removal event followed by an addition event. Each event carries a flag telling listeners whether
 * more events of the same batch follow. Reads are passed straight to the wrapped map.
 */
package com.luciad.util.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ObservableHashMap<K, V> implements ObservableMap<K, V>, Cloneable {
  /**
   * Holds the actual entries; every query method delegates to it.
   */
  private HashMap<K, V> map;
  /**
   * Keeps the registered listeners and delivers each event to them.
   */
  private MapChangeNotifier<K, V> listeners;

  public ObservableHashMap() {
    this(10);
  }

  public ObservableHashMap(int initialCapacity) {
    map = new HashMap<>(initialCapacity);
    listeners = new MapChangeNotifier<>();
  }

  @Override
  public V put(K key, V value) {
    // Replacing key a mapped to 1 with 2 sends ENTRY_REMOVED(a, 1) flagged as followed by more
    // changes, then ENTRY_ADDED(a, 2) with the flag false; the second removal inside putEntry
    // finds nothing and stays silent.
    V oldElement = removeEntry(key, true);
    putEntry(key, value, false);
    return oldElement;
  }

  @Override
  public void putAll(Map<? extends K, ? extends V> map) {
    Iterator<? extends Map.Entry<? extends K, ? extends V>> entries = map.entrySet().iterator();
    while (entries.hasNext()) {
      Map.Entry<? extends K, ? extends V> entry = entries.next();
      // The flag is true for every entry but the last, so listeners can tell when the batch ends.
      putEntry(entry.getKey(), entry.getValue(), entries.hasNext());
    }
  }

  @Override
  public V remove(Object o) {
    return removeEntry(o, false);
  }

  @Override
  public void clear() {
    // The keys are copied first because removeEntry changes the map while the loop runs.
    Iterator<K> keys = new ArrayList<>(map.keySet()).iterator();
    while (keys.hasNext()) {
      removeEntry(keys.next(), keys.hasNext());
    }
  }

  @Override
  public boolean containsKey(Object o) {
    return map.containsKey(o);
  }

  @Override
  public boolean containsValue(Object o) {
    return map.containsValue(o);
  }

  @Override
  public Set<Map.Entry<K, V>> entrySet() {
    return map.entrySet();
  }

  @Override
  public boolean equals(Object o) {
    return map.equals(o);
  }

  @Override
  public V get(Object o) {
    return map.get(o);
  }

  @Override
  public int hashCode() {
    return map.hashCode();
  }

  @Override
  public boolean isEmpty() {
    return map.isEmpty();
  }

  @Override
  public Set<K> keySet() {
    return map.keySet();
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public Collection<V> values() {
    return map.values();
  }

  @Override
  public void addListener(MapListener<K, V> listener) {
    listeners.addListener(listener);
  }

  @Override
  public void removeListener(MapListener<K, V> listener) {
    listeners.removeListener(listener);
  }

  @Override
  public Object clone() {
    try {
      ObservableHashMap<K, V> clone = (ObservableHashMap<K, V>) super.clone();
      // The entries are copied shallowly into a new map, and the copy starts with no listeners.
      clone.map = (HashMap<K, V>) map.clone();
      clone.listeners = new MapChangeNotifier<>();
      return clone;
    } catch (CloneNotSupportedException e) {
      //Should not happen
      throw new RuntimeException("CloneNotSupportedException occured", e);
    }
  }

  private V putEntry(K key, V value, boolean aMoreChangesFollow) {
    V oldElement = removeEntry(key, true);
    map.put(key, value);
    MapChangeEvent<K, V> event = new MapChangeEvent<K, V>(this, MapEventType.ENTRY_ADDED, key, value, aMoreChangesFollow);
    listeners.notifyListeners(event);
    return oldElement;
  }

  private V removeEntry(Object key, boolean aMoreChangesFollow) {
    V oldValue = map.remove(key);
    // A missing key, or a key mapped to null, produces no event.
    if (oldValue != null) {
      MapChangeEvent<K, V> event = new MapChangeEvent<K, V>(this, MapEventType.ENTRY_REMOVED, key, oldValue, aMoreChangesFollow);
      listeners.notifyListeners(event);
    }
    return oldValue;
  }
}
