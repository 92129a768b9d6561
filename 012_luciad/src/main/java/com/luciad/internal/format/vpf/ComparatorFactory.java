package com.luciad.internal.format.vpf;

import com.luciad.format.vpf.VPFTable;

/**
 * <p>A factory that creates an IntComparator for a table.</p>
 *
 */
public interface ComparatorFactory {

  /**
   * Return an IntComparator for a certain table.
   *
   * @param aFid the table the comparator needs to compare.
   * @return the IntComparator to compare the objects of the table with.
   */
  public IntComparator createComparator(VPFTable aFid);
}
