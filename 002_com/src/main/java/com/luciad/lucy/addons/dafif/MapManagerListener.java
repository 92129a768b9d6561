package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.map.MapManagerEvent2;
import com.luciad.lucy.map.MapViewListener;

class MapManagerListener implements MapViewListener {
  private boolean suppressed;
  final TLcyDAFIFAddOn addOn;

  MapManagerListener(TLcyDAFIFAddOn aAddOn) {
    addOn = aAddOn;
    suppressed = false;
  }

  public void setSuppressed(boolean aSuppression) {
    suppressed = aSuppression;
  }

  @Override
  public void mapManagerChanged(MapManagerEvent2 aEvent) {
    // Type 0 adds a layer unless suppressed during workspace changes. Type 1 cleans up even while
    // suppressed.
    if (aEvent.getType() == 0 && !suppressed) {
      addOn.addLayer(aEvent.getMapComponent());
    } else if (aEvent.getType() == 1) {
      // Drops all installers for the view and this component's action.
      addOn.getListenerRegistry().removeListener(aEvent.getMapComponent().getGXYView());
      addOn.layerActions.remove(aEvent.getMapComponent());
    }
  }
}
