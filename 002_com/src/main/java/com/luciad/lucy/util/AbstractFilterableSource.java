/*
 * Keeps an ordered list of filters and notifies its own change listeners whenever a filter is
 * added or removed. filterListener is registered on each added filter that is itself a
 * ChangeSource. How the filters combine into accept is left to subclasses.
 */
package com.luciad.lucy.util;

import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ChangeSource;
import com.luciad.util.ChangeSupport;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ObservableFilter;

import java.util.Vector;

/**
 * Abstract base class for implementing a {@link ObservableFilter} that combines a list of filters.
 */
public abstract class AbstractFilterableSource<T> implements ObservableFilter<T> {
  private Vector<ILcdFilter<T>> filters = new Vector<ILcdFilter<T>>();
  ChangeSupport changeSupport = new ChangeSupport();
  /**
   * A single listener instance is registered on every observable filter, so removeFilter can
   * detach it by identity.
   */
  private FilterChangeListener filterListener = new FilterChangeListener(this);

  public void addFilter(ILcdFilter<T> aFilter) {
    if (aFilter == null) {
      throw new NullPointerException("Cannot add null as a filter");
    }
    filters.add(aFilter);
    // The listener is removed before it is added, so adding the same filter more than once still
    // leaves a single registration of filterListener on it.
    if (aFilter instanceof ChangeSource) {
      ((ChangeSource) aFilter).removeChangeListener(filterListener);
      ((ChangeSource) aFilter).addChangeListener(filterListener);
    }
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }

  public void removeFilter(ILcdFilter<T> aFilter) {
    if (aFilter != null) {
      // No event fires when the filter was not in the list, but filterListener is still detached
      // from it.
      boolean remove = filters.remove(aFilter);
      if (remove) {
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }
      if (aFilter instanceof ChangeSource) {
        ((ChangeSource) aFilter).removeChangeListener(filterListener);
      }
    }
  }

  public int getFilterCount() {
    return filters.size();
  }

  public ILcdFilter<T> getFilter(int aIndex) {
    return filters.get(aIndex);
  }

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  protected void fireChangeEvent() {
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }
}
