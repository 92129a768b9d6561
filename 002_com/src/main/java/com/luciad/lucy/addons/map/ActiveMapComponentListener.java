/*
 * Asks the owning ObjectTracker to refresh its actions each time a property named
 * "activeMapComponent" changes, and ignores every other property change.
 */
package com.luciad.lucy.addons.map;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ActiveMapComponentListener implements PropertyChangeListener {

  final ObjectTracker owner;

  ActiveMapComponentListener(ObjectTracker owner) {this.owner = owner;}

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("activeMapComponent".equals(aEvent.getPropertyName())) {
      owner.updateActions();
    }
  }
}
