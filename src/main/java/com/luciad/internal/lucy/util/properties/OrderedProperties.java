/*
 * Keeps a Vector of keys beside the Properties table so keys() lists entries from oldest to newest
 * put. A re-put key moves to the end: putting a, then b, then a again gives b, a.
 */
package com.luciad.internal.lucy.util.properties;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Properties whose keys are enumerated in the order they were last put.
 */
public class OrderedProperties extends Properties {
  private Vector insertionOrderKeys = new Vector();

  @Override
  public synchronized Object put(Object aKey, Object aValue) {
    Object previous_value = super.put(aKey, aValue);
    if (previous_value != null) {
      // A non-null previous value means the key was already listed, so it is dropped before being
      // appended at the end.
      insertionOrderKeys.removeElement(aKey);
    }
    insertionOrderKeys.addElement(aKey);

    return previous_value;
  }

  @Override
  public synchronized Object remove(Object aKey) {
    Object value = super.remove(aKey);
    // The key is removed from the order list only when the table actually held it.
    if (value != null) {
      insertionOrderKeys.removeElement(aKey);
    }
    return value;
  }

  @Override
  public synchronized Enumeration keys() {
    return insertionOrderKeys.elements();
  }

  @Override
  public void clear() {
    super.clear();
    insertionOrderKeys.clear();
  }
}
