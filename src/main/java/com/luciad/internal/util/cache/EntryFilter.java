package com.luciad.internal.util.cache;

/**
 * An EntryFilter can be used to filter entries from a SizedCache using SizedCache#removeIf
 */
public interface EntryFilter {

  /**
   * @param key   the key of the entry
   * @param value the value of the entry
   * @return true if this entry can be removed
   */
  public boolean test(Object key, Object value);

}
