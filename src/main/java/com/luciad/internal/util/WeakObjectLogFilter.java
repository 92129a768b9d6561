/*
 * Passes only log records whose first parameter is a registered object. Objects are held as weak
 * keys, so they can be garbage-collected and then simply drop out of the filter.
 */
package com.luciad.internal.util;

import java.util.WeakHashMap;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

public class WeakObjectLogFilter implements Filter {

  private WeakHashMap<Object, Object> registeredObjects;
  /**
   * Placeholder value; only the map's keys matter.
   */
  private static final Object PRESENT = new Object();

  public WeakObjectLogFilter(Object aObject) {
    registeredObjects = new WeakHashMap<Object, Object>();
    registeredObjects.put(aObject, PRESENT);
  }

  @Override
  public boolean isLoggable(LogRecord aRecord) {
    // Records without parameters, or with an empty parameter array, are rejected. Key matching
    // uses the map's `equals` and `hashCode`.
    return aRecord.getParameters() != null &&
           aRecord.getParameters().length > 0 &&
           registeredObjects.containsKey(aRecord.getParameters()[0]);
  }

  public void register(Object aObject) {
    registeredObjects.put(aObject, PRESENT);
  }

  public void unregister(Object aObject) {
    registeredObjects.remove(aObject);
  }

  public boolean isRegistered(Object aObject) {
    return registeredObjects.containsKey(aObject);
  }
}
