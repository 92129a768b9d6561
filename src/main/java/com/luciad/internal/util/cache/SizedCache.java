package com.luciad.internal.util.cache;

/**
 * A cache implementation with the ability to set maximum total size of their cached entries, and
 * thereby offering more control over the amount of consumed memory.
 * <p/>
 * In addition, a cache supports an optional maximum number of entries.
 */
public interface SizedCache {

  /**
   * @param key the key to retrieve
   * @return the cached value for the key, or null when there is no cached value
   * @see Map#get
   */
  Object get(Object key);

  /**
   * Same as put(Object, Object, int), but ignores the old value associated with the key, if any.
   *
   * @param key   entry key
   * @param value entry value
   * @param size  size of the entry
   * @see #put(Object, Object, int)
   */
  void putIgnoringResult(Object key, Object value, int size);

  /**
   * Associates the specifies value with the specified key, at the specified size.
   * <p/>
   * When the new size plus the current size would exceed the maximum, existing entries are released
   * to allow the new entry to be added.
   * <p/>
   * If the new value is larger than half the maximum size, then the value is not added, an existing
   * value with the same key is removed.
   *
   * @param key   entry key
   * @param value entry value
   * @param size  size of the entry
   * @return previous value, or <code>null</code>, if there was no previous value
   * @see Map#put
   */
  Object put(Object key, Object value, int size);


  /** Removes the entries matching the filter. */
  public void removeIf(EntryFilter filter);

  /**
   * @return The number of entries in the cache
   * @see Map#size
   */
  int size();

  /**
   * @return The number of bytes cached
   */
  long getBytes();

  /**
   * @return true if the cache contains no entries (which implies the number of bytes is zero),
   * false otherwise
   * @see Map#isEmpty()
   */
  public boolean isEmpty();

  /**
   * @return The semantics of maxBytes and maxEntries are defined by the implementation.
   */
  long getMaxBytes();

  /**
   * @see Map#clear()
   */
  public void clear();
}
