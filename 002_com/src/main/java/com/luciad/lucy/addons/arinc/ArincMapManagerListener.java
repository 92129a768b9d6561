package com.luciad.lucy.addons.arinc;

import com.luciad.lucy.map.MapComponent2;
import com.luciad.lucy.map.MapManagerEvent2;
import com.luciad.lucy.map.MapManagerListener;

/**
 * Forwards map manager changes to the ARINC add-on.
 */
class ArincMapManagerListener implements MapManagerListener {
  final TLcyARINCAddOn addOn;

  ArincMapManagerListener(TLcyARINCAddOn aAddOn) {
    addOn = aAddOn;
  }

  @Override
  public void mapManagerChanged(MapManagerEvent2 aEvent) {
    // Type 0 is a map being added; type 1 is a map being removed, whose view is detached from the
    // filter registry.
    if (aEvent.getType() == 0) {
      MapComponent2 map = aEvent.getMapComponent();
      addOn.mapAdded(map);
    } else if (aEvent.getType() == 1) {
      addOn.getFilterRegistry().removeListeners(aEvent.getMapComponent().getView());
    }
  }
}
