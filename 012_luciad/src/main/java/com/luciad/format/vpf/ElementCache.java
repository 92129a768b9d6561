package com.luciad.format.vpf;

/**
 * An instance of this interface is responsible for caching data objects,
 * so they can easily be reused.
 */
public interface ElementCache {

  /**
   * Obtain the data object cached under the specified key. If no corresponding
   * data object can be found in the cache, this method returns null.
   *
   * @param aRowIndex the cache key for the data object being requested.
   * @param aElementIndex the cache key for the data object being requested.
   * @return the data object cached under the specified key, or null if no
   * such data object can be found.
   */
  public VpfDataObject getCached(int aRowIndex, int aElementIndex);

  /**
   * Add the specified cache entry to the cache.
   *
   * @param aRowIndex the cache key for the data object to add.
   * @param aElementIndex the cache key for the data object to add.
   * @param aDataObject the data object that should be associated with the
   * specified key.
   */
  public void putCached(int aRowIndex, int aElementIndex, VpfDataObject aDataObject);
}
