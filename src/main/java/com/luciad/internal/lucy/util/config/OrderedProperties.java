/*
 * Keeps a Vector of keys beside the Hashtable so that keys() and entrySet() report entries in
 * insertion order. Putting an existing key again moves it to the end, which is why the order is
 * only nearly insertion order.
 */
package com.luciad.internal.lucy.util.config;

import java.util.AbstractMap;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.stream.Collectors;

/**
 * A {@link Properties} subclass that preserves (nearly) the insertion order of the entries.
 */
public class OrderedProperties extends Properties {

  private Vector keyOrder;

  public OrderedProperties() {
    super();
    keyOrder = new Vector();
  }

  // overrides Hashtable.put()
  public synchronized Object put(Object aKey, Object aValue) {
    Object ret = super.put(aKey, aValue);

    // Only a replaced key is removed first, so each key appears once in keyOrder.
    if (ret != null) {
      keyOrder.removeElement(aKey);
    }

    keyOrder.addElement(aKey);
    return ret;
  }

  // overrides Hashtable.remove()
  public synchronized Object remove(Object aKey) {
    Object ret = super.remove(aKey);

    if (ret != null) {
      keyOrder.removeElement(aKey);
    }

    return ret;
  }

  // overrides Hashtable.keys()
  public synchronized Enumeration keys() {
    // Enumerates the Vector itself rather than a copy.
    return keyOrder.elements();
  }

  // overrides Properties.entrySet(), keeping the key order
  @Override
  public Set<Map.Entry<Object, Object>> entrySet() {
    // Builds a fresh LinkedHashSet on each call; changing the set does not change the properties.
    return (Set) keyOrder.stream()
                         .map(aKey -> new AbstractMap.SimpleEntry<>(aKey, get(aKey)))
                         .collect(Collectors.toCollection(LinkedHashSet::new));
  }

  // overrides Hashtable.clear();
  public void clear() {
    super.clear();
    keyOrder.clear();
  }
}
