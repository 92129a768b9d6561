/*
 * A LinkedHashMap that leaves eviction to its LruCache owner and reports each evicted entry to it.
 */
package com.luciad.internal.util;

import java.util.LinkedHashMap;
import java.util.Map;

class EldestEvictingMap extends LinkedHashMap {

  final LruCache owner;

  EldestEvictingMap(LruCache aOwner, int aInitialCapacity, float aLoadFactor, boolean aAccessOrder) {
    super(aInitialCapacity, aLoadFactor, aAccessOrder);
    owner = aOwner;
  }

  @Override
  protected boolean removeEldestEntry(Map.Entry aEldest) {
    // Runs after each insertion; the owner is notified before the map removes the entry.
    boolean removeEldest = owner.shouldEvictEldest();
    if (removeEldest) {
      owner.notifyRemoval(aEldest.getKey(), aEldest.getValue());
    }
    return removeEldest;
  }
}
