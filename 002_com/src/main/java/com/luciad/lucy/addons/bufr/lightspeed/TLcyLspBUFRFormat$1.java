/*
 * Lightspeed layer factory that accepts models whose descriptor is a k, and builds each layer
 * through the builder chain started by a.Lc(), configured with a_2.fsm.
 */
package com.luciad.lucy.addons.bufr.lightspeed;

import com.luciad.format.bufr.a_2;
import com.luciad.format.bufr.b.k;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

/**
 * Creates layers from BUFR models.
 */
class TLcyLspBUFRFormat$1 extends ALspSingleLayerFactory {
  final BufrFormat addOn;

  TLcyLspBUFRFormat$1(BufrFormat format) {
    super();
    this.addOn = format;
  }

  @Override
  public boolean canCreateLayers(ILcdModel model) {
    // A null model throws here, while a null descriptor is just rejected because instanceof is
    // false for null.
    return model.getModelDescriptor() instanceof k;
  }

  public ILspLayer createLayer(ILcdModel model) {
    return com.luciad.format.bufr.a.a.Lc().X(model).b(a_2.fsm).lh();
  }
}
