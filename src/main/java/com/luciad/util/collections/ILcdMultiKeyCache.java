package com.luciad.util.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Multi-key extension of Map specialized for cache use.
 * Note that caches should only be filled with objects that can be recreated, otherwise information
 * may get lost.
 */
public interface ILcdMultiKeyCache extends ILcdMultiKeyMap<Object, Object> {

  /**
   * Returns the branch corresponding to the specified array of branch keys if available, and
   * returns <code>null</code> otherwise.
   * @param aBranchKeys the array determining the location of the branch.
   * @return the branch corresponding to the specified array of branch keys if available, and
   * returns <code>null</code> otherwise.
   */
  ILcdMultiKeyCache getBranch(Object[] aBranchKeys);

  /**
   * Returns the branch corresponding to the specified array of branch keys, and creates it if it is not
   * present yet.
   * @param aBranchKeys the array determining the location of the branch.
   * @return the branch corresponding to the specified array of branch keys, and creates it if it is not
   * present yet.
   */
  ILcdMultiKeyCache getOrCreateBranch(Object[] aBranchKeys);

  /**
   * Returns the entries of the sub maps.
   * @return the entries of the sub maps.
   */
  Set<? extends Map.Entry<Object, ? extends ILcdMultiKeyCache>> branchEntrySet();

  /**
   * Returns the sub maps associated to the map keys.
   * @return sub maps.
   */
  Collection<? extends ILcdMultiKeyCache> branchValues();

}
