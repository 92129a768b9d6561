package com.luciad.util;

/**
 * An interface offering basic cache methods.
 * <p/>
 * All of these cache methods work with a key.
 */
public interface ILcdCache {

  /**
   * This method inserts data into the cache and uses the key for
   * future retrieval. This method only inserts data in the cache,
   * it does not remove data from the cache. When there is already
   * object available for this key, the object is updated.
   *
   * @param aKey key to retrieve the object again.
   * @param aObject cached data.
   */
  public void insertIntoCache(Object aKey, Object aObject);


  /**
   * Retrieves an object previously stored in the cache
   * using the key used in the insert method. This method does
   * not remove the object from the cache. This method returns
   * null when the data associated with the given key is not
   * or no longer available in the cache.
   *
   * @param aKey key to retrieve the object again.
   * @return previously cached object.
   */
  public Object getCachedObject(Object aKey);


  /**
   * This method removes an object from the cache. It is advised to
   * use this method when the cached object is not needed any longer.
   * This method will return null when the object associated with
   * the key is no longer available in the ILcdCache.
   *
   * @param aKey key to retrieve the cache and remove it from the cache.
   * @return the cached data or null if the data is not available anymore.
   */
  public Object removeCachedObject(Object aKey);

  /**
   * Clears the cache of all data and ensures that all subsequent calls to getCachedObject
   * will return null as result until one calls insertIntoCache 
   */
  public void clearCache();
}
