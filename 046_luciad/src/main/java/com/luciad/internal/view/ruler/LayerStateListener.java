package com.luciad.internal.view.ruler;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Keeps owner.layered in step with view layers. It registers a layer on event ID 3 and removes it
 * on ID 5, for ILspLayer instances only.
 */
class LayerStateListener implements ILcdLayeredListener {

  LayerStateListener(RulerController aLspRulerManager) {
    owner = aLspRulerManager;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    if (aEvent.getID() == 3) {
      if (aEvent.getLayer() instanceof ILspLayer && owner.getLayered() != null) {
        owner.layered.registerLayer(aEvent.getLayer());
      }
    }
    else if (aEvent.getID() == 5) {
      if (aEvent.getLayer() instanceof ILspLayer) {
        owner.layered.removeLayer(aEvent.getLayer());
      }
    }
  }

  final RulerController owner;
}
