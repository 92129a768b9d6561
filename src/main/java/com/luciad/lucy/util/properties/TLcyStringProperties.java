/*
 * Stores each key's value in an insertion-ordered map, so keys iterate in the order they were
 * first put, and fires a property change after every write. Put and remove report the key with its
 * old and new value, while clear reports a null name for all keys at once.
 */
package com.luciad.lucy.util.properties;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * ALcyProperties implementation with a fast map implementation as a storage. This class does not care about concurrent modifications.
 */
public class TLcyStringProperties extends ALcyProperties {

  private final LinkedHashMap map = new LinkedHashMap();

  @Override
  protected Object getImpl(String aKey) {
    return map.get(aKey);
  }

  @Override
  public void remove(String aKey) {
    Object oldValue = map.remove(aKey);
    // Fires even when the key was absent, with a null old value.
    firePropertyChange(aKey, oldValue, null);
  }

  @Override
  public int size() {
    return map.size();
  }

  @Override
  public boolean containsKey(String aKey) {
    return map.containsKey(aKey);
  }

  @Override
  public Iterator<String> keys() {
    return map.keySet().iterator();
  }

  @Override
  public void clear() {
    map.clear();
    firePropertyChange(null, null, null);
  }

  @Override
  protected void putImpl(String aKey, Object aNewValue) {
    // The instanceof test also fails for null, so null values are rejected here.
    if (!(aNewValue instanceof String)) {
      throw new IllegalArgumentException("TLcyStringProperties only accepts String values, not [" + aNewValue + "]. " +
                                         "Key[" + aKey + "]");
    }
    // Overwriting keeps the key's original position in the iteration order.
    Object oldValue = map.put(aKey, aNewValue);
    firePropertyChange(aKey, oldValue, aNewValue);
  }
}
