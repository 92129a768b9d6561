/*
 * Supplies the decoder and the model test for DIMAP (.dim) files. Each call to createModelDecoders
 * returns a one-element array holding a new DIMAPSourceDecoder bound to this format.
 * isModelOfFormat accepts models by descriptor class alone. The add-on passed in is kept in a
 * package-visible field.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dimap.TLcdDIMAPModelDecoder;
import com.luciad.format.dimap.TLcdDIMAPModelDescriptor;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;

/**
 * Handles DIMAP files.
 */
class DIMAPFormat
    extends com.luciad.internal.lucy.format.w {

  private static final String SHORT_PREFIX = "DIMAPFormat.";

  private static final String PROPERTY_PREFIX = "TLcyDIMAPDecoderAddOn." + SHORT_PREFIX;
  private static final String FULL_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDIMAPDecoderAddOn.DIMAPFormat.";
  final TLcyDIMAPDecoderAddOn addOn;

  /**
   * Creates a new DIMAPFormat.
   */
  public DIMAPFormat(final TLcyDIMAPDecoderAddOn addOn, com.luciad.lucy.d aLucyEnv, a_2 aProperties) {
    super(aLucyEnv, FULL_PREFIX, PROPERTY_PREFIX, aProperties, PROPERTY_PREFIX, "DIMAP Files", new String[]{"*.dim"},
          "dim");
    this.addOn = addOn;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    com.luciad.lucy.d lucyEnv = getLucyEnv();
    // Each decoder is built fresh and gets the input stream factory from cOp(), so the streams it
    // opens come from that factory.
    TLcdDIMAPModelDecoder dimapModelDecoder = new DIMAPSourceDecoder(this, lucyEnv);
    dimapModelDecoder.setInputStreamFactory(cOp());
    return new ILcdModelDecoder[]{dimapModelDecoder};
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    // A model counts as DIMAP whenever its descriptor is a TLcdDIMAPModelDescriptor or a subclass,
    // whichever decoder produced it. A null descriptor gives false.
    return (aModel.getModelDescriptor() instanceof TLcdDIMAPModelDescriptor);
  }
}
