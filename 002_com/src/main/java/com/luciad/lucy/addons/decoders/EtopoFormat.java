package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.TLcdETOPOModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;

/**
 * Describes ETOPO elevation files by three fixed file names, with default extension DAT. The
 * constructor builds one decoder with a colour model and the superclass's input stream factory,
 * createModelDecoders returns it, and isModelOfFormat matches models by descriptor type.
 */
class EtopoFormat extends com.luciad.internal.lucy.format.G {
  private static final String SHORT_PREFIX = "ETOPOFormat.";
  private static final String FULL_PREFIX = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + SHORT_PREFIX;
  private static final String LEGACY_PREFIX = "TLcyDefaultDecodersAddOn." + SHORT_PREFIX;

  private final TLcdETOPOModelDecoder etopoDecoder;

  public EtopoFormat(com.luciad.lucy.ILcyLucyEnv aLucyEnv, ALcyProperties aProperties) {
    super(
        aLucyEnv,
        FULL_PREFIX,
        LEGACY_PREFIX,
        aProperties,
        SHORT_PREFIX,
        "ETOPO Files",
        new String[]{"ETOPO2.raw.bin", "ETOPO2v2_MSB.raw", "ETOPO5.DAT"},
        "DAT"
    );
    // Built once, so every array returned by createModelDecoders holds this same instance, and the
    // colour model and stream factory set below apply to all of its decodes.
    etopoDecoder = new TLcyETOPOFormat$1(this, com.luciad.util.be.ger(), aLucyEnv);
    etopoDecoder.setColorModel(TLcdDTEDColorModelFactory.aOd().XY());
    etopoDecoder.setInputStreamFactory(dFf());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{etopoDecoder};
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof com.luciad.format.raster.ah;
  }
}
