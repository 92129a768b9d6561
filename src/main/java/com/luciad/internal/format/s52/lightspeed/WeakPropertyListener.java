package com.luciad.internal.format.s52.lightspeed;

import com.luciad.format.s52.TLcdS52DisplaySettings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

/**
 * Holds its listener only weakly, so registering this on display settings does not keep the
 * listener reachable. Once the listener is collected, the next event unregisters this instance.
 */
public abstract class WeakPropertyListener<T> implements PropertyChangeListener {

  private final WeakReference<T> listenerRef;

  WeakPropertyListener(T aListener) {
    listenerRef = new WeakReference<T>(aListener);
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    T listener = listenerRef.get();
    if (listener != null) {
      handle(listener);
    } else {
      ((TLcdS52DisplaySettings) evt.getSource()).removePropertyChangeListener(this);
    }
  }

  /**
   * Handles a property change for the listener, as long as it is still reachable.
   *
   * @param listener the listener this instance was created for.
   */
  protected abstract void handle(T listener);
}
