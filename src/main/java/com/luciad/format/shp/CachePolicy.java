package com.luciad.format.shp;

/**
 * ReferenceCache.get always uses ALWAYS.
 */
public enum CachePolicy {
  /** never cache the item */
  NEVER,
  /** always cache the item */
  ALWAYS,
  /** conditionally cache when the predicate passes */
  IFPASSES
}
