package com.luciad.internal.view.immutable;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * A buffer for property change events. Events are collected and fired on a {@link PropertyChangeSupport} when
 * {@link #flushTo(PropertyChangeSupport) flushed}.
 */
public class PropertyChangeBuffer {

  private final Object source;
  /**
   * Null until the first event; reset and flushTo set it back to null, so an existing list is
   * never empty.
   */
  private List<PropertyChangeEvent> pendingEvents;

  public PropertyChangeBuffer(Object source) {
    this.source = source;
  }

  public void firePropertyChange(String aPropertyName, Object aOldValue, Object aNewValue) {
    if (pendingEvents == null) {
      pendingEvents = new ArrayList<>();
    }
    pendingEvents.add(new PropertyChangeEvent(source, aPropertyName, aOldValue, aNewValue));
  }

  public boolean hasPendingEvents() {
    return pendingEvents != null && !pendingEvents.isEmpty();
  }

  /**
   * Only valid when hasPendingEvents() is true; otherwise the null list throws
   * NullPointerException.
   */
  public String getLastPropertyName() {
    return pendingEvents.get(pendingEvents.size() - 1).getPropertyName();
  }

  public void reset() {
    pendingEvents = null;
  }

  /**
   * Flushes the buffer to the provided PCS. This buffer is reset.
   */
  public void flushTo(PropertyChangeSupport aPropertyChangeSupport) {
    // Events fire in insertion order with this buffer's source. If a listener throws, the list is
    // not cleared and still holds the events already fired.
    if (pendingEvents != null) {
      pendingEvents.forEach(aPropertyChangeSupport::firePropertyChange);
      pendingEvents = null;
    }
  }

}
