/*
 * Registers ETOPO elevation files with the raster format base, passing it the display name, file
 * patterns and default extension. The constructor builds one ETOPO decoder, sets its colour model
 * and input stream factory, and overrides its decode so each decode is reported to the Lucy
 * environment as an indeterminate status event. createModelDecoders hands out that single decoder,
 * and isModelOfFormat recognises models by their ETOPO descriptor class.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.TLcdETOPOModelDecoder;
import com.luciad.format.raster.TLcdETOPOModelDescriptor;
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
 * Add-on that controls the use of {@link com.luciad.format.raster.TLcdETOPOModelDecoder}s.
 */
class ETOPOFormatAddOn extends RasterFormat {

  // Default value for properties
  private final static String FORMAT = "ETOPOFormat.";
  private final static String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.ETOPOFormat.";
  private final static String PREFIX = "TLcyDefaultDecodersAddOn.ETOPOFormat.";
  /**
   * Final and assigned in the constructor, so it is never null once construction finishes.
   */
  private final TLcdETOPOModelDecoder etopoModelDecoder;

  public ETOPOFormatAddOn(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    // Unlike the other raster formats, the patterns here are whole file names rather than wildcard
    // extensions.
    super(aLucyEnv,
          "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.ETOPOFormat.",
          "TLcyDefaultDecodersAddOn.ETOPOFormat.",
          aProperties,
          FORMAT,
          "ETOPO Files",
          new String[]{"ETOPO2.raw.bin", "ETOPO2v2_MSB.raw", "ETOPO5.DAT"},
          "DAT");

    // Create default model decoder
    final ILcyLucyEnv lucy = aLucyEnv;
    // Created once in the constructor, so createModelDecoders returns the same instance on every
    // call.
    etopoModelDecoder = new TLcdETOPOModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // Progress ends in finally, so the status event closes even when decode throws.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(
            lucy,
            this,
            TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
        try {
          // The decoded model is returned only after the finally block has ended the progress
          // event.
          return super.decode(aSourceName);
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    // ETOPO decoding uses the shared DTED elevation colour model.
    etopoModelDecoder.setColorModel(TLcdDTEDColorModelFactory.getSharedInstance().createColorModel());
    etopoModelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{etopoModelDecoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Matches on the descriptor class, so a model with a null descriptor gives false rather than
    // an exception.
    return aModel.getModelDescriptor() instanceof TLcdETOPOModelDescriptor;
  }
}
