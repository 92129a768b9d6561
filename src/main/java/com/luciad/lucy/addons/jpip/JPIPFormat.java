/*
 * Defines the raster format for JPIP data on top of RasterFormat, passing the short prefix a
 * second time as the last constructor argument. Its only model decoder is a TLcdJPIPModelDecoder
 * whose decode reports indeterminate progress on the Lucy environment while it runs.
 * isModelOfFormat recognises models by their TLcdJPIPModelDescriptor.
 */
package com.luciad.lucy.addons.jpip;

import com.luciad.format.raster.TLcdJPIPModelDecoder;
import com.luciad.format.raster.TLcdJPIPModelDescriptor;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.TLcdStatusEvent;

import java.io.IOException;

class JPIPFormat extends RasterFormat {

  public JPIPFormat(final ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aShortPrefix);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Captured in a final local so the anonymous decoder below can pass the environment to its
    // progress events.
    final ILcyLucyEnv lucy = getLucyEnv();
    return new ILcdModelDecoder[]{
        new TLcdJPIPModelDecoder() {
          @Override
          public ILcdModel decode(String aSourceName) throws IOException {
            TLcdStatusEvent.Progress progress = TLcdStatusEvent.startIndeterminateProgress(
                lucy, this, TLinStatusSourceModelDecoder.retrieveStartDecodingMessage(aSourceName));
            try {
              return super.decode(aSourceName);
            } finally {
              // Ending the progress in finally closes it with the end message even when decoding
              // throws an IOException.
              progress.end(TLinStatusSourceModelDecoder.retrieveEndDecodingMessage(aSourceName));
            }
          }
        }
    };
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A model with a null descriptor fails the instanceof test and is not treated as JPIP.
    return aModel.getModelDescriptor() instanceof TLcdJPIPModelDescriptor;
  }

}
