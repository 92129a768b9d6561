package com.luciad.internal.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;

/**
 * A variant of the java {@link PropertyChangeSupport} that uses weak references to keep track of listeners.
 */
public class WeakPropertyChangeSupport {

  PropertyChangeSupport support;

  public WeakPropertyChangeSupport(Object iBean) {
    support = new PropertyChangeSupport(iBean);
  }

  public void addPropertyChangeListener(PropertyChangeListener iListener) {
    removeStaleListeners();

    // Only Marker listeners are wrapped and held weakly; all other listeners are held strongly.
    // Removing the original listener looks up its wrapper.
    support.addPropertyChangeListener(iListener instanceof Marker ? new WeakPropertyChangeListener(this, iListener, null) : iListener);
  }

  /**
   * Registers a new PropertyChangeListener.
   *
   * @param iPropertyName the name of the property
   * @param iListener     The listener.
   */
  public void addPropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
    removeStaleListeners();

    // Marker listeners for a named property are wrapped and held weakly; all others are held strongly.
    support.addPropertyChangeListener(iPropertyName, iListener instanceof Marker ? new WeakPropertyChangeListener(this, iListener, iPropertyName) : iListener);
  }

  /**
   * Removes a PropertyChangeListener.
   *
   * @param iListener The listener to remove.
   */
  public void removePropertyChangeListener(PropertyChangeListener iListener) {
    support.removePropertyChangeListener(findWrapper(support.getPropertyChangeListeners(), iListener));
  }

  /**
   * Removes a PropertyChangeListener.
   *
   * @param iPropertyName the name of the property
   * @param iListener     The listener to remove.
   */
  public void removePropertyChangeListener(String iPropertyName, PropertyChangeListener iListener) {
    support.removePropertyChangeListener(iPropertyName, findWrapper(support.getPropertyChangeListeners(iPropertyName), iListener));
  }

  private PropertyChangeListener findWrapper(PropertyChangeListener[] iListeners, PropertyChangeListener iListener) {
    for (PropertyChangeListener listener : iListeners) {
      if (listener instanceof WeakPropertyChangeListener && ((WeakPropertyChangeListener) listener).get() == iListener) {
        return listener;
      }
    }
    return iListener;
  }

  public void firePropertyChange(PropertyChangeEvent iEvent) {
    removeStaleListeners();

    support.firePropertyChange(iEvent);
  }

  public PropertyChangeListener[] getPropertyChangeListeners() {
    return support.getPropertyChangeListeners();
  }

  public PropertyChangeListener[] getPropertyChangeListeners(String iPropertyName) {
    return support.getPropertyChangeListeners(iPropertyName);
  }

  /**
   * Runs before each add and fire. It removes wrappers whose target has been collected, using the
   * wrapper's own property name.
   */
  private void removeStaleListeners() {
    PropertyChangeListener[] listeners = support.getPropertyChangeListeners();
    for (PropertyChangeListener listener : listeners) {
      if (listener instanceof PropertyChangeListenerProxy) {
        listener = ((PropertyChangeListenerProxy) listener).getListener();
      }
      if (listener instanceof WeakPropertyChangeListener) {
        WeakPropertyChangeListener wl = (WeakPropertyChangeListener) listener;
        if (wl.get() == null) {
          String pn = ((WeakPropertyChangeListener) listener).getPropertyName();
          if (pn == null) {
            removePropertyChangeListener(listener);
          } else {
            removePropertyChangeListener(pn, listener);
          }
        }
      }
    }
  }

}
