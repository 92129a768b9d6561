package com.luciad.lucy.util;

import com.luciad.lucy.util.properties.ALcyProperties;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * ALcyProperties implementation using a map.
 */
public class TLcyProperties extends ALcyProperties {

  private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

  @Override
  protected Object getImpl(String aKey) {
    return values.get(aKey);
  }

  @Override
  protected void putImpl(String aKey, Object aNewValue) {
    Object oldValue = values.put(aKey, aNewValue);
    // An event fires even when the old and new values are equal; whether it is then dropped is
    // decided by the superclass.
    firePropertyChange(aKey, oldValue, aNewValue);
  }


  public Class getType(String aKey) {
    Object value = values.get(aKey);
    if (value != null) {
      return value.getClass();
    } else {
      return null;
    }
  }

  @Override
  public void remove(String aKey) {
    Object oldValue = values.remove(aKey);
    // An event fires even when the key was absent, with old value null.
    firePropertyChange(aKey, oldValue, null);
  }

  @Override
  public int size() {
    return values.size();
  }

  @Override
  public boolean containsKey(String aKey) {
    return values.containsKey(aKey);
  }

  @Override
  public Iterator<String> keys() {
    return values.keySet().iterator();
  }

  @Override
  public void clear() {
    values.clear();
    // Specify null keys and values to indicate that all values were removed
    firePropertyChange(null, null, null);
  }

  /**
   * Copies the properties from the source to the destination.
   *
   * @param aSource          the properties to copy.
   * @param aDestinationSFCT the properties that receive the copied values.
   */
  public static void copyToSFCT(ALcyProperties aSource, ALcyProperties aDestinationSFCT) {
    // The copy is delegated to the superclass synchronisation, so the exact result, such as
    // whether extra destination keys are removed, follows that helper.
    synchronizeSFCT(aSource, aDestinationSFCT);
  }

}
