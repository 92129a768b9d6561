/*
 * Retries a recentre that failed because the map component was not yet showing or had zero size.
 * On each worldOrigin change of the view it is registered on, it asks the owner to try again.
 * After the first success it unregisters itself from masterView.
 */
package com.luciad.lucy.addons.map;

import com.luciad.lucy.map.ILcyGenericMapComponent;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class RecentreOnWorldOriginListener implements PropertyChangeListener {
  final ILcyGenericMapComponent map;
  final com.luciad.view.gxy.ILcdGXYView masterView;
  final SlaveViewManager owner;

  RecentreOnWorldOriginListener(SlaveViewManager aSlaveViewManager, ILcyGenericMapComponent aMapComponent, com.luciad.view.gxy.ILcdGXYView aGxyView) {
    this.owner = aSlaveViewManager;
    map = aMapComponent;
    masterView = aGxyView;
  }

  public void propertyChange(PropertyChangeEvent aPce) {
    // Other property names are ignored. A failed attempt leaves the listener registered for the
    // next worldOrigin change.
    if (aPce.getPropertyName().equals("worldOrigin") && owner.recentreIfMapOk(map)) {
      SlaveViewManager.sLogger.a(() -> "propertyChange(): Recentre succeeded, removing listener. ");
      masterView.removePropertyChangeListener(this);
    }
  }
}
