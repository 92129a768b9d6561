/*
 * Recognizes and decodes ESRI ArcInfo ASCII Grid rasters for the Lucy environment. isModelOfFormat
 * accepts a model only if its descriptor is a raster model descriptor whose type name matches
 * exactly. createModelDecoders builds one decoder whose decode calls are wrapped in an
 * indeterminate progress notification sent to Lucy. The decoder reads sources through the format's
 * default input stream factory.
 */
package com.luciad.lucy.addons.arcinfoasciigrid;

import com.luciad.format.raster.TLcdArcInfoASCIIGridModelDecoder;
import com.luciad.format.raster.TLcdRasterModelDescriptor;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

final class ArcInfoASCIIGridBaseFormat extends RasterFormat {

  ArcInfoASCIIGridBaseFormat(ALcyProperties aProperties,
                             String aLongPrefix,
                             String aShortPrefix,
                             ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aShortPrefix, null, null, null);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A raster descriptor from any other format, or one with a different type name, yields false.
    return aModel != null &&
           aModel.getModelDescriptor() != null &&
           aModel.getModelDescriptor() instanceof TLcdRasterModelDescriptor &&
           "ESRI ArcInfo ASCII Grid raster format".equals(aModel.getModelDescriptor().getTypeName());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    ILcyLucyEnv lucy = getLucyEnv();
    TLcdArcInfoASCIIGridModelDecoder modelDecoder = new TLcdArcInfoASCIIGridModelDecoder() {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // Progress starts before the real decode so that listeners see decoding begin even on slow
        // sources.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(
            lucy, this,
            TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
        try {
          return super.decode(aSourceName);
        } finally {
          // Ending in finally closes the progress indicator even when super.decode throws an
          // IOException.
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    modelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
    // The decoder's own status events also go to the Lucy environment, next to the progress
    // wrapper.
    modelDecoder.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{ modelDecoder };
  }
}
