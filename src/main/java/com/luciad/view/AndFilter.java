/*
 * Combines filters with a logical AND. accept casts its argument to E and returns true only when
 * each added filter accepts it, stopping at the first rejection, so with no filters added it
 * accepts everything.
 */
package com.luciad.view;

import com.luciad.util.ILcdFilter;

import java.util.ArrayList;
import java.util.EventObject;

class AndFilter<E extends EventObject> implements FilterGroup {
  private ArrayList<ILcdFilter<E>> filters = new ArrayList<ILcdFilter<E>>();

  @Override
  public void addFilter(ILcdFilter filter) {
    filters.add(filter);
  }

  public boolean acceptsAll(E object) {
    for (ILcdFilter<E> filter : filters) {
      if (!filter.accept(object)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString() {
    // Two filters A and B render as "AND[ A B ]".
    StringBuilder builder = new StringBuilder("AND[ ");
    for (ILcdFilter<E> filter : filters) {
      builder.append(filter.toString()).append(" ");
    }

    builder.append("]");
    return builder.toString();
  }

  @Override
  public boolean accept(Object object) {
    return acceptsAll((E) object);
  }
}
