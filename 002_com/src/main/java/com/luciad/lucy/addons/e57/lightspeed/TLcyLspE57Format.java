package com.luciad.lucy.addons.e57.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.BaseLayerFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * The E57 format used by the E57 add-on.
 */
class TLcyLspE57Format extends BaseLayerFormat {

  /**
   * Set once in the constructor. It alone decides which models this format handles.
   */
  private final ILcdFilter<ILcdModel> modelFilter;

  /**
   * Create a new E57 format.
   *
   * @param aLucyEnv           the Lucy environment
   * @param aLongPrefix        the long prefix
   * @param aShortPrefix       the short prefix
   * @param aPreferences       the preferences
   * @param aE57ModelFilter a model filter that accepts E57 models
   */
  public TLcyLspE57Format(ILcyLucyEnv aLucyEnv,
                          String aLongPrefix,
                          String aShortPrefix,
                          ALcyProperties aPreferences,
                          ILcdFilter<ILcdModel> aE57ModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences);

    modelFilter = aE57ModelFilter;
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    // Each call returns a new factory.
    return new TLcyLspE57LayerFactory();
  }

  @Override
  public boolean canHandleModel(ILcdModel aModel) {
    // Acceptance is delegated entirely to the injected filter. A null filter throws
    // NullPointerException here.
    return modelFilter.accept(aModel);
  }
}
