/*
 * Predicate that accepts only the exact FilterRule instance it was built with, as the manager's
 * reactivate, deactivate and remove methods expect.
 */
package com.luciad.internal.samples.common.dimension.filter;

import com.luciad.util.ILcdFilter;

class FilterEqualsPredicate implements ILcdFilter<FilterRule> {

  final FilterRule filter;
  final FilterSourceListener outer;

  /**
   * Only filter takes part in accept.
   */
  FilterEqualsPredicate(FilterSourceListener outer, FilterRule filter) {
    this.outer = outer;
    this.filter = filter;
  }

  @Override
  public boolean accept(FilterRule f) {
    // Identity, not equals(): only this exact instance matches.
    return f == filter;
  }
}
