/*
 * Carries one map change: the source ObservableMap, whether an entry was added or removed, its key
 * and value, and an adjusting flag. EventObject stores the source, and both source accessors
 * return it narrowed to ObservableMap.
 */
package com.luciad.util.collection;

import java.util.EventObject;

public class MapChangeEvent<K, V> extends EventObject {

  private MapEventType type;
  private K key;
  private V value;
  private boolean adjusting;

  public MapChangeEvent(ObservableMap<K, V> aSource, MapEventType aType, K aKey, V aValue, boolean aIsAdjusting) {
    super(aSource);
    type = aType;
    key = aKey;
    value = aValue;
    adjusting = aIsAdjusting;
  }

  public MapEventType getType() {
    return type;
  }

  public ObservableMap<K, V> getSourceMap() {
    return (ObservableMap<K, V>) super.getSource();
  }

  public K getKey() {
    return key;
  }

  public V getValue() {
    return value;
  }

  public boolean isAdjusting() {
    return adjusting;
  }

  @Override
  public Object getSource() {
    return getSourceMap();
  }
}
