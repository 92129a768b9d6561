/*
 * Tracks replacement of the view's world transformation object. It moves the overlay's property
 * listener from the old object to the new one, then refreshes the location. Layer changes also
 * refresh it.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.transformation.XYZWorldTransformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class LightspeedViewListener implements ILcdLayeredListener, PropertyChangeListener {

  final LightspeedLocationInfo owner;

  LightspeedViewListener(LightspeedLocationInfo aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Both the old and new values are cast and dereferenced, so this event must carry non-null
    // transformations.
    if ("viewXYZWorldTransformation".equals(aEvent.getPropertyName())) {
      ((XYZWorldTransformation) aEvent.getOldValue()).removePropertyChangeListener(owner.propertyListener);
      ((XYZWorldTransformation) aEvent.getNewValue()).addPropertyChangeListener(owner.propertyListener);
      owner.updateLocation();
    }
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    owner.updateLocation();
  }
}
