/*
 * Logical AND over the filters held by the ALcyCompositeFilter base: the array constructor
 * registers them in array order, and accept queries them in that same order.
 */
package com.luciad.lucy.util;

import com.luciad.util.ILcdFilter;

/**
 * Composite filter that accepts an object only when all of its filters accept it. Without filters
 * it accepts every object.
 *
 * @param <T> The element type to filter.
 */
public class TLcyCompositeAndFilter<T> extends ALcyCompositeFilter<T> {

  public TLcyCompositeAndFilter() {
  }

  /**
   * Creates a composite filter with the given filters, in the given order.
   *
   * @param aFilters the filters
   */
  public TLcyCompositeAndFilter(ILcdFilter<T>[] aFilters) {
    for (ILcdFilter<T> filter : aFilters) {
      addFilter(filter);
    }
  }

  @Override
  public boolean accept(T aObject) {
    for (int i = 0; i < getFilterCount(); i++) {
      // Stops at the first rejecting filter, so later filters are not called for that object.
      if (!getFilter(i).accept(aObject)) {
        return false;
      }
    }
    return true;
  }
}
