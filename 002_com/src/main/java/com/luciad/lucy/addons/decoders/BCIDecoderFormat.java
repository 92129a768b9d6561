/*
 * Defines a layer format for *.dsc and *.rep files, with "dsc" passed as the default extension.
 * Each call to createModelDecoders builds one BCI raster decoder whose input streams come from
 * this format's factory. A model belongs to this format only when its descriptor is a
 * BCIModelDescriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.bci.BCIModelDescriptor;
import com.luciad.format.bci.TLcdBCIRasterModelDecoder;
import com.luciad.internal.lucy.format.LayerFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.DecoderDefaults;

class BCIDecoderFormat extends LayerFormat {
  private final static String bciFormatPrefix = "BCIFormat.";
  private static final String bciFormatKey = "com.luciad.lucy.addons.decoders.TLcyBCIDecoderAddOn." + bciFormatPrefix;
  private static final String bciFormatShortKey = "TLcyBCIDecoderAddOn." + bciFormatPrefix;

  public BCIDecoderFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aPropertiesEditor) {
    super(aLucyEnv, bciFormatKey, bciFormatShortKey, aPropertiesEditor, bciFormatShortKey, "BCI Files",
          new String[]{"*.dsc", "*.rep"}, "dsc");
  }

  @Override
  public ILcdModelDecoder[] createModelDecoders() {
    ILcyLucyEnv lucyEnv = getLucyEnv();
    // A new decoder is built on every call; the anonymous subclass captures lucyEnv, so URLs
    // resolve through the environment's object repository each time the decoder asks.
    TLcdBCIRasterModelDecoder bciDecoder = new TLcdBCIRasterModelDecoder(DecoderDefaults.getDefault()) {

      public IUrlObjectResolver getIUrlObjectResolver() {
        return lucyEnv.getObjectRepository().asIUrlObjectResolver();
      }
    };
    bciDecoder.setInputStreamFactory(this.getInputStreamFactory());
    return new ILcdModelDecoder[]{bciDecoder};
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof BCIModelDescriptor;
  }
}
