/*
 * Forwards map manager events to the overlay action it belongs to, so that an overlay layer is
 * added only while that action is active.
 */
package com.luciad.lucy.addons.debug;

import com.luciad.lucy.map.TLcyGenericMapManagerEvent;
import com.luciad.lucy.map.MapManagerListener;
import com.luciad.view.lightspeed.LightspeedView;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;

class OverlayMapManagerListener implements MapManagerListener<LightspeedView, ILspInteractivePaintableLayer> {
  final LightspeedOverlayAction overlay;

  OverlayMapManagerListener(LightspeedOverlayAction overlay) {
    this.overlay = overlay;
  }

  public void mapManagerChanged(TLcyGenericMapManagerEvent<? extends LightspeedView, ? extends ILspInteractivePaintableLayer> aEvent) {
    // Only events with id 0 are handled. Events that arrive while the action is inactive are
    // dropped.
    if (aEvent.getId() == 0 && overlay.active) {
      overlay.updateOverlayLayer(aEvent.getMapComponent());
    }
  }
}
