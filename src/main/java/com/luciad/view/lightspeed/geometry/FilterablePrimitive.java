package com.luciad.view.lightspeed.geometry;

import java.util.SortedSet;

/**
 * A primitive of which some elements can be left out when it is drawn.
 */
interface FilterablePrimitive {

  /**
   * Sets the indices of the elements to leave out.
   *
   * @param aExcluded the indices of the excluded elements, in ascending order
   */
  void setExcluded(SortedSet<Integer> aExcluded);
}
