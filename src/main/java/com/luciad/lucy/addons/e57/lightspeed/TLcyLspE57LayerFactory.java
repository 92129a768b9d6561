/*
 * Builds one LIDAR layer per model for the E57 format. It accepts every model itself and leaves
 * narrowing to the format's model filter. Each layer gets a styler built from the model's E57
 * descriptor and the builder's default plot style, set for the regular paint state.
 */
package com.luciad.lucy.addons.e57.lightspeed;

import com.luciad.format.e57.TLcdE57ModelDescriptor;
import com.luciad.internal.samples.lightspeed.lidar.LIDARStyler;
import com.luciad.lidar.lightspeed.TLspLIDARLayerBuilder;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.style.TLspPlotStyle;

/**
 * Single layer factory for the {@link LspE57BaseFormat}.
 */
class TLcyLspE57LayerFactory extends ALspSingleLayerFactory {

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return true;
  }

  @Override
  public ILspLayer createLayer(ILcdModel aModel) {
    TLspPlotStyle defaultStyle = TLspLIDARLayerBuilder.getDefaultStyle(aModel);
    // The cast throws ClassCastException for a model whose descriptor is not a
    // TLcdE57ModelDescriptor, because canCreateLayers checks nothing.
    LIDARStyler lidarStyler = new LIDARStyler((TLcdE57ModelDescriptor) aModel.getModelDescriptor(), defaultStyle);
    return TLspLIDARLayerBuilder.newBuilder()
                                .model(aModel)
                                .bodyStyler(TLspPaintState.REGULAR, lidarStyler)
                                .build();
  }
}
