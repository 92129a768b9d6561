/*
 * Registers MrSID as a read-only raster format for *.sid files. The single decoder is an anonymous
 * subclass of the library decoder. It uses the shared buffer and Lucy's composite reference
 * decoder, and it wraps every decode in an indeterminate progress event reported to the Lucy
 * environment.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdMrSIDModelDecoder;
import com.luciad.format.raster.TLcdMrSIDModelDescriptor;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

/**
 * @see TLcdMrSIDModelDecoder
 */
class MrSidFormat extends com.luciad.internal.lucy.format.RasterFormat {

  private static final String FORMAT = "MrSidFormat.";

  private static final String PREFIX = "TLcyMrSidDecoderAddOn." + FORMAT;

  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyMrSidDecoderAddOn." + FORMAT;

  public MrSidFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    // PREFIX serves both as the property prefix and as the format key.
    super(aLucyEnv, UID_PREFIX, PREFIX, aProperties, PREFIX, "MrSID Files", new String[]{"*.sid"}, "sid");
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    final ILcyLucyEnv lucy = getLucyEnv();
    // A new decoder instance is built on every call, and each one draws on the shared buffer
    // instance.
    return new ILcdModelDecoder[]{new TLcdMrSIDModelDecoder(TLcdSharedBuffer.getBufferInstance(), new TLcyCompositeModelReferenceDecoder(getLucyEnv())) {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // The progress starts before delegation, and the finally block ends it whether decode
        // returns or throws, so failed reads still close their progress.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
        try {
          return super.decode(aSourceName);
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    }};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Only models carrying a MrSID descriptor belong to this format.
    return aModel.getModelDescriptor() instanceof TLcdMrSIDModelDescriptor;
  }
}
