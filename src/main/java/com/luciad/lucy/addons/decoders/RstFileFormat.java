/*
 * Reads raster data from files matching "*.rst" for this format. The constructor builds a single
 * TLcdRasterModelDecoder whose decode is wrapped in an indeterminate progress report, and
 * createModelDecoders hands out that same instance every time. isModelOfFormat claims a model when
 * its descriptor is either a single-level or a multilevel RST descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdMultilevelRSTModelDescriptor;
import com.luciad.format.raster.TLcdRSTModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDecoder;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

/**
 * File format implementation that handles the RST file format.
 */
class RstFileFormat extends com.luciad.internal.lucy.format.RasterFormat {

  private static final String FORMAT = "RSTFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;
  private final TLcdRasterModelDecoder rasterDecoder;

  public RstFileFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv,
          UID_PREFIX, PREFIX,
          aProperties,
          "RstFormat.", "Raster Files", new String[]{"*.rst"}, "rst");

    final ILcyLucyEnv lucy = aLucyEnv;
    rasterDecoder = new TLcdRasterModelDecoder(TLcdSharedBuffer.getBufferInstance()) {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // Progress starts before the superclass decode and is ended in the finally block, so the
        // end message is posted whether decoding returns a model or throws an IOException.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(
            lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName)
        );
        try {
          return super.decode(aSourceName);
        } finally {
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    // Streams the decoder opens come from the factory returned by createStatusInputStreamFactory.
    rasterDecoder.setInputStreamFactory(createStatusInputStreamFactory());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{
        rasterDecoder
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Both descriptor types count, so a model decoded as a multilevel raster is recognised as this
    // format too.
    return aModel.getModelDescriptor() instanceof TLcdRSTModelDescriptor ||
           aModel.getModelDescriptor() instanceof TLcdMultilevelRSTModelDescriptor;
  }
}
