package com.luciad.internal.lightspeed.util;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;

/**
 * Threadsafe property change dispatcher. Property changes are queued in {@link #pendingEvents} and
 * dispatched to the listeners on {@link #flush()}, one flush at a time.
 */
public class PropertyChangeDispatcher {

  private final Object source;
  private final ArrayList<PropertyChangeEvent> pendingEvents = new ArrayList<PropertyChangeEvent>();
  private final PropertyChangeSupport fPropertyChangeSupport;

  public PropertyChangeDispatcher(Object aSource) {
    fPropertyChangeSupport = new PropertyChangeSupport(aSource);
    source = aSource;
  }

  /**
   * Queues a property change event on the source of this PropertyChangeDispatcher
   * and fires all pending property changes.
   *
   * @param aPropertyName property to change
   * @param aOldValue old value of the property
   * @param aNewValue new value of the property
   */
  public <T> void firePropertyChange(String aPropertyName, T aOldValue, T aNewValue) {
    // Any changes queued earlier are fired together with this one, in the order they were queued.
    queuePropertyChange(aPropertyName, aOldValue, aNewValue);
    flush();
  }

  /**
   * Queues a property change event, to be fired on the next {@link #flush()}.
   */
  public <T> void queuePropertyChange(String aPropertyName, T aOldValue, T aNewValue) {
    synchronized (pendingEvents) {
      pendingEvents.add(new PropertyChangeEvent(source, aPropertyName, aOldValue, aNewValue));
    }
  }

  /**
   * Fires all pending property changes.
   */
  public void flush() {
    // Holding the support lock for the whole flush makes flushes run one at a time and keeps
    // events in queue order. Queuing only needs the inner lock, so it can continue while listeners
    // run.
    synchronized (fPropertyChangeSupport) {
      ArrayList<PropertyChangeEvent> events;
      synchronized (pendingEvents) {
        // The pending events are copied and cleared under the lock so that listeners run without
        // blocking producers. Events queued during a flush wait for the next flush.
        events = new ArrayList<PropertyChangeEvent>(pendingEvents);
        pendingEvents.clear();
      }
      for (PropertyChangeEvent event : events) {
        fPropertyChangeSupport.firePropertyChange(event);
      }
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.addPropertyChangeListener(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    fPropertyChangeSupport.removePropertyChangeListener(listener);
  }
}
