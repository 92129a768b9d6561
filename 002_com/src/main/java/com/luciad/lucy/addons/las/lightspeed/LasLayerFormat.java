package com.luciad.lucy.addons.las.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.BaseLayerFormat;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * Layer format for LAS data.
 */
class LasLayerFormat extends BaseLayerFormat {

  /**
   * Decides which models this format handles; the layer factory itself accepts any model.
   */
  private final ILcdFilter<ILcdModel> filter;

  /**
   * Creates a new LAS layer format.
   *
   * @param aLucyEnv        the Lucy Environment.
   * @param aLongPrefix     long prefix for this instance.
   * @param aShortPrefix    short prefix for this instance.
   * @param aLucyProperties properties for this instance.
   * @param aFilter         the filter that this format should use to filter LAS models.
   */
  public LasLayerFormat( ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aLucyProperties,
                         ILcdFilter<ILcdModel> aFilter ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aLucyProperties );
    filter = aFilter;
  }

  @Override
  protected ILspLayerFactory createLayerFactory() {
    return new TLcyLspLASLayerFactory();
  }

  @Override
  public boolean canHandleModel( ILcdModel aModel ) {
    // The add-on passes the LAS-only filter, so E57 models are not handled here even though the
    // pane auto-shows for them.
    return filter.accept( aModel );
  }
}
