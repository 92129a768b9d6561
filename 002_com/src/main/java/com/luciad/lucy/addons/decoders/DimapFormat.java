/*
 * Registers DIMAP files with the Lucy environment. The super constructor receives the property
 * prefixes, the label "DIMAP Files", the pattern *.dim and the extension dim. createModelDecoders
 * supplies one DIMAP model decoder, and isModelOfFormat claims models by the class of their
 * descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.dimap.TLcdDIMAPModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;

class DimapFormat extends com.luciad.internal.lucy.format.w {

  final TLcyDIMAPDecoderAddOn addOn;


  public DimapFormat(TLcyDIMAPDecoderAddOn aAddOn, com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aDepPro) {
    super(aLucyEnv, PACKAGE_PREFIX, CLASS_PREFIX, aDepPro, CLASS_PREFIX, "DIMAP Files", new String[]{"*.dim"}, "dim");
    addOn = aAddOn;
  }

  private static final String BARE_PREFIX = "DIMAPFormat.";
  private static final String PACKAGE_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDIMAPDecoderAddOn.DIMAPFormat.";
  private static final String CLASS_PREFIX = "TLcyDIMAPDecoderAddOn.DIMAPFormat.";

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    final com.luciad.lucy.ILcyLucyEnv env = getLucyEnv();
    // Each call builds a new decoder, tied to this format and the current environment, and gives
    // it the stream factory returned by dFf().
    TLcdDIMAPModelDecoder d = new TLcyDIMAPDecoderAddOn$DIMAPFormat$1(this, env);
    d.setInputStreamFactory(dFf());
    return new ILcdModelDecoder[]{d};
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    // Only the descriptor's type is checked; the model's contents are never examined.
    return aModel.getModelDescriptor() instanceof com.luciad.format.dimap.a;
  }
}
