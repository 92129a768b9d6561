/*
 * Resets the shared print area choice to "viewExtents" on layered event 17, or on event 5 when it
 * concerns a PrintPreviewLayer.
 */
package com.luciad.internal.lucy.addons.print;

import com.luciad.lucy.util.PropertyMap;
import com.luciad.view.ILcdLayeredListener;
import com.luciad.view.TLcdLayeredEvent;

class LayerStateListener implements ILcdLayeredListener {
  private final PropertyMap settings;

  public LayerStateListener(PropertyMap settings) {
    this.settings = settings;
  }

  @Override
  public void layeredStateChanged(TLcdLayeredEvent aEvent) {
    // Because && binds tighter than ||, the layer type check applies only to ID 5.
    if (aEvent.getID() == 17 || aEvent.getID() == 5 && aEvent.getLayer() instanceof PrintPreviewLayer) {
      settings.putString("TLcyPrintAddOn.printingArea.printAreaChoice", "viewExtents");
    }
  }
}
