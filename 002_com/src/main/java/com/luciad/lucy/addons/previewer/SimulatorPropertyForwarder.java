/*
 * Re-fires property changes whose names match one of nine simulator property names through the
 * add-on's SuM, comparing names case-insensitively.
 */
package com.luciad.lucy.addons.previewer;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Forwards changes of a fixed set of simulator properties (and their values) to the add-on's listeners.
 */
class SimulatorPropertyForwarder implements PropertyChangeListener {

  private final String[] propertyNames;
  final TLcyPreviewAddOn addOn;

  SimulatorPropertyForwarder(TLcyPreviewAddOn aTLcyPreviewAddOn) {
    addOn = aTLcyPreviewAddOn;
    propertyNames = new String[]{
        "maxCPUUsage",
        "status",
        "date",
        "timeFactor",
        "timeStep",
        "useTimeStep",
        "pauseOnMousePressed",
        "updatesPerSecond",
        "delayBetweenUpdateMs"
    };
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    String name = aEvent.getPropertyName();

    // The event keeps its own name when forwarded; for example, STATUS is forwarded as STATUS, not
    // status. A null name never matches, because equalsIgnoreCase(null) is false.
    for (String propertyName : propertyNames) {
      if (propertyName.equalsIgnoreCase(name)) {
        addOn.SuM.firePropertyChange(name, aEvent.getOldValue(), aEvent.getNewValue());
        return;
      }
    }
  }

}
