package com.luciad.internal.view.paintable;

import com.luciad.internal.util.NestedMap;

/**
 * Specialized map of cache entries, associated with location keys.
 */
class CacheEntryMap extends NestedMap<LocationKey, Object, StrokeEntry> {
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
