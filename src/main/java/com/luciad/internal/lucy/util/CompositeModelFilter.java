/*
 * Accepts an object as soon as any child filter accepts it, in index order; with no child filters
 * it rejects everything.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.util.ALcyCompositeFilter;

public class CompositeModelFilter<T> extends ALcyCompositeFilter<T> {
  @Override
  public boolean accept(T aObject) {
    for (int i = 0; i < getFilterCount(); i++) {
      if (getFilter(i).accept(aObject)) {
        return true;
      }
    }
    return false;
  }
}
