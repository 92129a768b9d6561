package com.luciad.util.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 *
 * A map which uses key arrays instead of just a key.
 *
 */
public interface ArrayKeyMap<K, V> extends Map<K, V> {

  /**
   * Returns an {@code ArrayKeyMap} with the given keys removed.
   *
   * @param aKeys the keys
   * @return an {@code ArrayKeyMap} with the given keys removed
   */
  public ArrayKeyMap<K, V> withoutKeys(K[] aKeys);

  /**
   * Returns an {@code ArrayKeyMap} with the given keys added.
   *
   * @param aKeys the keys
   * @return an {@code ArrayKeyMap} with the given keys added
   */
  public ArrayKeyMap<K, V> withKeys(K[] aKeys);

  /**
   * Returns the value to which the specified key array is mapped.
   *
   * @param aKeys the key array
   * @return the value mapped to the given key array
   */
  public V getByKeys(K[] aKeys);

  /**
   * Sets the value associated with an array of keys
   * 
   * @param aKeys An array of keys
   * @param aValue the value associated with them
   */
  public void putByKeys(K[] aKeys, V aValue);

  /**
   * Removes an array of keys
   *
   * @param aKeys the keys
   */
  public void removeByKeys(K[] aKeys);

  /**
   * Removes a single key
   *
   * @param aKey the key
   */
  public void removeKey(K aKey);

  /**
   * Resets this map.
   */
  public void reset();

  /**
   * Obtain the key count.
   *
   * @return the key count
   */
  public int keyCount();

  /**
   * Returns a Set of the individual keys contained in this map.
   *
   * @return a set of the keys contained in this map.
   */
  public Set<K> keys();

  /**
   * Returns an iterable over the key arrays contained in this map. Each element is a single array of keys.
   *
   * @return an iterable over the key arrays.
   */
  public Iterable<K[]> keyArrays();

  /**
   * Each pair links a key to a nested ArrayKeyMap of the same key and value types. The wildcard
   * lets subinterfaces narrow the nested map type, as ObjectArrayKeyMap does.
   */
  public Set<? extends Map.Entry<K, ? extends ArrayKeyMap<K, V>>> entryPairs();

  /**
   * A view of the nested maps. The wildcard lets subinterfaces return a narrower map type without
   * breaking this contract.
   */
  public Collection<? extends ArrayKeyMap<K, V>> valuesView();
}
