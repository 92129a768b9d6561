/*
 * Listener bound to a style group owner that re-applies the owner's elevation color map when the
 * watched source reports a change.
 */
package com.luciad.lucy.map.lightspeed;

import com.luciad.util.ALcdWeakPropertyChangeListener;

import java.beans.PropertyChangeEvent;

class ElevationColorMapListener extends ALcdWeakPropertyChangeListener<LightspeedStyleGroup> {

  /**
   * Creates a new listener for the given owner.
   */
  public ElevationColorMapListener(LightspeedStyleGroup aOwner) {
    super(aOwner);
  }

  @Override
  protected void propertyChangeImpl(LightspeedStyleGroup aOwner, PropertyChangeEvent aEvent) {
    // Events with any other property name are ignored, and the name must match exactly.
    if ("elevationColorMap".equals(aEvent.getPropertyName())) {
      aOwner.updateElevationStyle();
    }
  }
}
