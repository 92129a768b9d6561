/*
 * Sets up the 2D vector format for SpatiaLite databases. Models are decoded by one SpatiaLite
 * model decoder, and the format accepts a model only when its model descriptor is a SpatiaLite
 * descriptor. Content types come from the shared provider, and every layer gets the same fixed
 * layer type. The constructor passes the superclass both prefixes, each extended with the format
 * suffix, together with the model filter. The overridden factory methods supply the decoders and
 * providers.
 */
package com.luciad.lucy.addons.spatialite;

import com.luciad.format.sqlite.spatialite.TLcdSpatiaLiteModelDecoder;
import com.luciad.format.sqlite.spatialite.TLcdSpatiaLiteModelDescriptor;
import com.luciad.internal.lucy.format.ModelContentTypeProvider;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Formatter which turns SpatiaLite databases into a layer on the 2D map.
 */
class SpatiaLiteVectorFormat extends ALcyGXYVectorFormat {
  /**
   * Added to both prefixes so this format's properties get their own sub-prefix; for example, a
   * long prefix "Addon." becomes "Addon.SpatiaLite.".
   */
  private static final String FORMAT = "SpatiaLite.";

  public SpatiaLiteVectorFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(
        aLucyEnv,
        aLongPrefix + FORMAT,
        aShortPrefix + FORMAT,
        aProperties,
        new ILcdFilter<ILcdModel>() {
          // A model is judged only by its descriptor's type, so a model from any decoder that
          // produces a SpatiaLite descriptor is accepted.
          public boolean isSpatiaLiteModel(ILcdModel aModel) {
            return aModel.getModelDescriptor() instanceof TLcdSpatiaLiteModelDescriptor;
          }

          @Override
          public boolean accept(ILcdModel aObject) {
            return isSpatiaLiteModel(aObject);
          }
        }
    );
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Each call builds a new array holding a single decoder.
    return new ILcdModelDecoder[]{
        new TLcdSpatiaLiteModelDecoder(true)
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return ModelContentTypeProvider.INSTANCE;
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // The layer argument is ignored: every layer gets the same type constant.
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 1;
      }
    };
  }
}
