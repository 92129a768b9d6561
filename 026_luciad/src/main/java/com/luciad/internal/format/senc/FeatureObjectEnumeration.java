/*
 * Adapts the owning FeatureObjectList's feature list to the legacy Enumeration interface by
 * walking an iterator taken from that list at construction.
 */
package com.luciad.internal.format.senc;

import java.util.Enumeration;
import java.util.Iterator;

class FeatureObjectEnumeration implements Enumeration {
  Iterator iterator;
  final FeatureObjectList owner;

  FeatureObjectEnumeration(FeatureObjectList aOwner) {
    owner = aOwner;
    iterator = aOwner.fObjects.iterator();
  }

  @Override
  public boolean hasMoreElements() {
    return iterator.hasNext();
  }

  @Override
  public Object nextElement() {
    return iterator.next();
  }
}
