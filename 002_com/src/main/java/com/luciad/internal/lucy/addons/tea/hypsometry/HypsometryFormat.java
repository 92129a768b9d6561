/*
 * Plugs hypsometry GeoTIFF rasters into the raster layer format. A model counts as this format
 * when its descriptor is a HypsometryModelDescriptor, and new models come from a TeaModelFactory
 * bound to that descriptor class. One decoder and one encoder are registered, each built inside a
 * supplier handed to a wrapper factory, and both use the same .tif/.tiff file type settings.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.TeaModelFactory;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.internal.lucy.format.RasterLayerFormat;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.util.ActionUtils;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelFactory;

public class HypsometryFormat
  extends RasterLayerFormat {

  public HypsometryFormat(ILcyLucyEnv aLucyEnv, final String aName, final String aShortPrefix, final ALcyProperties aProperties) {
    // The short prefix is passed twice, filling both the prefix argument and the last argument of
    // the superclass constructor.
    super(aLucyEnv, aName, aShortPrefix, aProperties, aShortPrefix);
  }

  @Override
  public boolean isModelOfFormat(final ILcdModel aModelContext) {
    return aModelContext.getModelDescriptor() instanceof HypsometryModelDescriptor;
  }

  @Override
  protected ModelFactory createModelFactory() {
    return new TeaModelFactory(HypsometryModelDescriptor.class, true, this.getLucyEnv());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The lambda is not run here: the wrapper factory holds it, and the GeoTIFF decoder, its
    // stream factory and the status wrapper are built when the wrapper invokes the supplier.
    ILcdModelDecoder modelDecoder = TLcyLazyModelDecoderWrapperFactory.wrapDecoder(() -> {
      TLcyHypsometryGeoTIFFModelDecoder decoder = new TLcyHypsometryGeoTIFFModelDecoder();
      decoder.setInputStreamFactory(getInputStreamFactory());
      TLinStatusSourceModelDecoder statusModelDecoder = new TLinStatusSourceModelDecoder(decoder);
      // Status events raised while decoding are reported to the Lucy environment, which is
      // registered here as the listener.
      statusModelDecoder.addStatusListener(getLucyEnv());
      return statusModelDecoder;
    }, getLucyEnv());
    return new ILcdModelDecoder[]{modelDecoder};
  }

  @Override
  protected SourceDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new SourceDescriptor[]{createFileTypeDescriptor()};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // One slot to match the single decoder file type descriptor, left null.
    return new String[1][];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder modelEncoder = TLcyLazyModelEncoderWrapperFactory.wrapEncoder(() -> {
      TLcyHypsometryGeoTIFFModelEncoder hypsometryGeoTIFFModelEncoder = new TLcyHypsometryGeoTIFFModelEncoder();
      hypsometryGeoTIFFModelEncoder.setOutputStreamFactory(getOutputStreamFactory());
      return hypsometryGeoTIFFModelEncoder;
    }, getLucyEnv());
    return new ILcdModelEncoder[]{modelEncoder};
  }

  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new SourceDescriptor[]{createFileTypeDescriptor()};
  }

  /**
   * Called once for the decoder array and once for the encoder array, so each gets its own
   * descriptor with the same settings: the *.tif and *.tiff patterns and "tif" as the final
   * argument.
   */
  private SourceDescriptor createFileTypeDescriptor() {
    return ActionUtils.createFileTypeDescriptor(this.getProperties(),
                                                this.getShortPrefix(),
                                                "HypsometryGeoTIFF Files",
                                                new String[]{"*.tif", "*.tiff"},
                                                "tif");
  }
}
