/*
 * Wraps a HashMap and reports each change to registered map listeners as map events. put and
 * putAll go through putEntry, which removes any existing entry (firing a removal event) before
 * storing and announcing the new one. remove and clear go through removeEntry. Reads and views go
 * straight to the backing map, so changes made through entrySet, keySet or values fire no events.
 */
package com.luciad.util.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * Basic implementation of the <code>ILcdMap</code> interface, which can be used for most
 * memory based data storage.
 * </p>
 * <p/>
 * <p>
 * Usually clients will only use the <code>ILcdMap</code> interface which
 * extends the <code>java.util.Map</code> interface.
 * </p>
 *
 */
public class TLcdHashMap<K, V> implements ILcdMap<K, V>, Cloneable {

  private HashMap<K, V> backingMap;
  private MapListenerSupport<K, V> listeners;

  public TLcdHashMap() {
    this(10);
  }

  public TLcdHashMap(int aInitialCapacity) {
    backingMap = new HashMap<K, V>(aInitialCapacity);
    listeners = new MapListenerSupport<K,V>();
  }

  public V put(K aKey, V aValue) {
    // This removal fires an adjusting removal event and yields the previous value; putEntry's own
    // removal then finds no entry, so put returns this value.
    V oldValue = removeEntry(aKey, true);
    putEntry(aKey, aValue, false);
    return oldValue;
  }

  public void putAll(Map<? extends K, ? extends V> aMap) {
    for (Iterator<? extends Entry<? extends K, ? extends V>> iterator = aMap.entrySet().iterator(); iterator.hasNext(); ) {
      Entry<? extends K, ? extends V> entry = iterator.next();
      // Each entry but the last is flagged adjusting, so the final event ends the batch; an empty
      // map fires nothing.
      putEntry(entry.getKey(), entry.getValue(), iterator.hasNext());
    }
  }

  public V remove(Object aKey) {
    return removeEntry(aKey, false);
  }

  public void clear() {
    // Keys are copied first so entries can be removed without altering the key set being iterated;
    // the last removal is the non-adjusting one.
    for (Iterator<K> keys = new ArrayList<K>(backingMap.keySet()).iterator(); keys.hasNext();) {
      removeEntry(keys.next(), keys.hasNext());
    }
  }

  public boolean containsKey(Object aKey) {
    return backingMap.containsKey(aKey);
  }

  public boolean containsValue(Object aValue) {
    return backingMap.containsValue(aValue);
  }

  public Set<Entry<K, V>> entrySet() {
    return backingMap.entrySet();
  }

  public boolean equals(Object aObject) {
    return backingMap.equals(aObject);
  }

  public V get(Object aKey) {
    return backingMap.get(aKey);
  }

  public int hashCode() {
    return backingMap.hashCode();
  }

  public boolean isEmpty() {
    return backingMap.isEmpty();
  }

  public Set<K> keySet() {
    return backingMap.keySet();
  }

  public int size() {
    return backingMap.size();
  }

  public Collection<V> values() {
    return backingMap.values();
  }

  public void addMapListener(ILcdMapListener<K, V> aMapListener) {
    listeners.addMapListener(aMapListener);
  }

  public void removeMapListener(ILcdMapListener<K, V> aMapListener) {
    listeners.removeMapListener(aMapListener);
  }

  public Object clone() {
    try {
      TLcdHashMap clone = (TLcdHashMap) super.clone();
      clone.backingMap = (HashMap<K,V>) backingMap.clone();
      // The clone shares keys and values with this map but starts with no listeners.
      clone.listeners = new MapListenerSupport<K,V>();
      return clone;
    }
    // This should never happen since Object and Cloneable are involved.
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("CloneNotSupportedException occured", e);
    }
  }


  private V putEntry(K aKey, V aValue, boolean aIsAdjusting) {
    V returnValue = removeEntry(aKey, true);
    backingMap.put(aKey, aValue);
    TLcdMapEvent<K, V> event = new TLcdMapEvent<K, V>(this, TLcdMapEvent.Type.ENTRY_ADDED, aKey, aValue, aIsAdjusting);
    this.listeners.fireMapChanged(event);
    return returnValue;
  }

  private V removeEntry(Object aKey, boolean aIsAdjusting) {
    V value = backingMap.remove(aKey);
    // A key mapped to null is removed without an event, since its removed value cannot be told
    // from an absent key.
    if (value != null) {
      TLcdMapEvent<K,V> event = new TLcdMapEvent<K,V>(this, TLcdMapEvent.Type.ENTRY_REMOVED, (K) aKey, value, aIsAdjusting);
      listeners.fireMapChanged(event);
    }
    return value;
  }
}
