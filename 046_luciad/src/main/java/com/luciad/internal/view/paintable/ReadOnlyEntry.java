/*
 * An immutable key and value pair tied to a ReadOnlyMap: the getters return the constructor's
 * values, and setValue always throws UnsupportedOperationException.
 */
package com.luciad.internal.view.paintable;

import java.util.Map;

class ReadOnlyEntry implements Map.Entry {
  private Object key;
  private Object value;
  final ReadOnlyMap map;

  public ReadOnlyEntry(ReadOnlyMap aMap, Object aKey, Object aValue) {
    this.map = aMap;
    this.key = aKey;
    this.value = aValue;
  }

  @Override
  public Object getKey() {
    return key;
  }

  @Override
  public Object getValue() {
    return value;
  }

  @Override
  public Object setValue(Object newValue) {
    throw new UnsupportedOperationException();
  }
}
