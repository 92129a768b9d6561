/*
 * Re-resolves the cursor location on the GXY overlay when the view's world origin, view origin,
 * scale or rotation changes, or when its layers change. After such a change the same pixel maps to
 * a different place. Other property names are ignored.
 */
package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class GxyViewListener implements ILcdLayeredListener, PropertyChangeListener {

  final GxyLocationInfo owner;

  GxyViewListener(GxyLocationInfo aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    if ("worldOrigin".equals(aEvent.getPropertyName()) ||
        "viewOrigin".equals(aEvent.getPropertyName()) ||
        "scale".equals(aEvent.getPropertyName()) ||
        "rotation".equals(aEvent.getPropertyName())) {
      owner.updateLocation();
    }
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    owner.updateLocation();
  }
}
