/*
 * Map manager listener that configures the terrain-following action for a map through the add-on;
 * events whose ID is not 0 are ignored.
 */
package com.luciad.lucy.addons.drawing.tea;

import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

class TeaMapManagerListener implements ILcyMapManagerListener {

  final TLcyDrawingTEAAddOn owner;

  TeaMapManagerListener(TLcyDrawingTEAAddOn aOwner) {
    owner = aOwner;
  }

  @Override
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    if (aEvent.getId() == 0) {
      owner.registerActionForMap(aEvent.getMapComponent());
    }
  }
}
