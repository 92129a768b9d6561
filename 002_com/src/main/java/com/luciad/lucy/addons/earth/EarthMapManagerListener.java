/*
 * Adds the save-to-terrain action to the map of any map manager event whose id is 0. The owner's
 * terrain format supplies the template, which is its first model decoder file type descriptor.
 */
package com.luciad.lucy.addons.earth;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

/**
 * Adds a save-to-terrain action to the map of map manager events of type 0.
 */
class EarthMapManagerListener implements ILcyMapManagerListener {

  final TLcyEarthAddOn owner;

  EarthMapManagerListener(TLcyEarthAddOn aTLcyEarthAddOn) {
    owner = aTLcyEarthAddOn;
  }

  @Override
  public void mapManagerChanged(TLcyGenericMapManagerEvent aEvent) {
    if (0 == aEvent.getId()) {
      // The owner's terrain format must be found, and it must have at least one decoder file type
      // descriptor.
      owner.addSaveToTerrainAction(owner.getLucyEnv(), aEvent.getMapComponent(),
                                                   owner.getTerrainFormat().getModelDecoderFileTypeDescriptors()[0]);
    }
  }
}
