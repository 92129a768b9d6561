/*
 * Registers Swiss DHM matrix elevation files (*.mlt, *.mbl) with the raster format support and
 * supplies one decoder for them. Decoding is wrapped in an indeterminate progress report. Geoid
 * datum support and the sample strategy are read from the properties, and the decoder's own
 * defaults are used when a key is absent. Models are claimed by the type of their descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdSwissDHMMatrixModelDecoder;
import com.luciad.format.raster.TLcdSwissDHMMatrixModelDescriptor;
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
 * Describes the Swiss DHM matrix file format.
 */
class SwissDHMMatrixFormat extends RasterFormat {

  private static final String FORMAT = "SwissDHMFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcySwissDHMMatrixDecoderAddOn." + FORMAT;
  private static final String PREFIX = "TLcySwissDHMMatrixDecoderAddOn." + FORMAT;

  /**
   * Creates a new Swiss DHM Matrix format.
   *
   * @param aLucyEnv    the application object.
   * @param aProperties the properties to read the configuration settings from, and to write changes to.
   */
  public SwissDHMMatrixFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    // Accepts two extensions and uses "mlt" as the default one.
    super(aLucyEnv,
          UID_PREFIX, PREFIX, aProperties,
          PREFIX, "DHM Matrix Files", new String[]{"*.mlt", "*.mbl"},
          "mlt");
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    final ILcyLucyEnv lucy = getLucyEnv();
    // Unlike the BIL decoder, no reference decoder is passed, only the shared buffer.
    TLcdSwissDHMMatrixModelDecoder modelDecoder = new TLcdSwissDHMMatrixModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // Progress starts before the file is opened.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(
            lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName)
        );
        try {
          return super.decode(aSourceName);
        } finally {
          // Runs in the finally block so the progress report also ends when decoding fails.
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    modelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());

    // Each setting passes the decoder's current value as the fallback, so a missing key leaves the
    // decoder default unchanged. The literal keys equal PREFIX plus "modelDecoder.", so they must
    // be updated together with PREFIX.
    ALcyProperties props = getProperties();
    modelDecoder.setSupportGeoidDatums(
            props.getBoolean("TLcySwissDHMMatrixDecoderAddOn.SwissDHMFormat.modelDecoder.supportGeoidDatums",
            modelDecoder.isSupportGeoidDatums()));
    // The integer is passed on unchecked, so any value must be one the decoder accepts as a sample
    // strategy.
    modelDecoder.setSampleStrategy(
            props.getInt("TLcySwissDHMMatrixDecoderAddOn.SwissDHMFormat.modelDecoder.sampleStrategy", modelDecoder
                    .getSampleStrategy()));

    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Checks the descriptor type, so only models produced by the Swiss DHM decoder match.
    return aModel.getModelDescriptor() instanceof TLcdSwissDHMMatrixModelDescriptor;
  }
}
