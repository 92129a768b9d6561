/*
 * Passes property changes named activeAreaOfInterest, matched case-insensitively, to the
 * activator's updateActive, so its active flag follows the layer.
 */
package com.luciad.internal.lucy.addons.areaofinterest;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class AreaOfInterestListener implements PropertyChangeListener {
  final OverviewActivator activator;

  AreaOfInterestListener(OverviewActivator aActivator) {
    activator = aActivator;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvt) {
    if ("activeAreaOfInterest".equalsIgnoreCase(aEvt.getPropertyName())) {
      activator.updateActive();
    }
  }
}
