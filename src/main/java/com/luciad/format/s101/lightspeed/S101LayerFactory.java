package com.luciad.format.s101.lightspeed;

import com.luciad.internal.format.s101.view.S101FeatureIndex;
import com.luciad.internal.view.lightspeed.painting.builder.AbstractLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.layer.LayerProperties;
import com.luciad.view.lightspeed.layer.ModelLayer;

final class S101LayerFactory extends AbstractLayerFactory {

  private S101FeatureIndex view;

  /**
   * Must be called before the layer is built. createLayer passes the stored index, which is null
   * until then.
   */
  final AbstractLayerFactory withView(S101FeatureIndex aView) {
    view = aView;
    return this;
  }

  /**
   * Every layer built here is an S101FeatureLayer bound to the stored index.
   */
  protected ModelLayer createLayer(ILcdModel aModel,
                                   String aLayerName,
                                   LayerProperties aProperties,
                                   Boolean aEditable) {
    return new S101FeatureLayer(this, aModel, aLayerName, aProperties, view, aEditable);
  }

}
