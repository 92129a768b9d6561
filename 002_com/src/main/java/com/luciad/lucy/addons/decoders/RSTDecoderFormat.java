/*
 * Defines a raster layer format for *.rst files with "rst" as the default extension. Its single
 * raster decoder is built once in the constructor and the same instance is returned by every
 * createModelDecoders call. A model counts as this format when its descriptor is either a
 * RasterModelDescriptor or a MultilevelRasterModelDescriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.raster.MultilevelRasterModelDescriptor;
import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.format.raster.TLcdRasterModelDecoder;
import com.luciad.internal.lucy.format.RasterLayerFormat;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.DecoderDefaults;

class RSTDecoderFormat extends RasterLayerFormat {

  private final static String rstFormatPrefix = "RSTFormat.";
  private final static String rstFormatKey = "com.luciad.lucy.addons.decoders.TLcyDefaultDecodersAddOn." + rstFormatPrefix;
  private final static String rstFormatShortKey = "TLcyDefaultDecodersAddOn." + rstFormatPrefix;

  private final TLcdRasterModelDecoder rasterDecoder;

  public RSTDecoderFormat(ILcyLucyEnv aLucyEnv, ALcyProperties aPropertiesEditor) {
    super(aLucyEnv, rstFormatKey, rstFormatShortKey, aPropertiesEditor, "RstFormat.",
          "Raster Files", new String[]{"*.rst"}, "rst");

    // The decoder is created once per format object, so every caller of createModelDecoders shares
    // this instance and its settings.
    this.rasterDecoder = new TLcdRasterModelDecoder(DecoderDefaults.getDefault()) {

      // URLs are resolved through the object repository of the ILcyLucyEnv passed to the constructor.
      protected IUrlObjectResolver getIUrlObjectResolver() {
        return aLucyEnv.getObjectRepository().asIUrlObjectResolver();
      }

    };

    // The stream factory is set once here, taken from the raster-specific factory that
    // RasterLayerFormat provides.
    this.rasterDecoder.setInputStreamFactory(this.getRasterInputStreamFactory());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{rasterDecoder};
  }

  /**
   * Both single-level and multilevel raster descriptors are claimed, so models from either raster
   * kind are treated as belonging here.
   */
  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    return ( ( aModel.getModelDescriptor() instanceof RasterModelDescriptor ) ||
             ( aModel.getModelDescriptor() instanceof MultilevelRasterModelDescriptor) );
  }
}
