package com.luciad.lucy.addons.nvg.lightspeed;

import com.luciad.format.nvg.lightspeed.TLspNVGLayerBuilder;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;
import com.luciad.view.lightspeed.layer.o;

/**
 * Layer factory that creates Lightspeed layers for NVG models.
 */
class NVGLspLayerFactory extends ALspSingleLayerFactory {
  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    // Accepts any model, so callers must only pass NVG models to this factory.
    return true;
  }

  public ILspLayer createLayer(ILcdModel aModel) {
    o layer = TLspNVGLayerBuilder.newBuilder()
        .model(aModel)
        .bodyEditable(false)
        .editableSupported(false)
        .build();
    // Made visible for the TLspPaintRepresentation.LABEL paint representation after building; the builder also disables
    // body editing and editing support.
    layer.setVisible(TLspPaintRepresentation.LABEL, true);
    return layer;
  }
}
