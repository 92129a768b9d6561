/*
 * Holds one CacheKey and one CacheValue, both set once by the constructor and read through
 * getters.
 */
package com.luciad.view.lightspeed.cache;

public class CacheEntryPair {
  private final CacheKey key;
  private final CacheValue value;

  public CacheEntryPair(CacheKey aKey, CacheValue aValue) {
    key = aKey;
    value = aValue;
  }

  public CacheKey getKey() {
    return key;
  }

  public CacheValue getValue() {
    return value;
  }
}
