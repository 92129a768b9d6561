/*
 * Extends the DWG model list decoder so that each model it decodes is also stored in the owning
 * format's decoded-model registry before being returned.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dwg.ILcdDWGModelDecoder;
import com.luciad.format.dwg.TLcdDWGModelListDecoder;

import java.io.IOException;

class TLcyDWGDecoderAddOn$DWGFormat$1 extends TLcdDWGModelListDecoder {
  final TLcyDWGDecoderAddOn$DWGFormat format;

  TLcyDWGDecoderAddOn$DWGFormat$1(TLcyDWGDecoderAddOn$DWGFormat aFormat, ILcdDWGModelDecoder aDecoder) {
    super(aDecoder);
    format = aFormat;
  }

  @Override
  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {
    // An IOException from the superclass propagates before registration, so a failed decode leaves
    // the registry unchanged.
    com.luciad.model.ILcdModel model = super.decode(aSource);

    // Register the decoded model under its source name.
    format.codecs.registerModel(model.getModelDescriptor().getSourceName(), model);
    return model;
  }
}
