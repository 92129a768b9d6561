/*
 * Registers ECW files with the Lucy environment under the label "ECW Files" and the pattern *.ecw.
 * It builds one ECW model decoder per call, which also gets a composite model reference decoder,
 * and applies an optional cache limit read from the properties. isModelOfFormat claims models by
 * the class of their descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.ecw.TLcdECWModelDecoder;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;

class EcwFormat extends com.luciad.internal.lucy.format.w {


  public EcwFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aDepPro) {
    super(aLucyEnv, PACKAGE_PREFIX, CLASS_PREFIX, aDepPro, CLASS_PREFIX, "ECW Files", new String[]{"*.ecw"}, "ecw");
    // The property TLcyECWDecoderAddOn.maximumCacheSize defaults to -1 when it is absent.
    maximumCacheSize = aDepPro.getInt("TLcyECWDecoderAddOn.maximumCacheSize", -1);
  }

  private static final String BARE_PREFIX = "ECWFormat.";
  private static final String PACKAGE_PREFIX = "com.luciad.lucy.addons.decoders.TLcyECWDecoderAddOn.ECWFormat.";
  private static final String CLASS_PREFIX = "TLcyECWDecoderAddOn.ECWFormat.";

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    com.luciad.lucy.ILcyLucyEnv env = getLucyEnv();
    TLcdECWModelDecoder decoder = new TLcyECWDecoderAddOn$ECWFormat$1(this, com.luciad.util.be.ger(),
                                                                      new TLcyCompositeModelReferenceDecoder(getLucyEnv()), env);

    // Only a positive limit is passed on: an absent property gives -1, and neither -1 nor 0 leads
    // to a B call, so the decoder keeps its own default.
    if (maximumCacheSize > 0) {
      decoder.B(maximumCacheSize);
    }
    return new ILcdModelDecoder[]{decoder};
  }

  final private int maximumCacheSize;

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof com.luciad.format.ecw.d;
  }
}
