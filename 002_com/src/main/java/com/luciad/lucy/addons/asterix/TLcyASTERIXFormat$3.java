/*
 * Builds GXY layers for simulator models by delegating to SimulatorASTERIXLayerFactory, created
 * with the owning format's short prefix. Layers of type GXYLayer are then styled with that
 * format's default track style and layer properties before being returned.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.internal.lucy.addons.asterix.sample.SimulatorASTERIXLayerFactory;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Creates ASTERIX layers for the simulator model.
 */
class TLcyASTERIXFormat$3 implements ILcdGXYLayerFactory {
  private final ILcdGXYLayerFactory simulatorLayerFactory;
  final AsterixFileFormat format;

  TLcyASTERIXFormat$3( AsterixFileFormat aFormat ) {
    this.format = aFormat;
    // Uses this.format, assigned on the line above, so the two assignments cannot be swapped.
    this.simulatorLayerFactory = new SimulatorASTERIXLayerFactory(this.format.getShortPrefix());
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer createGXYLayer(com.luciad.model.ILcdModel aModel) {
    com.luciad.view.gxy.ILcdGXYLayer layer = this.simulatorLayerFactory.createGXYLayer(aModel);
    // Any other layer type, including a null result, is returned unstyled.
    if (layer instanceof GXYLayer) {
      // Applies the format's default track style to Lucy map layers
      this.format.styleLayer(this.format.defaultTrackStyle, this.format.getLayerProperties(), (GXYLayer) layer);
    }
    return layer;
  }
}
