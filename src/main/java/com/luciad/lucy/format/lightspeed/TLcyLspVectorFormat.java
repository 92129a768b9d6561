package com.luciad.lucy.format.lightspeed;

import com.luciad.internal.lucy.format.lightspeed.ALcyLspShapeLayerFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;

/**
 * <p>
 * {@link ALcyLspFormat Format} for vector ("shape") models.
 * </p>
 * <p>
 * It adds an extended capability to specify styles, so the exact
 * appearance can be configured using style providers.
 * </p>
 * @see ALcyLspFormat
 */
public class TLcyLspVectorFormat extends ALcyLspStyleFormat {

  public TLcyLspVectorFormat(ILcyLucyEnv aLucyEnv,
                             String aLongPrefix,
                             String aShortPrefix,
                             ALcyProperties aPreferences,
                             ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aPreferences, aModelFilter);
  }

  /**
   * Every hook of the shape layer factory is routed back to this format, so subclasses customise
   * style providers, layer setup and feature type styles by overriding the format, not the
   * factory.
   */
  @Override
  protected final ILspLayerFactory createLayerFactoryImpl() {
    return new ALcyLspShapeLayerFactory(getLucyEnv()) {
      @Override
      protected ILcyLayerStyleProvider[] getLayerStyleProviders() {
        return TLcyLspVectorFormat.this.getLayerStyleProviders();
      }

      @Override
      protected void customizeLayer(ILspInteractivePaintableLayer aLayer) {
        // Called for each layer the factory creates; the default implementation below does
        // nothing.
        TLcyLspVectorFormat.this.customizeLayer(aLayer);
      }

      @Override
      protected TLcdSLDFeatureTypeStyle createFeatureTypeStyle(ILcdModel aModel) {
        // The feature type style comes from the format's retrieveFeatureTypeStyle for the given
        // model.
        return TLcyLspVectorFormat.this.retrieveFeatureTypeStyle(aModel);
      }
    };
  }

  /**
   * Override this to customize the layer that is created by this format's layer factory.
   * By default, it doesn't do anything.
   * @param aLayer a layer created by this format's layer factory.
   */
  protected void customizeLayer(ILspInteractivePaintableLayer aLayer) {
  }
}
