package com.luciad.internal.util.cache2;

/**
 * Provides the keys of the properties that configure the caching providers.
 */
public abstract class CacheOptions {

  /**
   * Key of the property that makes the provider return cached data only.
   */
  public static final String USE_CACHE_ONLY_KEY = "useCacheOnly";

  /**
   * Private constructor: the class only holds key constants.
   */
  private CacheOptions() {
    // not to be instantiated
  }

}
