/*
 * Loads ECRG data through one TLcdECRGModelDecoder and claims models whose descriptor is an ECRG
 * dataset descriptor or an ECRG product descriptor. The decoder is subclassed so that each decode
 * call appears as a status task in the Lucy environment. It reads its sources through the format's
 * input stream factory.
 */
package com.luciad.lucy.addons.ecrg;

import com.luciad.format.ecrg.ECRGModelDescriptor;
import com.luciad.format.ecrg.ECRGProductModelDescriptor;
import com.luciad.format.ecrg.TLcdECRGModelDecoder;
import com.luciad.internal.lucy.format.ModelDecoderFormat;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.StatusTask;
import com.luciad.util.StatusTaskUtil;

import java.io.IOException;

/**
 * Format used to load ECRG data.
 */
class ECRGFormat extends ModelDecoderFormat {

  public ECRGFormat(ILcyLucyEnv aLucyEnv, String aLongId, String aShortId, ALcyProperties aPropertiesNode) {
    // The short id is passed twice: once as the short prefix and once as the last superclass
    // argument.
    super(aLucyEnv, aLongId, aShortId, aPropertiesNode, aShortId);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Kept as a final local so the anonymous decoder can reach the environment when decode runs.
    final ILcyLucyEnv lucyEnv = getLucyEnv();
    TLcdECRGModelDecoder decoder = new TLcdECRGModelDecoder() {
      // Report the decoding of the source as a status task.
      @Override
      public ILcdModel decode(final String aSource) throws IOException {
        final StatusTask task = StatusTaskUtil.startTask(lucyEnv, this, TLinStatusSourceModelDecoder.getStartMessage(aSource));
        // The try/finally ends the status task even when decoding throws an IOException, so no
        // task stays open.
        try {
          return super.decode(aSource);
        } finally {
          task.finish(TLinStatusSourceModelDecoder.getEndMessage(aSource));
        }
      }
    };
    // This makes the decoder open its sources through the format's input stream factory.
    decoder.setInputStreamFactory(getInputStreamFactory());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof ECRGModelDescriptor
           || aModel.getModelDescriptor() instanceof ECRGProductModelDescriptor;
  }
}
