package com.luciad.util;

/**
 * Interface for a basic cache.
 */
public interface Cache {

  /**
   * Inserts an object into the cache using the specified key.
   * @param aKey the key to be used to identify this object
   * @param aObjectToCache the object to be cached
   */
  void insertIntoCache(Object aKey, Object aObjectToCache);

  /**
   * Returns the cached object with the specified key.
   *
   * @param aKey the key for which to return the object
   * @return the cached object
   */
  Object getCachedObject(Object aKey);

  /**
   * Removes and returns the cached object with the specified key.
   *
   * @param aKey the key for which to return the object
   * @return the cached object
   */
  Object removeCachedObject(Object aKey);

  /**
   * Clears the complete cache.
   */
  void clearCache();

}
