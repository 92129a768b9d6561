/*
 * Provides a raster format for hypsometry models: a model belongs to it when its descriptor is a
 * HypsometryModelDescriptor, and such models are read from and written to GeoTIFF files. The
 * GeoTIFF decoder and encoder are not built directly. Instead, suppliers that build them are
 * handed to the lazy wrapper factories together with the Lucy environment. Decoding and encoding
 * advertise the same single GeoTIFF file type descriptor, built from this format's properties and
 * short prefix.
 */
package com.luciad.internal.lucy.addons.tea.hypsometry;

import com.luciad.internal.lucy.addons.tea.DescriptorModelFactory;
import com.luciad.internal.lucy.format.RasterFormat;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.TLcyLazyModelEncoderWrapperFactory;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;

public class HypsometryFormat extends RasterFormat {

  public HypsometryFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aShortPrefix);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Matching is by descriptor class only, so subclasses of HypsometryModelDescriptor also count,
    // and a model with a null descriptor does not.
    return aModel.getModelDescriptor() instanceof HypsometryModelDescriptor;
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    return new DescriptorModelFactory(HypsometryModelDescriptor.class, true, getLucyEnv());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The supplier gives the GeoTIFF decoder its input stream factory and wraps it in a status
    // source decoder whose status listener is the Lucy environment.
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.createDecoder(() -> {
      TLcyHypsometryGeoTIFFModelDecoder hypsometryGeoTIFFModelDecoder = new TLcyHypsometryGeoTIFFModelDecoder();
      hypsometryGeoTIFFModelDecoder.setInputStreamFactory(createDefaultInputStreamFactory());
      TLinStatusSourceModelDecoder result = new TLinStatusSourceModelDecoder(hypsometryGeoTIFFModelDecoder);
      result.addStatusListener(getLucyEnv());
      return result;
    }, getLucyEnv());

    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createGeoTiffFileTypeDescriptor()};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // One group entry, left null, sits alongside the one decoder file type descriptor.
    return new String[1][];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    ILcdModelEncoder encoder = TLcyLazyModelEncoderWrapperFactory.createEncoder(() -> {
      TLcyHypsometryGeoTIFFModelEncoder hypsometryGeoTIFFModelEncoder = new TLcyHypsometryGeoTIFFModelEncoder();
      hypsometryGeoTIFFModelEncoder.setImageOutputStreamFactory(createFileOutputStreamFactory());
      return hypsometryGeoTIFFModelEncoder;
    }, getLucyEnv());

    return new ILcdModelEncoder[]{encoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createGeoTiffFileTypeDescriptor()};
  }

  private ALcyFileTypeDescriptor createGeoTiffFileTypeDescriptor() {
    // Accepts both *.tif and *.tiff patterns, and hands the format's properties and short prefix
    // to the shared descriptor builder.
    return ActionBarConfigs.createFileTypeDescriptor(getProperties(), getShortPrefix(), "HypsometryGeoTIFF Files",
                                                     new String[]{"*.tif", "*.tiff"}, "tif");
  }
}
