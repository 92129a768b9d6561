/*
 * Shape layer factory whose style providers, layer configuration and feature type style all come
 * from the owning VectorFormatSupport. Each hook forwards straight to the owner, so the owner's
 * settings decide how the factory's layers look.
 */
package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.FeatureTypeStyle;
import com.luciad.view.lightspeed.layer.ILspLayerConfig;

class TLcyLspVectorFormat$1 extends ALcyLspShapeLayerFactory {

  TLcyLspVectorFormat$1(VectorFormatSupport VectorFormatSupport, ILcyLucyEnv aLucyEnv) {
    owner = VectorFormatSupport;
    // The owner is stored before the superclass constructor runs, so the hooks below have a target
    // if they are called during construction.
    super(aLucyEnv);
  }

  @Override
  protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
    return owner.getLayerStyleProviders();
  }

  @Override
  protected void configureLayer(ILspLayerConfig aLayerConfig) {
    owner.configureLayer(aLayerConfig);
  }

  @Override
  protected FeatureTypeStyle retrieveFeatureTypeStyle(ILcdModel aModel) {
    return owner.retrieveFeatureTypeStyle(aModel);
  }

  final VectorFormatSupport owner;

}
