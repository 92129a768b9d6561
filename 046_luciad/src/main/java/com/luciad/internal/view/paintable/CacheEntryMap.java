package com.luciad.internal.view.paintable;

import com.luciad.internal.util.CacheMap;

/**
 * Specialized map of cache entries, associated with location keys.
 */
class CacheEntryMap extends CacheMap<LocationKey, Object, StrokeEntry> {
  /**
   * The no-argument constructor uses a capacity of 32.
   */
  private final int capacity;

  CacheEntryMap() {
    this(32);
  }

  public CacheEntryMap(int capacity) {
    this.capacity = capacity;
  }
}
