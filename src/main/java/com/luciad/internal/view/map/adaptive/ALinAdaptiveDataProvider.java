/*
 * Gives adaptive data providers listener registration through one change-support object;
 * subclasses call fireChangeEvent after their data changes, and each registered listener then
 * receives an event whose source is this provider.
 */
package com.luciad.internal.view.map.adaptive;

import com.luciad.util.ILcdChangeListener;
import com.luciad.util.TLcdChangeEvent;
import com.luciad.util.TLcdChangeSupport;

/**
 * Utility class that implements the common functionality from the {@link ILinAdaptiveDataProvider} interface.
 */
public abstract class ALinAdaptiveDataProvider<T> implements ILinAdaptiveDataProvider<T> {

  private final TLcdChangeSupport changeSupport = new TLcdChangeSupport();

  @Override
  public final void addChangeListener(ILcdChangeListener aListener) {
    changeSupport.addChangeListener(aListener);
  }

  @Override
  public final void removeChangeListener(ILcdChangeListener aListener) {
    changeSupport.removeChangeListener(aListener);
  }

  protected final void fireChangeEvent() {
    // A new event object is built on every call, so separate notifications never share an event
    // instance.
    changeSupport.fireChangeEvent(new TLcdChangeEvent(this));
  }

}
