package com.luciad.internal.lucy.addons.settings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Refreshes the bounds when the active area of interest changes.
 */
class ActiveAoiListener implements PropertyChangeListener {

  final BoundsFollower owner;

  ActiveAoiListener(BoundsFollower owner) {
    this.owner = owner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Other property changes are ignored; only a change of the active area of interest triggers a
    // refresh.
    if ("activeAreaOfInterest".equals(evt.getPropertyName())) {
      owner.refreshBounds();
    }
  }
}
