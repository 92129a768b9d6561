/*
 * Stores properties in insertion order in a LinkedHashMap and reports every write, removal and
 * clear through the firePropertyChange inherited from ALcyProperties.
 */
package com.luciad.lucy.util;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Iterator;
import java.util.LinkedHashMap;

public class PropertyMap extends ALcyProperties {

  private final LinkedHashMap<String, Object> properties = new LinkedHashMap<String, Object>();

  @Override
  protected Object getRawValue(String aKey) {
    return properties.get(aKey);
  }

  @Override
  protected void setRawValue(String aKey, Object aValue) {
    Object oldValue = properties.put(aKey, aValue);
    // The old value is whatever put replaced, or null for a new key.
    firePropertyChange(aKey, oldValue, aValue);
  }

  public Class getType(String aKey) {
    Object value = properties.get(aKey);
    // The type comes from the stored value, so null is returned both for an absent key and for a
    // key mapped to null.
    return value != null ? value.getClass() : null;
  }

  @Override
  public void remove(String aKey) {
    firePropertyChange(aKey, properties.remove(aKey), null);
  }

  @Override
  public int size() { return properties.size(); }

  @Override
  public boolean containsKey(String aKey) { return properties.containsKey(aKey); }

  @Override
  public Iterator<String> keys() { return properties.keySet().iterator(); }

  @Override
  public void clear() {
    properties.clear();
    // One event with a null name and null values stands for the whole clear, instead of one event
    // per removed key.
    firePropertyChange(null, null, null);
  }

  public static void copyProperties(ALcyProperties aSource, ALcyProperties aDestination) {
    ALcyProperties.synchronizeSFCT(aSource, aDestination);
  }

}
