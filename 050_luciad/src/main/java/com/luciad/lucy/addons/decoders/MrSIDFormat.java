/*
 * Supplies the decoder and the model test for MrSID (.sid) files. Each call to createModelDecoders
 * returns one new MrSIDStatusDecoder, and isModelOfFormat accepts models whose descriptor is a
 * TLcdMrSIDModelDescriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.mrsid.TLcdMrSIDModelDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;

/**
 * Handles MrSID files.
 */
class MrSIDFormat
    extends com.luciad.internal.lucy.format.w {

  /**
   * The prefix is spelled MrSid, so property keys start with TLcyMrSidDecoderAddOn.MrSidFormat.
   * and not with the class name's casing.
   */
  private static final String SHORT_PREFIX = "MrSidFormat.";

  private static final String PROPERTY_PREFIX = "TLcyMrSidDecoderAddOn." + SHORT_PREFIX;
  private static final String FULL_PREFIX = "com.luciad.lucy.addons.decoders.TLcyMrSidDecoderAddOn.MrSidFormat.";

  /**
   * Creates a new MrSIDFormat.
   */
  public MrSIDFormat(com.luciad.lucy.d aLucyEnv, a_2 aProperties) {
    super(aLucyEnv, FULL_PREFIX, PROPERTY_PREFIX, aProperties, PROPERTY_PREFIX, "MrSID Files", new String[]{"*.sid"}, "sid");
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    com.luciad.lucy.d lucyEnv = getLucyEnv();
    // Each call builds a new decoder with its own composite reference decoder. Unlike ECWFormat,
    // no cache size is set here.
    return new ILcdModelDecoder[]{new MrSIDStatusDecoder(this, com.luciad.util.be.ffI(), new TLcyCompositeModelReferenceDecoder(getLucyEnv()), lucyEnv)};
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    return (aModel.getModelDescriptor() instanceof TLcdMrSIDModelDescriptor);
  }
}
