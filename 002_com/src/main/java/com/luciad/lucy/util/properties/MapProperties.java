package com.luciad.lucy.util.properties;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * This class wraps a string map. This allows it to convert all types as in the base {@link AbstractProperties} class, while still
 * fully supporting the {@link #getString(String, String)} and {@link #setString(String, String)} methods.
 */
public class MapProperties extends AbstractProperties {

  private final LinkedHashMap map;

  public MapProperties() {
    super();
    map = new LinkedHashMap();
  }

  @Override
  protected Object getRawValue(String aKey) {
    return map.get(aKey);
  }

  @Override
  public void remove(String aKey) {
    Object oldValue = map.remove(aKey);
    // An event is fired even when the key was absent, with null as both the old and the new value.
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
  public Iterator<String> keyIterator() {
    return map.keySet().iterator();
  }

  @Override
  public void clear() {
    map.clear();
    // A null name tells listeners that all keys may have changed.
    firePropertyChange(null, null, null);
  }

  @Override
  protected void setRawValue(String aKey, Object aValue) {
    // Only Strings are accepted. Non-scalar objects set through setObject or setOrRemove throw
    // here.
    if (!(aValue instanceof String)) {
      throw new IllegalArgumentException("TLcyStringProperties only accepts String values, not [" + aValue + "]. Key[" + aKey + "]");
    }
    Object oldValue = map.put(aKey, aValue);
    firePropertyChange(aKey, oldValue, aValue);
  }

}
