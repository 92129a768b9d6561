package com.luciad.internal.earth.tiles;

import com.luciad.util.ILcdExceptionHandler;

/**
 * Represents a snapshot of all cache configuration options at some time instant.
 */
class CacheSettings {
  /**
   * Increments on each invalidation or clear; entries and requests compare against it. All fields
   * are final, so a snapshot copied under the lock stays consistent.
   */
  final long generation;
  private final long createdAt;
  final long maxAge;
  final boolean keepExpired;
  final ILcdExceptionHandler exceptionHandler;

  CacheSettings(long aGeneration, long aMaxAge, boolean aKeepExpired, ILcdExceptionHandler aExceptionHandler) {
    createdAt = System.currentTimeMillis();
    generation = aGeneration;
    maxAge = aMaxAge;
    keepExpired = aKeepExpired;
    exceptionHandler = aExceptionHandler;
  }
}
