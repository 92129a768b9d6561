package com.luciad.util.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Multi-key extension of Map for cases where keys should be specified as an array of nested keys.
 * This should not be confused with MultiMaps, where one could say it gives a one-to-many mapping.
 * The mappings form a tree where the first level key of the array
 * is associated with a branch that contains all deeper mappings starting with that first level key.
 */
public interface ILcdMultiKeyMap<K, V> extends Map<K, V> {

  /**
   * Returns the branch corresponding to the specified array of branch keys if available, and
   * returns <code>null</code> otherwise.
   * @param aBranchKeys the array determining the location of the branch.
   * @return the branch corresponding to the specified array of branch keys if available, and
   * returns <code>null</code> otherwise.
   */
  ILcdMultiKeyMap<K, V> getBranch(K[] aBranchKeys);

  /**
   * Returns the branch corresponding to the specified array of branch keys, and creates it if it is
   * not present yet.
   * @param aBranchKeys the array determining the location of the branch.
   * @return the branch corresponding to the specified array of branch keys, and creates it if it is
   * not present yet.
   */
  ILcdMultiKeyMap<K, V> getOrCreateBranch(K[] aBranchKeys);

  /**
   * Returns the value to which the specified array of keys are mapped, or {@code null} if this map
   * contains no mapping for the specified keys.
   * @param aKeys the keys that are used to search for the value.
   */
  V get(K[] aKeys);

  /**
   * Associates the specified value with the specified array of keys.  If the map previously
   * contained a mapping for the specified keys, the old value is replaced.
   * @param aKeys the keys to which the value needs to be mapped.
   * @param aValue the value to which the keys must be mapped.
   */
  void put(K[] aKeys, V aValue);

  /**
   * Removes the flat mapping for the specified array of keys.
   * @param aKeys the keys which need to be removed.
   */
  void remove(K[] aKeys);

  /**
   * Removes from the map the flat and nested mapping for the specified key.
   *
   * @param aKey the key whose mappings are to be removed.
   */
  void removeRecursive(K aKey);

  /**
   * Clears this map, along with all submaps that it contains, recursively.
   */
  void clearRecursive();

  /**
   * Returns the number of branches at this level.
   * @return the number of branches at this level.
   */
  int branchSize();

  /**
   * Returns a set containing the next level keys that contain mappings deeper down the branch. This can be used
   * to iterate over all branches.
   */
  Set<K> branchKeySet();

  /**
   * Returns an <code>Iterable</code> over all the leaf keys, recursively.
   * A key is a leaf when it is part of a last level key array mapped to a value.
   */
  Iterable<K[]> recursiveLeafKeySet();

  /**
   * Returns the entries of the sub maps described by this <tt>ILcdMultiKeyMap</tt>.
   * @return the entries of the sub maps described by this <tt>ILcdMultiKeyMap</tt>.
   */
  Set<? extends Entry<K, ? extends ILcdMultiKeyMap<K, V>>> branchEntrySet();

  /**
   * Returns the sub maps associated to the map keys.
   * @return sub maps
   */
  Collection<? extends ILcdMultiKeyMap<K, V>> branchValues();
}
