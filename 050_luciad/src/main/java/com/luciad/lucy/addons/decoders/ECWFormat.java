/*
 * Supplies the decoder and the model test for ECW (.ecw) files. An optional cache limit is read
 * once from the properties at construction and applied to each decoder that createModelDecoders
 * builds. A model counts as ECW when its descriptor is a TLcdECWModelDescriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.ecw.TLcdECWModelDecoder;
import com.luciad.format.ecw.TLcdECWModelDescriptor;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.e.a_2;
import com.luciad.model.ILcdModelDecoder;

/**
 * Handles ECW files.
 */
class ECWFormat
    extends com.luciad.internal.lucy.format.w {

  private static final String SHORT_PREFIX = "ECWFormat.";

  private static final String FULL_PREFIX = "com.luciad.lucy.addons.decoders.TLcyECWDecoderAddOn.ECWFormat.";
  private static final String PROPERTY_PREFIX = "TLcyECWDecoderAddOn." + SHORT_PREFIX;

  private final int maxCacheSize;

  /**
   * Creates a new ECWFormat.
   */
  public ECWFormat(com.luciad.lucy.d aLucyEnv, a_2 aProperties) {
    super(aLucyEnv, FULL_PREFIX, PROPERTY_PREFIX, aProperties, PROPERTY_PREFIX, "ECW Files", new String[]{"*.ecw"},
          "ecw");
    // The value is fixed when the format is constructed, because the field is final. A stored
    // value of zero or below is never passed on to any decoder.
    maxCacheSize = aProperties.w("TLcyECWDecoderAddOn.maximumCacheSize", -1);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    com.luciad.lucy.d lucyEnv = getLucyEnv();
    // Each call builds a new ECWSourceDecoder with its own TLcyCompositeModelReferenceDecoder on
    // the Lucy environment, so no decoder shares state with another.
    TLcdECWModelDecoder modelDecoder = new ECWSourceDecoder(this, com.luciad.util.be.ffI(),
                                                            new TLcyCompositeModelReferenceDecoder(getLucyEnv()), lucyEnv);
    // Only a positive limit is applied. With maximumCacheSize 500 each decoder gets
    // setMaxCacheSize(500). With -1 or 0 the decoder keeps the cache size it starts with.
    if (maxCacheSize > 0) {
      modelDecoder.setMaxCacheSize(maxCacheSize);
    }
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    return (aModel.getModelDescriptor() instanceof TLcdECWModelDescriptor);
  }
}
