package com.luciad.internal.util.cache;

/**
 * Interface of a cache with capped memory budget for entries.
 *
 */
public interface ILinMemoryLimitedCache {

  /**
   * Returns the object that is associated with the given key from the cache. If no data is associated with the given key,
   * {@code null} is returned.
   *
   * @param aKey The key of which the associated data must be retrieved from the cache.
   * @return The retrieved data or {@code null} if no data was associated with the given key.
   */
  Object get(Object aKey);

  /**
   * Add an object to the cache replacing any existing entry with the same key (if any).
   * For this cache entry the capacity in bytes will be set by a given integer representing the size of the entry in bytes.
   *
   * @param aKey The key of the entry to cache.
   * @param aData The data of the entry to cache.
   * @param aSizeInBytes The size of the entry, expressed in bytes.
   */
  void add(Object aKey, Object aData, int aSizeInBytes);

  /**
   * Adds an object to the cache replacing any existing entry with the same key (if any).
   * For this cache entry the capacity will be set by a given integer representing the size of the entry in bytes.
   * Returning the old value mapped by the given key (if any).
   *
   * @param aKey The key of the entry to cache.
   * @param aData The data of the entry to cache.
   * @param aSizeInBytes The size of the entry, expressed in bytes.
   * @return The old value.
   */
  Object put(Object aKey, Object aData, int aSizeInBytes);

  /**
   * Removes all entries from the cache that match the given predicate.
   *
   * @param aPredicate The predicate which defines the entries to be removed from the cache.
   */
  void removeAllThat(EntryPredicate aPredicate);

  /**
   * Retrieves the maximum capacity (in bytes) defined for this cache.
   *
   * @return The maximum capacity (in bytes).
   */
  long getMaxBytes();

  /**
   * Interface definition for predicate used in the method {@link #removeAllThat(ILinMemoryLimitedCache.EntryPredicate)} to define whether the
   * given entry needs to be removed from the cache or not.
   */
  interface EntryPredicate {

    /**
     * Tests if an entry with the given key and value needs to be removed from the cache.
     *
     * @param aKey The key of the entry.
     * @param aValue The value of the entry.
     * @return {@code true} if the entry needs to be removed, {@code false} otherwise.
     */
    boolean test(Object aKey, Object aValue);
  }
}
