package com.luciad.lucy.addons.aps;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Marks the panel as having pending changes when the editor reports pending changes.
 */
class ChangesPendingListener
    implements PropertyChangeListener {

  final AircraftPerformancePanel panel;


  ChangesPendingListener(AircraftPerformancePanel aPanel) {
    panel = aPanel;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    String name = evt.getPropertyName();
    // Only a true value is forwarded. A reset to false never clears the panel's pending flag.
    if ("changesPending".equals(name) && Boolean.TRUE.equals(evt.getNewValue())) {
      panel.setChangesPending(true);
    }
  }
}
