package com.luciad.internal.symbology.graphics.annotation.positions;

/**
 * Interface used to invalidate cached MGCP data.
 */
public interface MgcpCacheInvalidator {

  /**
   * Clears the MGCP caches.
   */
  void invalidateMGCPCaches();
}
