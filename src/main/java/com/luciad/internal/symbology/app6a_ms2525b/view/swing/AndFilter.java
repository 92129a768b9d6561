/*
 * Accepts an object only if every held filter accepts it; an empty collection accepts all.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.swing;

import com.luciad.util.ILcdFilter;

import java.util.Collection;

public class AndFilter<T> implements ILcdFilter<T> {

  private Collection<ILcdFilter<T>> filters;

  public AndFilter(Collection<ILcdFilter<T>> aFilters) {
    filters = aFilters;
  }

  public boolean accept(T aObject) {
    boolean accept = true;
    for (ILcdFilter<T> filter : filters) {
      // Once false, && short-circuits and skips the remaining filters.
      accept = accept && filter.accept(aObject);
    }
    return accept;
  }
}
