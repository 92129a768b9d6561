/*
 * Passes map manager events on to the add-on. Event id 0 hands the event's map component to
 * mapAdded, and id 1 removes the filter registry's listeners from that map's main view; any other
 * id is ignored.
 */
package com.luciad.lucy.addons.arinc;

import com.luciad.lucy.map.ILcyMapComponent;
import com.luciad.lucy.map.TLcyMapManagerEvent;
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
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    if (aEvent.getId() == 0) {
      ILcyMapComponent map = aEvent.getMapComponent();
      addOn.mapAdded(map);
    } else if (aEvent.getId() == 1) {
      addOn.getFilterRegistry().removeListeners(aEvent.getMapComponent().getMainView());
    }
  }
}
