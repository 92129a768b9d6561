/*
 * Lightspeed format for E57 data whose accepted models are decided wholly by the filter given at
 * construction. Each createLayerFactory call returns a new TLcyLspE57LayerFactory, and the
 * prefixes and properties go straight to the superclass.
 */
package com.luciad.lucy.addons.e57.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

class LspE57BaseFormat extends ALcyLspGeneralFormat {

  private final ILcdFilter<ILcdModel> modelFilter;

  public LspE57BaseFormat(ILcyLucyEnv aLucyEnv,
                          String aLongPrefix,
                          String aShortPrefix,
                          ALcyProperties aProperties,
                          ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    modelFilter = aModelFilter;
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new TLcyLspE57LayerFactory();
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // The constructor does not reject a null filter, so a null filter only fails here with a
    // NullPointerException.
    return modelFilter.accept(aModel);
  }
}
