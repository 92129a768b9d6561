package com.luciad.lucy.addons.geojson;

import com.luciad.format.geojson.TLcdGeoJsonModelDecoder;
import com.luciad.format.geojson.TLcdGeoJsonModelEncoder;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.internal.lucy.format.style.StylePropertyMigrations;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * GXY vector format for GeoJSON models.
 */
class GeoJsonFormat extends ALcyGXYVectorFormat {

  // This class is instantiated in TLcyGeoJsonAddOn
  public GeoJsonFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aPreferences) {
    super(
        aLucyEnv,
        aLongPrefix,
        aShortPrefix,
        aPreferences,
        new ILcdFilter<ILcdModel>() { // Accepts only models with a json or geojson type name
          // The check ignores case, so "JSON" and "GeoJson" type names are also accepted.
          public boolean acceptsGeoJsonModel(ILcdModel aModel) {
            return "json".equalsIgnoreCase(aModel.getModelDescriptor().getTypeName()) || "geojson".equalsIgnoreCase(aModel.getModelDescriptor().getTypeName());
          }

          @Override
          public boolean accept(ILcdModel o) {
            return acceptsGeoJsonModel(o);
          }
        }
    );
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Every layer gets the same layer type
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // The same fixed layer type is returned for every layer, whatever its content.
        return 1;
      }
    };
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every model gets the same content type
    return new ILcyModelContentTypeProvider() {

      @Override
      public int getModelContentType(ILcdModel aModel) {
        // The same fixed content type is returned for every model.
        return 2;
      }

    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdGeoJsonModelDecoder decoder = new TLcdGeoJsonModelDecoder();
    // Used as the reference for decoded data when no other model reference is set.
    decoder.setDefaultModelReference(new TLcdGeodeticReference());
    // Reports the decoding progress through the status input stream factory
    decoder.setInputStreamFactory(createStatusInputStreamFactory());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    TLcdGeoJsonModelEncoder encoder = new TLcdGeoJsonModelEncoder();
    // Reports the encoding progress through the status output stream factory
    encoder.setOutputStreamFactory(createStatusOutputStreamFactory());
    encoder.setPrettyJson(true); // The content of the 'saved as' file will have line breaks and indentation
    return new ILcdModelEncoder[]{encoder};
  }

  /**
   * Creates the converter for the layer style properties.
   */
  @Override
  protected ILcyPropertyConverter createLayerStylePropertyConverter() {
    // Migrates stored layer style properties to the shape painter form.
    return StylePropertyMigrations.toShapePainterConverter();
  }

}
