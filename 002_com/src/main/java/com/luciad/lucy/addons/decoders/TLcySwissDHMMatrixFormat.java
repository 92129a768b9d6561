/*
 * Supports Swiss DHM matrix files (*.mlt and *.mbl, default extension mlt) as a Lucy format with a
 * single model decoder. A model belongs to this format when its descriptor is a
 * com.luciad.format.swissdhm.b.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.swissdhm.TLcdSwissDHMMatrixModelDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;

class TLcySwissDHMMatrixFormat extends com.luciad.internal.lucy.format.G {
  private static final String swissDhmFormatPrefix = "SwissDHMFormat.";
  private static final String swissDhmFormatLongPrefix = "com.luciad.lucy.addons.decoders.TLcySwissDHMMatrixDecoderAddOn.SwissDHMFormat.";
  private static final String swissDhmFormatShortPrefix = "TLcySwissDHMMatrixDecoderAddOn.SwissDHMFormat.";

  public TLcySwissDHMMatrixFormat(com.luciad.lucy.ILcyLucyEnv aApplication, ALcyProperties aProperties) {
    super(aApplication,
          swissDhmFormatLongPrefix,
          swissDhmFormatShortPrefix,
          aProperties,
          swissDhmFormatShortPrefix,
          "DHM Matrix Files",
          new String[]{
                  "*.mlt",
                  "*.mbl"
          },
          "mlt");
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    com.luciad.lucy.ILcyLucyEnv app = getLucyEnv();
    TLcdSwissDHMMatrixModelDecoder result = new TLcdSwissDHMMatrixModelDecoder(com.luciad.util.be.ger(), app) {
    };
    // Input comes from the superclass's dFf() stream factory.
    result.setInputStreamFactory(dFf());
    //get the properties from the properties manager
    a_2 properties = getProperties();
    // Both settings are read under the short prefix, with the decoder's current values as
    // defaults, so absent properties pass back the decoder's own values; for example, with no
    // sampleStrategy property, jh receives whatever apa() already returns.
    result.bB(properties.s(swissDhmFormatShortPrefix + "modelDecoder.supportGeoidDatums"
        , result.awS()));
    result.jh(properties.H(swissDhmFormatShortPrefix + "modelDecoder.sampleStrategy", result.apa()));
    return new ILcdModelDecoder[]{result};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof com.luciad.format.swissdhm.b;
  }
}
