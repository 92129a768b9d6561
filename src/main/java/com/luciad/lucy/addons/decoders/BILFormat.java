/*
 * Registers BIL raster files (*.bil) with the shared raster format support and supplies the
 * decoder used to read them. The single decoder wraps each decode in an indeterminate progress
 * report sent through the Lucy environment. Models are claimed by this format by the type of their
 * model descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdBILModelDecoder;
import com.luciad.format.raster.TLcdBILModelDescriptor;
import com.luciad.internal.lucy.format.RasterFormat;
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
 * Describes the BIL file format.
 */
class BILFormat extends RasterFormat {

  /**
   * Appended to both prefixes below, so the workspace identifiers and the property keys end in the
   * same format segment.
   */
  private static final String FORMAT = "BILFormat.";
  private static final String UID_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + FORMAT;
  private static final String PREFIX = "TLcyDefaultDecodersAddOn." + FORMAT;

  /**
   * Creates a new BIL format.
   *
   * @param aLucyEnv    the application object.
   * @param aProperties the properties to read the configuration settings from, and to write changes to.
   */
  public BILFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(aLucyEnv,
          UID_PREFIX, PREFIX, aProperties,
          FORMAT, "BIL Files", new String[]{"*.bil"},
          "bil"
    );
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    final ILcyLucyEnv lucy = getLucyEnv();
    // Reads through the shared buffer and resolves model references with the composite reference
    // decoder of the Lucy environment.
    TLcdBILModelDecoder decoder = new TLcdBILModelDecoder(TLcdSharedBuffer.getBufferInstance(), new TLcyCompositeModelReferenceDecoder(getLucyEnv())) {
      @Override
      public ILcdModel decode(String aSourceName) throws IOException {
        // Progress starts before any file access, so a slow open already shows activity.
        TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(
            lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName)
        );
        try {
          return super.decode(aSourceName);
        } finally {
          // Runs in the finally block so the progress report also ends when decoding throws.
          progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
        }
      }
    };
    // Sources are opened through the format's default input stream factory rather than the
    // decoder's own.
    decoder.setInputStreamFactory(createDefaultInputStreamFactory());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Checks the descriptor type, not the file name, so a model counts as BIL only if this decoder
    // type produced its descriptor.
    return aModel.getModelDescriptor() instanceof TLcdBILModelDescriptor;
  }
}
