package com.luciad.fusion.coverage.layer;

import com.luciad.util.am;
import com.luciad.util.an;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Simple {@code com.luciad.util.A} implementation that only accepts objects if all underlying filters accept them.
 * </p>
 */
class CompositeFilter implements com.luciad.util.A {

  private final an listeners = new an();

  private final List<com.luciad.util.A> filters = new ArrayList<com.luciad.util.A>();
  private final com.luciad.util.p forwarder = new FilterChangeForwarder(this);

  /**
   * The forwarder is registered before the filter is added. A null filter therefore fails before
   * the list changes. Each add fires one change event. Filters are never removed, and the
   * forwarder stays registered on each of them.
   */
  public void addFilter(com.luciad.util.A aFilter) {
    aFilter.addChangeListener(forwarder);
    filters.add(aFilter);
    fireChangeEvent();
  }

  /**
   * Fires a change event to all listeners added to this filter.
   */
  final void fireChangeEvent() {
    listeners.b(new am(this));
  }

  /**
   * Adds a change listener to this filter. The listener is notified each
   * time something in the filter changes.
   *
   * @param aListener the change listener to add to this filter.
   */
  @Override
  public void addChangeListener(com.luciad.util.p aListener) {
    listeners.addChangeListener(aListener);
  }

  /**
   * Removes the specified change listener from this filter. The
   * listener will no longer be notified when the filter changes.
   *
   * @param aListener the listener to remove from this filter.
   */
  public void removeChangeListener(com.luciad.util.p aListener) {
    listeners.removeChangeListener(aListener);
  }

  /**
   * Checks run in insertion order and stop at the first rejection. With no filters, everything is
   * accepted.
   */
  @Override
  public boolean accept(Object aObject) {
    for (com.luciad.util.A filter : filters) {
      if (!filter.accept(aObject)) {
        return false;
      }
    }
    return true;
  }
}
