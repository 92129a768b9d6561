package com.luciad.lucy.addons.map;

import com.luciad.view.TLcdLayeredEvent;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
*
* Layer listener that applies the base map color to the first accepted layer
* reporting event ID 3, and then removes itself.
*/
class LayerActivationListener implements ILcdLayeredListener {
  final BaseMapColorAction controller;

  LayerActivationListener(BaseMapColorAction inController) {
    controller = inController;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent inLayerEvent) {
    if (inLayerEvent.getID() == 3
        && controller.acceptsLayer((ILcdGXYLayer) inLayerEvent.getLayer())) {
      // Removed before the color is applied, so the listener acts at most once even if applying
      // raises more layer events.
      controller.view.removeLayerListener(this);
      controller.applyBaseMapColor((ILcdGXYLayer) inLayerEvent.getLayer());
    }
  }
}
