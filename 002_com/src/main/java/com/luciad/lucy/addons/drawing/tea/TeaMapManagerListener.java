package com.luciad.lucy.addons.drawing.tea;

import com.luciad.lucy.map.MapManagerEvent2;
import com.luciad.lucy.map.MapViewListener;

/**
 * Adds the terrain following action to each map the map manager reports.
 */
class TeaMapManagerListener implements MapViewListener {

  final TLcyDrawingTEAAddOn owner;

  TeaMapManagerListener(TLcyDrawingTEAAddOn aOwner) {
    owner = aOwner;
  }

  @Override
  public void mapManagerChanged(MapManagerEvent2 aEvent) {
    // Only events of type 0 register an action; all others are ignored.
    if (aEvent.getType() == 0) {
      owner.registerActionForMap(aEvent.getMapComponent());
    }
  }
}
