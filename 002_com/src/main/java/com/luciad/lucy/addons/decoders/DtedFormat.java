/*
 * Describes DTED elevation files for Lucy. The superclass gets the property prefixes, the "DTED
 * Files" name, the *.dt0, *.dt1 and *.dt2 patterns and the default extension dt0.
 * createModelDecoders builds the decoder, and isModelOfFormat recognises its models by descriptor
 * type.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdDTEDModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;

class DtedFormat extends com.luciad.internal.lucy.format.G {
  private static final String SHORT_PREFIX = "DTEDFormat.";
  /**
   * Resolves to com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn.DTEDFormat., the fully
   * qualified form of the short prefix.
   */
  private static final String FULL_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + SHORT_PREFIX;
  private static final String LEGACY_PREFIX = "TLcyDefaultDecodersAddOn." + SHORT_PREFIX;

  public DtedFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(
        aLucyEnv,
        FULL_PREFIX,
        LEGACY_PREFIX,
        aProperties,
        SHORT_PREFIX,
        "DTED Files",
        new String[]{"*.dt0", "*.dt1", "*.dt2"},
        "dt0"
    );
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    com.luciad.lucy.ILcyLucyEnv lLucyEnv = getLucyEnv();
    // A new decoder is built on each call, so the property values below are read again every time
    // decoders are created.
    TLcdDTEDModelDecoder lModelDecoder = new TLcyDTEDFormat$1(this, com.luciad.util.be.ger(), lLucyEnv);
    lModelDecoder.setInputStreamFactory(dFf());

    a_2 lProperties = getProperties();
    // The keys below therefore read as, for example, DTEDFormat.modelDecoder.sampleStrategy.
    String lPrefix = SHORT_PREFIX + "modelDecoder.";
    // Setting these values to their current values will keep the defaults.
    lModelDecoder.cn(lProperties.s(lPrefix + "applyGeoidDatums", lModelDecoder.aNy()));
    lModelDecoder.bB(lProperties.s(lPrefix + "supportGeoidDatums", lModelDecoder.awS()));
    lModelDecoder.jh(lProperties.H(lPrefix + "sampleStrategy", lModelDecoder.apa()));

    return new ILcdModelDecoder[]{lModelDecoder};
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof com.luciad.format.raster.aa;
  }
}
