package com.luciad.internal.lucy.gui;

import com.luciad.lucy.gui.ILcyActiveSettable;
import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

/**
 * A PropertyChangeListener implementation that updates the properties of the target proxy.
 */
class ProxyPropertyListener2 extends ALcdWeakPropertyChangeListener {

  public ProxyPropertyListener2(ActiveSettableProxy2 aProxy) {
    super(aProxy);
  }

  /**
   * The current value is read from the delegate, not from the event's new value. Properties other
   * than "active" and "enabled" are ignored.
   */
  protected void handlePropertyChange(ActiveSettableProxy2 aProxy, PropertyChangeEvent aPropertyChangeEvent) {
    // setDelegate registers this listener only on ILcyActiveSettable delegates, so this cast holds for
    // the events it receives.
    ILcyActiveSettable delegate = (ILcyActiveSettable)aPropertyChangeEvent.getSource();
    if ("active".equals(aPropertyChangeEvent.getPropertyName())) {
      aProxy.updateActive(delegate.isActive());
    }
    else if ("enabled".equals(aPropertyChangeEvent.getPropertyName())) {
      aProxy.setEnabled(delegate.isEnabled());
    }
  }

  protected void propertyChangeImpl(Object aPropertyChangeTarget, PropertyChangeEvent aPropertyChangeEvent) {
    handlePropertyChange((ActiveSettableProxy2)aPropertyChangeTarget, aPropertyChangeEvent);
  }
}
