/*
 * Layer factory that delegates to a SimulatorASTERIXLayerFactory built with the context's short
 * prefix; when the created layer is a MapLayer, it applies the context settings under the
 * context's settings prefix.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.addons.asterix.sample.SimulatorASTERIXLayerFactory;
import com.luciad.internal.lucy.map.MapLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyASTERIXFormat$3 implements ILcdGXYLayerFactory {

  private final ILcdGXYLayerFactory layerFactory;
  final AsterixLayerContext context;
  TLcyASTERIXFormat$3(AsterixLayerContext context) {
    this.context = context;
    SimulatorASTERIXLayerFactory simulatorFactory = new SimulatorASTERIXLayerFactory(this.context.getShortPrefix());
    this.layerFactory = simulatorFactory;
  }

  @Override
  public com.luciad.view.gxy.A createGXYLayer(com.luciad.model.ILcdModel model) {
    com.luciad.view.gxy.A layer = this.layerFactory.createGXYLayer(model);
    // Layers of any other type, and null, are returned without configuration.
    if(layer instanceof MapLayer) {
      this.context.configureLayer(this.context.settings, this.context.getSettingsPrefix(), (MapLayer)layer);
    }

    return layer;
  }
}
