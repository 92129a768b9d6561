/*
 * Re-resolves the cursor location on any change of the view's world transformation, whatever
 * property changed.
 */
package com.luciad.internal.lucy.map.locationinfo;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LightspeedPropertyListener implements PropertyChangeListener {

  final LightspeedLocationInfo owner;

  LightspeedPropertyListener(LightspeedLocationInfo aOwner) {
    this.owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    this.owner.updateLocation();
  }
}
