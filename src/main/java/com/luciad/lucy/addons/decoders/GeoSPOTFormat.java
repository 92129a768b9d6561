/*
 * Registers a raster file format for GeoSPOT sources matching *.dsc or *.rep and recognizes the
 * resulting models by their descriptor type. Its single decoder is subclassed so that each decode
 * call reports an indeterminate progress status to the Lucy environment, opened before decoding
 * and closed afterwards.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdGeoSPOTModelDecoder;
import com.luciad.format.raster.TLcdGeoSPOTModelDescriptor;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

/**
 * This class defines how to open GeoSPOT documents, using the default {@link com.luciad.format.raster.TLcdGeoSPOTModelDecoder}.
 */
class GeoSPOTFormat extends RasterFormat {

  private static final String FORMAT = "GeoSPOTFormat.";
  /**
   * The long prefix goes to the base class as its identifier prefix and the short one as its
   * property prefix; both end in the format segment, so keys built from them stay within this
   * format.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyGeoSPOTDecoderAddOn." + FORMAT;
  private static final String PREFIX = "TLcyGeoSPOTDecoderAddOn." + FORMAT;

  public GeoSPOTFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties,
          PREFIX, "GeoSPOT Files", new String[]{"*.dsc", "*.rep"}, "dsc");
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    // Held in a final local so the anonymous decoder below can capture it when decode runs.
    final ILcyLucyEnv lucy = getLucyEnv();
    TLcdGeoSPOTModelDecoder decoder = new TLcdGeoSPOTModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // The start message is built from the source name, and this decoder is passed as the
        // progress source.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucy, this,
                                                                                       TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));

        try {
          return super.decode(aSourceName);
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    // The input stream factory supplied by the base format is set on the decoder, so sources are
    // opened through it.
    decoder.setInputStreamFactory(createDefaultInputStreamFactory());
    return new ILcdModelDecoder[] {
        decoder
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A model counts as GeoSPOT only through its descriptor class; any other descriptor, including
    // null, gives false.
    return aModel.getModelDescriptor() instanceof TLcdGeoSPOTModelDescriptor;
  }

}
