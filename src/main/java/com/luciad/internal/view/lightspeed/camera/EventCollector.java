/*
 * Records property changes of one source object as PropertyChangeEvents and later hands them all
 * at once to a PropertyChangeSupport, in the order they were recorded. Callers add events while a
 * change is in progress and may check isEmpty. They then call fireEvents, which leaves the
 * collector empty for the next round.
 */
package com.luciad.internal.view.lightspeed.camera;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the property changes of a view transformation while it is being changed, so that its
 * listeners hear of them only once the change is complete.
 */
public class EventCollector {

  private final Object source;
  private final List<PropertyChangeEvent> events = new ArrayList<PropertyChangeEvent>();

  public EventCollector(Object aSource) {
    source = aSource;
  }

  /**
   * Records a change of a property; nothing is recorded if the value did not change.
   */
  public void addEvent(String aPropertyName, Object aOldValue, Object aNewValue) {
    // A null old value is always recorded, even when the new value is null as well.
    if (aOldValue != null && aOldValue.equals(aNewValue)) {
      return;
    }
    events.add(new PropertyChangeEvent(source, aPropertyName, aOldValue, aNewValue));
  }

  public boolean isEmpty() {
    return events.isEmpty();
  }

  /**
   * Tells the recorded changes, in order, to the listeners of the given support, and forgets them.
   */
  public void fireEvents(PropertyChangeSupport aPropertyChangeSupport) {
    // Copying and clearing before firing means a listener that adds events during the loop does
    // not disturb it; those events wait for the next fireEvents call. With a null support the
    // recorded events are dropped.
    List<PropertyChangeEvent> toFire = new ArrayList<PropertyChangeEvent>(events);
    events.clear();
    if (aPropertyChangeSupport == null) {
      return;
    }
    for (PropertyChangeEvent event : toFire) {
      aPropertyChangeSupport.firePropertyChange(event);
    }
  }
}
