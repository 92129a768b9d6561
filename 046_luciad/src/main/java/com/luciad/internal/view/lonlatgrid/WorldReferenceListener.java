package com.luciad.internal.view.lonlatgrid;

import com.luciad.view.lightspeed.ILspView;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class WorldReferenceListener implements PropertyChangeListener {

  final LonLatGridModel owner;

  WorldReferenceListener(LonLatGridModel aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Matched case-insensitively; the event source must be a ILspView, or the cast fails.
    if ("XYZWorldReference".equalsIgnoreCase(aEvent.getPropertyName())) {
      owner.updateReference((ILspView) aEvent.getSource());
    }
  }
}
