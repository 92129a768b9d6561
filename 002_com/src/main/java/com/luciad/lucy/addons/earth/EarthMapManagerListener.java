package com.luciad.lucy.addons.earth;

import com.luciad.lucy.map.MapManagerEvent;
import com.luciad.lucy.map.MapViewListener;

/**
 * Adds a save-to-terrain action to the map of map manager events of type 0.
 */
class EarthMapManagerListener implements MapViewListener {

  final TLcyEarthAddOn owner;

  EarthMapManagerListener(TLcyEarthAddOn aTLcyEarthAddOn) {
    owner = aTLcyEarthAddOn;
  }

  @Override
  public void mapManagerChanged(MapManagerEvent aEvent) {
    if (0 == aEvent.getType()) {
      // Assumes the terrain format is found and declares at least one decoder file type. The first
      // one serves as the template.
      owner.addSaveToTerrainAction(owner.getLucyEnv(), aEvent.getMapComponent(),
                                                   owner.getTerrainFormat().getModelDecoderFileTypeDescriptors()[0]);
    }
  }
}
