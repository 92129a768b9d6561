package com.luciad.internal.util;

import java.lang.ref.SoftReference;

/**
 * A cache backed by a weak-key map, optionally holding its values through soft references.
 *
 */
class ReferenceCache<T, S> {

  private com.luciad.util.collection.WeakKeyMap<T, S> strongMap;
  private com.luciad.util.collection.WeakKeyMap<T, SoftReference<S>> softMap;
  final HaloPainter owner;

  /**
   * Creates a cache with a set locking behavior.
   * @param owner The owning HaloPainter.
   * @param soft If <code>true</code>, cached values are softly reachable.
   * If <code>false</code>, cached values are held directly by the map.
   */
  ReferenceCache(HaloPainter owner, boolean soft) {
    this.owner = owner;
    // Exactly one of softMap and strongMap is created. The null test on softMap selects the mode
    // in every method.
    if (soft) {
      softMap = new com.luciad.util.collection.WeakKeyMap<T, SoftReference<S>>();
    }
    else {
      strongMap = new com.luciad.util.collection.WeakKeyMap<T, S>();
    }
  }

  public S get(T cacheKey) {
    if (softMap != null) {
      SoftReference ref = softMap.get(cacheKey);
      // In soft mode, null means either no entry or a value that was collected. The entry for a
      // collected value stays in the map.
      return ref != null ? (S) ref.get() : null;
    } else {
      return strongMap.get(cacheKey);
    }
  }

  public S put(T cacheKey, S value) {
    if (softMap != null) {
      softMap.put(cacheKey, new SoftReference<S>(value));
    } else {
      strongMap.put(cacheKey, value);
    }
    // Returns the value passed in, not the one it replaced.
    return value;
  }

  public void clear() {
    if (softMap != null) {
      softMap.clear();
    } else {
      strongMap.clear();
    }
  }

  public void remove(T cacheKey) {
    if (softMap != null) {
      softMap.remove(cacheKey);
    } else {
      strongMap.remove(cacheKey);
    }
  }
}
