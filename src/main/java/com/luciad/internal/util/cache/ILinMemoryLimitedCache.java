package com.luciad.internal.util.cache;

/**
 * A cache that limits the total number of 'policy-bytes' of its entries.
 */
public interface ILinMemoryLimitedCache {
  /**
   * Returns how many items are stored in the cache.
   * @return The number of entries stored in this cache.
   */
  int size();

  /**
   * Returns whether the cache is empty.
   * @return <code>true</code> if the cache is empty,
   * <code>false</code> otherwise.
   */
  boolean isEmpty();

  /**
   * Returns the value to which the specified key is mapped, or
   * <code>null</code> if this map contains no mapping for the key.
   *
   * @param aKey The key whose associated value is to be returned
   *
   * @return The value to which the specified key is mapped
   * @see #put(Object, Object, int)
   */
  Object get(Object aKey);

  /**
   * Adds the given item to this cache, replacing an eventual item already there.
   * Unlike {@link #put(Object, Object, int)}, the previous item is not returned.
   * @param aKey the object used to identify the given item
   * @param aData the item to be added to this cache
   * @param aSizeInBytes the number of 'policy-bytes' consumed by this data
   * @see #put(Object, Object, int)
   */
  void add(Object aKey, Object aData, int aSizeInBytes);

  /**
   * Puts the given item in this cache.
   * This operation adds the given item to the cache, replacing an eventual item already there.
   * @param aKey the object used to identify the given item
   * @param aData the item to be added to this cache
   * @param aSizeInBytes the number of 'policy-bytes' consumed by this data
   * @return the previous value associated with <tt>key</tt>,
   *         or <tt>null</tt> if there was no mapping for <tt>key</tt>.
   * @see #add(Object, Object, int)
   */
  Object put(Object aKey, Object aData, int aSizeInBytes);

  /**
   * Removes all entries that satisfy the given predicate.
   * @param aPredicate a predicate that tests the validity of each entry
   */
  void removeAllThat(EntryPredicate aPredicate);

  /**
   * Returns the number of 'policy-bytes' currently in use.
   * @return the number of bytes currently in use
   */
  long getBytes();

  /**
   * Returns the maximum number of bytes this cache supports.
   * @return the maximum number of bytes this cache supports.
   */
  long getMaxBytes();

  /**
   * Removes all of the entries from this cache.
   */
  void clear();

  /**
   * A predicate that can be used to check entries.
   */
  interface EntryPredicate {
    /**
     * Returns true for entries to remove. TLinMemoryLimitedCache evicts those entries, which
     * releases their data. It passes the key as stored, which for ILinWeakReferable keys is the
     * result of asWeak rather than the key given to put. The data is passed without being retained
     * for the call.
     */
    boolean test(Object aKey, Object aData);
  }
}
