package com.luciad.internal.samples.common.editing;

import com.luciad.util.A;
import com.luciad.util.G;
import com.luciad.util.am;
import com.luciad.util.an;
import com.luciad.util.p;
import com.luciad.util.q;

import java.util.Vector;

/**
 * Class that combines two or more filters. If some of filters in composition are also {@link q},
 * they are listened for state changes.
 * <p>
 * If any filter denies the object, the result is false.
 */
public class CompositeFilter<T> implements A<T> {

  /**
   * Filters are consulted in insertion order. The Vector accepts duplicates, so one filter can
   * appear more than once.
   */
  private Vector<G<T>> filters = new Vector<G<T>>();
  /**
   * Package-visible so FilterListener can fire through the same notifier.
   */
  an notifier = new an();

  private FilterListener filterListener = new FilterListener(this);

  @Override
  public boolean accept(T aObject) {
    int filterCount = getFilterCount();
    for (int i = 0; i < filterCount; i++) {
      G filter = getFilter(i);
      // Stops at the first filter that rejects, so later filters are not consulted. With no
      // filters at all, every object is accepted.
      if (!filter.accept(aObject)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Adds specified filter that can be {@link q}
   *
   * @param aFilter filter.
   */
  public void addFilter(G<T> aFilter) {
    if (aFilter == null) {
      throw new NullPointerException("Cannot add null as a filter");
    }
    filters.add(aFilter);
    // For q filters, filterListener is removed before it is added again, also when the filter was
    // already present.
    if (aFilter instanceof q) {
      ((q) aFilter).removeChangeListener(filterListener);
      ((q) aFilter).addChangeListener(filterListener);
    }
    notifier.b(new am(this));
  }

  /**
   * Removes specified filter.
   *
   * @param aFilter filter
   */
  public void removeFilter(G<T> aFilter) {
    // A null filter is ignored here, while addFilter throws on null.
    if (aFilter != null) {
      // Vector.remove drops only the first occurrence, and a change is fired only when something
      // was actually removed.
      if (filters.remove(aFilter)) {
        notifier.b(new am(this));
      }

      // The listener is detached whether or not the filter was in the list.
      if (aFilter instanceof q) {
        ((q) aFilter).removeChangeListener(filterListener);
      }
    }
  }

  /**
   * Returns count of added filters
   */
  public int getFilterCount() {
    return filters.size();
  }

  /**
   * Returns filter with specified index.
   *
   * @param aIndex index of the filter.
   */
  public G<T> getFilter(int aIndex) {
    return filters.get(aIndex);
  }

  @Override
  public void addChangeListener(p aListener) {
    notifier.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(p aListener) {
    notifier.removeChangeListener(aListener);
  }

}
