/*
 * Carries a property change together with a flag that says whether the value is still adjusting,
 * so listeners can read isAdjusting next to the old and new values. toString prints the old value,
 * the new value and the flag.
 */
package com.luciad.beanedit;

import java.beans.PropertyChangeEvent;

/**
 * An adjusting changed event is fired upon changing properties.
 */
@Deprecated
public class AdjustingChangeEvent extends PropertyChangeEvent {
  private boolean adjusting = false;

  public AdjustingChangeEvent(Object source, String propertyName,
                              Object oldValue, Object newValue, boolean isAdjusting) {
    super(source, propertyName, oldValue, newValue);
    adjusting = isAdjusting;
  }

  public boolean isAdjusting() {
    return adjusting;
  }

  public String toString() {
    return getClass().getName() + ":" +
           "property changed: [" + getOldValue() +
           "] -> [" + getNewValue() +
           "], is adjusting [" + isAdjusting() +
           "]";
  }
}
