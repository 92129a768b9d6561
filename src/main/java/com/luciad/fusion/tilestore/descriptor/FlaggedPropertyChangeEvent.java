/*
 * A property change event carrying an extra boolean flag, which the builders set when a property
 * value is automatic or unset rather than configured.
 */
package com.luciad.fusion.tilestore.descriptor;

import java.beans.PropertyChangeEvent;

final class FlaggedPropertyChangeEvent extends PropertyChangeEvent {
  private final boolean flagged;

  FlaggedPropertyChangeEvent(Object source, String propertyName, Object oldValue, Object newValue, boolean flagged) {
    super(source, propertyName, oldValue, newValue);
    this.flagged = flagged;
  }

  public boolean isFlagged() {
    return flagged;
  }
}
