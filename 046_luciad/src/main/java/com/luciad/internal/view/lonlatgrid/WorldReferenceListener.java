package com.luciad.internal.view.lonlatgrid;

import com.luciad.view.lightspeed.LightspeedView2;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WorldReferenceListener implements PropertyChangeListener {

  final LonLatGridModel owner;

  WorldReferenceListener(LonLatGridModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Matched case-insensitively; the event source must be a LightspeedView2, or the cast fails.
    if ("XYZWorldReference".equalsIgnoreCase(aEvent.getPropertyName())) {
      owner.updateReference((LightspeedView2) aEvent.getSource());
    }
  }
}
