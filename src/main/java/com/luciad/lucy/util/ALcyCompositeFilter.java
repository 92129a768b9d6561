package com.luciad.lucy.util;

import com.luciad.util.ALcdWeakChangeListener;
import com.luciad.util.ILcdChangeListener;
import com.luciad.util.ILcdChangeSource;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

import java.util.Vector;

/**
 * Filter that has sub-filters (delegates).
 *
 * It also reacts to the changes of the sub-filters, by automatically adding and removing a change listener to them.
 *
 * @param <T> The element type to filter.
 */
public abstract class ALcyCompositeFilter<T> implements ILcdDynamicFilter<T> {

  /**
   * Insertion order is kept. The same filter may be added twice; removeFilter then drops only one
   * occurrence.
   */
  private Vector<ILcdFilter<T>> filters = new Vector<ILcdFilter<T>>();

  private TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  /**
   * One forwarder is shared by all delegates and holds this composite weakly, so delegates do not
   * keep it alive.
   */
  private ChangeForwarder changeForwarder = new ChangeForwarder(this);

  /**
   * Adds the specified filter to the end of this compound filter.
   *
   * @param aFilter The specified filter.
   */
  public void addFilter(ILcdFilter<T> aFilter) {
    if (aFilter == null) {
      throw new NullPointerException("Cannot add null as a filter");
    }

    filters.add(aFilter);

    if (aFilter instanceof ILcdChangeSource) {
      // Remove first so the forwarder is never registered twice.
      ((ILcdChangeSource) aFilter).removeChangeListener(changeForwarder);
      ((ILcdChangeSource) aFilter).addChangeListener(changeForwarder);
    }

    // An event is fired on every add, even for a duplicate filter.
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }

  /**
   * Removes the specified filter from this compound filter, if present.
   *
   * @param aFilter The specified filter.
   */
  public void removeFilter(ILcdFilter<T> aFilter) {
    if (aFilter != null) {
      if (filters.remove(aFilter)) {
        changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
      }

      // Unregistering happens even if the filter was not in the list. If a duplicate copy remains,
      // it stops forwarding changes.
      if (aFilter instanceof ILcdChangeSource) {
        ((ILcdChangeSource) aFilter).removeChangeListener(changeForwarder);
      }
    }
  }

  /**
   * Returns the number of filters in this compound filter.
   *
   * @return The number of filters in this compound filter.
   */
  public int getFilterCount() {
    return filters.size();
  }

  /**
   * Returns the filter at the specified position.
   *
   * @param aIndex The position of the filter that is to be returned.
   * @return The filter at the specified position.
   */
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

  /**
   * Forwards change events of the delegate filters to the listeners of the
   * composite filter, which it only references weakly.
   */
  private static class ChangeForwarder extends ALcdWeakChangeListener<ALcyCompositeFilter> {

    public ChangeForwarder(ALcyCompositeFilter aCompositeFilter) {
      super(aCompositeFilter);
    }

    protected void fireForwardedChange(ALcyCompositeFilter aFilter, TLcdChangeEvent aChangeEvent) {
      aFilter.changeSupport.fireChangeEvent(new TLcdChangeEvent(aFilter));
    }

    @Override
    protected void stateChangedImpl(ALcyCompositeFilter aCompositeFilter, TLcdChangeEvent event) {
      // aCompositeFilter is the weakly referenced composite. The delegate's event is replaced by a
      // new event whose source is the composite.
      fireForwardedChange(aCompositeFilter, event);
    }
  }
}
