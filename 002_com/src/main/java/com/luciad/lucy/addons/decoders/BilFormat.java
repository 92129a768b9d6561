/*
 * Registers BIL raster files as a layer format. The constructor hands the superclass the key
 * prefixes and the default file type settings: label "BIL Files", pattern *.bil and extension bil.
 * createModelDecoders builds one BIL decoder that reads through the format's input stream factory
 * and resolves references with a composite decoder. isModelOfFormat recognizes models by their
 * descriptor type.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.BilModelDescriptor;
import com.luciad.format.raster.TLcdBILModelDecoder;
import com.luciad.internal.lucy.format.LayerFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.SharedResources;

class BilFormat extends LayerFormat {

  private static final String shortKeyPrefix = "BILFormat";
  /**
   * Both prefixes end in a dot, so a property name can be appended to them directly.
   */
  private static final String qualifiedKeyPrefix = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + shortKeyPrefix + ".";
  private static final String addOnKeyPrefix = "TLcyDefaultDecodersAddOn." + shortKeyPrefix + ".";

  public BilFormat(ILcyLucyEnv aEnv, ALcyProperties aProperties) {
    super(aEnv,
          qualifiedKeyPrefix,
          addOnKeyPrefix,
          aProperties,
          shortKeyPrefix + ".", "BIL Files", new String[]{"*.bil"}, "bil");
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    final ILcyLucyEnv env = getLucyEnv();
    TLcdBILModelDecoder decoder = new TLcdBILModelDecoder(
        SharedResources.getInstance(),
        new TLcyCompositeModelReferenceDecoder(getLucyEnv())) {
    };
    // Sources are opened through the factory that the superclass provides, instead of through the
    // decoder's own default.
    decoder.setInputStreamFactory(getInputStreamFactory());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Only models whose descriptor is a BilModelDescriptor, or a subtype of it, match; a null
    // descriptor gives false.
    return aModel.getModelDescriptor() instanceof BilModelDescriptor;
  }

}
