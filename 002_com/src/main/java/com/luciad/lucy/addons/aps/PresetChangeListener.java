/*
 * Shows the Modified status when the editor fires changesPending with the value true; other
 * properties and false values are ignored.
 */
package com.luciad.lucy.addons.aps;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class PresetChangeListener
    implements PropertyChangeListener {

  final AircraftSettingsAction owner;

  PresetChangeListener(AircraftSettingsAction owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("changesPending".equals(aEvent.getPropertyName()) && Boolean.TRUE.equals(aEvent.getNewValue())) {
      owner.updateStatus(true);
    }
  }
}
