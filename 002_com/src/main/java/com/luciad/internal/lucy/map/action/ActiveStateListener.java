/*
 * Clears the owner's keep-active flag when the watched tool's "active" property becomes false.
 * Only an explicit Boolean.FALSE new value counts, so other properties and null values are
 * ignored.
 */
package com.luciad.internal.lucy.map.action;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ActiveStateListener implements PropertyChangeListener {

  final KeepActiveSupport owner;

  ActiveStateListener(KeepActiveSupport keepActiveSupport) {
    this.owner = keepActiveSupport;
  }

  @Override
  public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
    if ("active".equals(propertyChangeEvent.getPropertyName()) && Boolean.FALSE.equals(propertyChangeEvent.getNewValue())) {
      owner.setKeepActive(false);
    }
  }
}
