/*
 * Creates a tiled 3D Lightspeed layer for a model, styled by the model's own styler. Whether the
 * terrain is offset comes from the format's properties.
 */
package com.luciad.lucy.addons.lpc.lightspeed;

import com.luciad.format.tiled3d.layer.Tiled3DLayerBuilder;
import com.luciad.internal.lucy.format.lightspeed.ModelStylers;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.TLspLayer;
import com.luciad.view.lightspeed.layer.StyleTarget;

class TLcyLspPointCloudFormat$1 extends ALspSingleLayerFactory {
  final AbstractSymbolAdapter format;

  TLcyLspPointCloudFormat$1(AbstractSymbolAdapter aFormat) {
    super();
    format = aFormat;
  }

  public TLspLayer createLayer(ILcdModel aModelContext) {
    // The property key is the format's short prefix followed by "offsetTerrain"; when the key is
    // absent, no terrain offset is applied.
    return Tiled3DLayerBuilder.newBuilder()
        .offsetTerrain(format.getProperties().getBoolean(format.getShortPrefix() + "offsetTerrain", false))
        .model(aModelContext)
        .styler(StyleTarget.DEFAULT, ModelStylers.createStyler(aModelContext))
        .build();
  }

  @Override
  public boolean canCreateLayers(ILcdModel aModelContext) {
    // Every model is accepted here, so any model handed to this factory gets a tiled 3D layer.
    return true;
  }
}
