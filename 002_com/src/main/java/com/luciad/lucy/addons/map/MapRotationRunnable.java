/*
 * Runnable that asks the owner's add-on to initialize the given map with the add-on's map settings
 * and Lucy environment, read when it runs rather than at construction.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyMapComponent;

class MapRotationRunnable implements Runnable {
  final ILcyMapComponent map;
  final AreaOfInterestWorkspaceListener owner;

  MapRotationRunnable(AreaOfInterestWorkspaceListener owner, ILcyMapComponent map) {
    this.owner = owner;
    this.map = map;
  }

  @Override
  public void run() {
    owner.addOn.initializeMap(
            map,
            owner.addOn.mapSettings,
            owner.addOn.fLucyEnv
    );
  }
}
