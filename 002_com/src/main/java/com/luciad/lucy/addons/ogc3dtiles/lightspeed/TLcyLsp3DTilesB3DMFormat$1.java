/*
 * Builds one Lightspeed layer per model for the B3DM format, using a builder from aYp that
 * receives one boolean property of the owning format and the model before ayj returns the layer.
 */
package com.luciad.lucy.addons.ogc3dtiles.lightspeed;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;

class TLcyLsp3DTilesB3DMFormat$1 extends ALspSingleLayerFactory {
  final TLcyLsp3DTilesB3DMFormat format;

  TLcyLsp3DTilesB3DMFormat$1(TLcyLsp3DTilesB3DMFormat aFormat) {
    super();
    this.format = aFormat;
  }

  public ILspLayer createLayer(ILcdModel aModel) {
    com.luciad.format.tiled3d.a.a builder = com.luciad.format.tiled3d.a.a.aYp();
    // The property is read on every createLayer call rather than when the factory is made. Its key
    // is the format's short prefix plus "offsetTerrain", and it defaults to true.
    builder.dQ(this.format.getProperties().getBoolean(this.format.getShortPrefix() + "offsetTerrain", true));
    return builder.be(aModel).ayj();
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModel) {
    return true;
  }
}
