/*
 * Supplies the Lightspeed format for NVG models: canHandleModel accepts a model only when its
 * descriptor is a TLcdNVGModelDescriptor, and the layer factory it creates turns such a model into
 * a non-editable NVG layer with labels shown.
 */
package com.luciad.lucy.addons.nvg.lightspeed;

import com.luciad.format.nvg.lightspeed.TLspNVGLayerBuilder;
import com.luciad.format.nvg.xml.TLcdNVGModelDescriptor;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentation;

/**
 * The general format that determines how NVG models (e.g. in workspaces) are handled.
 */
class NVGGeneralFormat extends ALcyLspGeneralFormat {

  public NVGGeneralFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // A null model is rejected before its descriptor is read, so this check never throws on null
    // input.
    return aModel != null && aModel.getModelDescriptor() instanceof TLcdNVGModelDescriptor;
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new ALspSingleLayerFactory() {
      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts every model, NVG or not; in this class only canHandleModel checks the
        // descriptor.
        return true;
      }

      /**
       * Creates a non-editable NVG layer for NVG models, the layer is painted with labels by default.
       * @return a new paintable layer
       */
      public ILspLayer createLayer(ILcdModel aModel) {
        ILspInteractivePaintableLayer nvgLayer = TLspNVGLayerBuilder.newBuilder()
                .model(aModel)
                .bodyEditable(false)
                .editableSupported(false)
                .build();
        // Labels are switched on explicitly after building, so each new NVG layer paints its label
        // representation from the start.
        nvgLayer.setVisible(TLspPaintRepresentation.LABEL, true);

        return nvgLayer;
      }
    };
  }
}
