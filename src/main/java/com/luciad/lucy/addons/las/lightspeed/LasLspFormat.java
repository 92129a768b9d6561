/*
 * Offers a Lightspeed format that accepts a model only if the filter passed in at construction
 * accepts it. Its layers come from TLcyLspLASLayerFactory.
 */
package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspGeneralFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * Lucy format for models which satisfy the given {@link #modelFilter}.
 */
class LasLspFormat extends ALcyLspGeneralFormat {

  /**
   * Must be non-null, since canHandleModel calls it for every model it is asked about.
   */
  private final ILcdFilter<ILcdModel> modelFilter;

  public LasLspFormat(ILcyLucyEnv aLucyEnv,
                      String aLongPrefix,
                      String aShortPrefix,
                      ALcyProperties aProperties,
                      ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
    modelFilter = aModelFilter;
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    // A new layer factory is made on each call.
    return new TLcyLspLASLayerFactory();
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    return modelFilter.accept(aModel);
  }
}
