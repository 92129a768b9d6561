/*
 * Reacts to map manager events. Event id 0 adds the add-on's action and layer configurations to
 * the map component unless suppressed. Event id 1 drops that component's view listeners and loader
 * action. WorkspaceStatusListener2 turns suppression on at workspace status 0 and off at status 1.
 */
package com.luciad.lucy.addons.dafif;

import com.luciad.lucy.map.TLcyMapManagerEvent;
import com.luciad.lucy.map.ILcyMapManagerListener;

class MapManagerListener implements ILcyMapManagerListener {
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
  public void mapManagerChanged(TLcyMapManagerEvent aEvent) {
    if (aEvent.getId() == 0 && !suppressed) {
      addOn.addLayer(aEvent.getMapComponent());
    } else if (aEvent.getId() == 1) {
      addOn.getListenerRegistry().removeListener(aEvent.getMapComponent().getMainGXYView());
      addOn.layerActions.remove(aEvent.getMapComponent());
    }
  }
}
