/*
 * Wraps a PropertyChangeSupport so that listeners implementing ILinWeaklyReferenced are held only
 * through weak references and dropped once garbage collected. The add methods wrap such listeners,
 * and the remove methods look up the wrapper that matches the caller's listener. Adding or firing
 * first purges wrappers whose referent is gone, and a wrapper that gets an event after its
 * referent was collected also unregisters itself.
 */
package com.luciad.internal.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.beans.PropertyChangeSupport;
import java.lang.ref.WeakReference;

public class TLinWeakPropertyChangeSupport {

  private PropertyChangeSupport propertyChangeSupport;

  public TLinWeakPropertyChangeSupport(Object aSource) {
    propertyChangeSupport = new PropertyChangeSupport(aSource);
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    removeCollectedListeners();
    // Other listeners are registered directly and held strongly; a weak listener must stay
    // reachable elsewhere or it is silently dropped.
    propertyChangeSupport.addPropertyChangeListener(listener instanceof ILinWeaklyReferenced
                                                    ? new WeakPropertyChangeListener(listener, null)
                                                    : listener);
  }

  public void addPropertyChangeListener(String aPropertyName, PropertyChangeListener aListener) {
    removeCollectedListeners();
    propertyChangeSupport.addPropertyChangeListener(aPropertyName, aListener instanceof ILinWeaklyReferenced
                                                                   ? new WeakPropertyChangeListener(aListener, aPropertyName)
                                                                   : aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(
        findRegistered(propertyChangeSupport.getPropertyChangeListeners(), listener));
  }

  public void removePropertyChangeListener(String propertyName,
                                           PropertyChangeListener listener) {
    propertyChangeSupport.removePropertyChangeListener(propertyName,
        findRegistered(propertyChangeSupport.getPropertyChangeListeners(propertyName), listener));
  }

  private PropertyChangeListener findRegistered(PropertyChangeListener[] aListeners,
                                                PropertyChangeListener aListener) {
    // Matches by identity against each wrapper's referent; if none matches, the listener itself is
    // returned so strongly held listeners are removed as usual.
    for (PropertyChangeListener registered : aListeners) {
      if (registered instanceof WeakPropertyChangeListener &&
          ((WeakPropertyChangeListener) registered).get() == aListener) {
        return registered;
      }
    }
    return aListener;
  }

  public void firePropertyChange(PropertyChangeEvent evt) {
    removeCollectedListeners();
    propertyChangeSupport.firePropertyChange(evt);
  }

  public PropertyChangeListener[] getPropertyChangeListeners() {
    return propertyChangeSupport.getPropertyChangeListeners();
  }

  public PropertyChangeListener[] getPropertyChangeListeners(String aPropertyName) {
    return propertyChangeSupport.getPropertyChangeListeners(aPropertyName);
  }

  private void removeCollectedListeners() {
    PropertyChangeListener[] propertyChangeListeners =
            propertyChangeSupport.getPropertyChangeListeners();
    for (PropertyChangeListener listener : propertyChangeListeners) {
      // The unfiltered listener array wraps listeners registered for a property in
      // PropertyChangeListenerProxy, so unwrapping is needed to reach a weak wrapper added with a
      // property name.
      if (listener instanceof PropertyChangeListenerProxy) {
        listener = ((PropertyChangeListenerProxy) listener).getListener();
      }
      if (listener instanceof WeakPropertyChangeListener &&
          ((WeakPropertyChangeListener) listener).get() == null) {
        // The wrapper's stored property name decides whether it is removed from the general list
        // or from the named one; removing from the wrong list would leave it registered.
        String property = ((WeakPropertyChangeListener) listener).getPropertyName();
        if (property == null) {
          removePropertyChangeListener(listener);
        } else {
          removePropertyChangeListener(property, listener);
        }
      }
    }
  }

  /**
   * Declared as an inner, non-static class so that it can unregister itself from the enclosing
   * support.
   */
  private class WeakPropertyChangeListener extends WeakReference<PropertyChangeListener> implements PropertyChangeListener {

    private String propertyName;

    public WeakPropertyChangeListener(PropertyChangeListener aDelegate, String aPropertyName) {
      super(aDelegate);
      propertyName = aPropertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      PropertyChangeListener listener = get();
      if (listener != null) {
        listener.propertyChange(evt);
      } else if (propertyName == null) {
        propertyChangeSupport.removePropertyChangeListener(this);
      } else {
        propertyChangeSupport.removePropertyChangeListener(propertyName, this);
      }
    }
  }
}
