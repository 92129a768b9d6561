package com.luciad.util;

/**
 * Base implementation for ILcdDynamicFilter. This class provides functionality to fire change events.
 *
 * @param <T> the type of element this filter operates on.
 */
public abstract class ALcdDynamicFilter<T> implements ILcdDynamicFilter<T> {

  /**
   * Each filter owns its own listener list; fireChangeEvent is the only place events are sent.
   */
  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  @Override
  public void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  /**
   * Notifies all registered listeners with a new change event that has this filter as source.
   */
  public void fireChangeEvent() {
    // A new event is made on each call, with this filter as its source.
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }
}
