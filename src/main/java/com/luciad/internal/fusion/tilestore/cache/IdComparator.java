/*
 * Orders geometry lists by ascending key, by subtracting keys; CacheEntry uses it for sorted
 * insertion and lookup.
 */
package com.luciad.internal.fusion.tilestore.cache;

import java.util.Comparator;

class IdComparator implements Comparator {
  public int compareById(GeometryList first, GeometryList last) {
    return first.key - last.key;
  }

  @Override
  public int compare(Object o1, Object o2) {
    return compareById((GeometryList) o1, (GeometryList) o2);
  }
}
