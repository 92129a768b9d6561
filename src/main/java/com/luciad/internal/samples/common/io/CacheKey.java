/*
 * Identifies a cached chunk by its source id and start offset. equals and hashCode both use only
 * these two fields, so keys built for the same source and offset reach the same map entry.
 */
package com.luciad.internal.samples.common.io;

import java.util.Objects;

/**
 * Key type to put byte arrays in maps for caching purposes.
 */
final class CacheKey {

  private final String sourceId;
  private final long start;

  public CacheKey(String sourceId, long start) {
    this.sourceId = sourceId;
    this.start = start;
  }

  @Override
  public int hashCode() {
    // The long sum is narrowed to int, keeping only its low 32 bits.
    return (int) (sourceId.hashCode() + 37 * start);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    CacheKey other = (CacheKey) o;
    return start == other.start &&
           Objects.equals(sourceId, other.sourceId);
  }

  @Override
  public String toString() {
    return "CacheKey{" +
           "sourceID='" + sourceId + '\'' +
           ", start=" + start +
           '}';
  }
}
