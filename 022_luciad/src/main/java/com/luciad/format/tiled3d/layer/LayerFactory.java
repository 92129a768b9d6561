/*
 * Layer factory that Tiled3DLayerBuilder configures. It hands model-layer creation back to the
 * builder's newLayer, passing along the stored culling flag, and it creates basic layers as
 * BasicTileLayer.
 */
package com.luciad.format.tiled3d.layer;

import com.luciad.internal.view.lightspeed.grouping.builder.LayerFactoryBase;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.BasicLayer;
import com.luciad.view.lightspeed.layer.LayerType;
import com.luciad.view.lightspeed.layer.ModelLayer;

class LayerFactory extends LayerFactoryBase {
  final Tiled3DLayerBuilder owner;
  /**
   * Stays null until setCulling is called. Null is passed through unchanged, so TileLayer applies
   * its own default.
   */
  Boolean culling = null;

  LayerFactory(Tiled3DLayerBuilder owner) {
    super();
    this.owner = owner;
  }

  @Override
  protected ModelLayer createModelLayer(ILcdModel model, String label, LayerType layerType, Boolean directPaintVAO) {
    return owner.newLayer(model, label, layerType, directPaintVAO, culling);
  }

  public void setCulling(Boolean culling) {
    this.culling = culling;

  }

  @Override
  protected BasicLayer createBasicLayer(ILcdModel model, String label, LayerType layerType, Boolean directPaintVAO) {
    return new BasicTileLayer(this, model, label, layerType);
  }

}
