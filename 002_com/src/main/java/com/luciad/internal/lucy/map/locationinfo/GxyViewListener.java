package com.luciad.internal.lucy.map.locationinfo;

import com.luciad.view.LayerEvent;
import com.luciad.view.LayerListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class GxyViewListener implements LayerListener, PropertyChangeListener {

  final GxyLocationInfo owner;

  GxyViewListener(GxyLocationInfo aOwner) {
    owner = aOwner;
  }

  @Override
  public void propertyChange(PropertyChangeEvent aEvent) {
    // Only these view properties change which location lies under the cursor.
    if ("worldOrigin".equals(aEvent.getPropertyName()) ||
        "viewOrigin".equals(aEvent.getPropertyName()) ||
        "scale".equals(aEvent.getPropertyName()) ||
        "rotation".equals(aEvent.getPropertyName())) {
      owner.updateLocation();
    }
  }

  @Override
  public void layeredStateChanged(LayerEvent aEvent) {
    // Layer changes may alter the elevation or measures at the cursor.
    owner.updateLocation();
  }
}
