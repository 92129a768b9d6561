/*
 * Registers each ILspLayer with the owner's view when the layer is added, and unregisters it when
 * it is removed. Other layer types are ignored, and no selection or model listeners are touched.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.view.LayeredStateEvent;
import com.luciad.view.LayeredStateListener;
import com.luciad.view.lightspeed.layer.ILspLayer;

class ViewRegistrationListener implements LayeredStateListener {

  final LightspeedViewImpl owner;

  ViewRegistrationListener(LightspeedViewImpl owner) {
    this.owner = owner;
  }

  @Override
  public void layeredStateChanged(LayeredStateEvent aEvent) {
    if (!(aEvent.getLayer() instanceof ILspLayer)) {
      return;
    }

    ILspLayer layer = (ILspLayer) aEvent.getLayer();
    // 3: the layer was added, 5: the layer was removed
    if (aEvent.getID() == 3) {
      layer.registerView(owner.view);
    } else if (aEvent.getID() == 5) {
      layer.unregisterView(owner.view);
    }
  }
}
