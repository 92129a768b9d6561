/*
 * Registers BCI raster files (*.dsc and *.rep, with dsc as the default extension) as a Lucy raster
 * format. It supplies one decoder that reports indeterminate progress while each source decodes,
 * and it recognises a model as BCI when its descriptor is a BCI raster descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdBCIRasterModelDecoder;
import com.luciad.format.raster.TLcdBCIRasterModelDescriptor;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

/**
 * Lucy format for BCI raster files.
 */
class BCIFormatAddOn extends com.luciad.internal.lucy.format.RasterFormat {

  private static final String FORMAT = "BCIFormat.";

  private static final String PREFIX = "TLcyBCIDecoderAddOn" + "." + FORMAT;
  /**
   * This fully qualified prefix serves as the UID prefix, while PREFIX is the short form used for
   * properties.
   */
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyBCIDecoderAddOn" + "." + FORMAT;

  public BCIFormatAddOn(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties, "TLcyBCIDecoderAddOn" + "." + FORMAT, "BCI Files", new String[]{"*.dsc", "*.rep"}, "dsc");
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    final ILcyLucyEnv lucy = getLucyEnv();
    // The anonymous subclass only wraps decode with progress reporting and uses the shared buffer
    // instance.
    final TLcdBCIRasterModelDecoder decoder = new TLcdBCIRasterModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // Progress starts before decoding so the user sees activity, even though the length of the
        // work is unknown.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
        try {
          return super.decode(aSourceName);
        } finally {
          // This is in finally, so the progress always ends, including when decode throws an
          // IOException.
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    // Sources are opened through the format's default input stream factory, not the decoder's own.
    decoder.setInputStreamFactory(createDefaultInputStreamFactory());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof TLcdBCIRasterModelDescriptor;
  }
}
