/*
 * Provides GeoJSON as a GXY vector format: one decoder, one encoder, the layer-type and
 * content-type providers, and the default symbol style store. A GeoJsonModelFilter is handed to
 * the base class to recognize GeoJSON models.
 */
package com.luciad.lucy.addons.geojson;

import com.luciad.format.geojson.TLcdGeoJsonModelDecoder;
import com.luciad.format.geojson.TLcdGeoJsonModelEncoder;
import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.internal.lucy.format.style.SymbolStyleSettings;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.style.StyleStore;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.reference.TLcdGeodeticReference;

class GeoJsonFormat extends ALcyGXYVectorFormat {

  public GeoJsonFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, new GeoJsonModelFilter());
  }

  @Override
  protected GXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new GeoJsonLayerTypeProvider(this);
  }

  @Override
  protected ModelContentTypeProvider createModelContentTypeProvider() {
    return new GeoJsonContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdGeoJsonModelDecoder decoder = new TLcdGeoJsonModelDecoder();
    // Decoded data is given a geodetic reference as its default model reference.
    decoder.setDefaultModelReference(new TLcdGeodeticReference());
    // Input is read through the base class's unfiltered input stream factory.
    decoder.setInputStreamFactory(getUnfilteredInputStreamFactory());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    TLcdGeoJsonModelEncoder encoder = new TLcdGeoJsonModelEncoder() {
      @Override
      public boolean canExport(ILcdModel aModel, String aFormat) {
        // Export is offered only when the stock encoder accepts the model and ExportFilter does
        // not exclude it for this Lucy environment.
        return super.canExport(aModel, aFormat) && !ExportFilter.isExcluded(getLucyEnv(), aModel);
      }
    };
    encoder.setOutputStreamFactory(getDataWriterFactory());
    // Written files are pretty-printed.
    encoder.setPrettyPrint(true);
    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  protected StyleStore createStyleStore() {
    return SymbolStyleSettings.createDefaultStyleStore();
  }

}
