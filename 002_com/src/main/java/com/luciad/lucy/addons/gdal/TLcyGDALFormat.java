/*
 * GDAL file format that recognizes models by the type name in their descriptor and supplies what
 * Lucy asks of a format: a model decoder, a content type provider, a GXY layer type provider, a
 * GXY layer factory and an image layer measure provider factory. The providers and the layer
 * factory receive this format and read its prefix, properties and environment from it. The GDAL
 * decoder is built inside a supplier handed to TLcyLazyModelDecoderWrapperFactory rather than
 * directly.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.format.gdal.TLcdGDALModelDecoder;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.projection.TLcdEquidistantCylindrical;
import com.luciad.reference.TLcdGridReference;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.measure.TLcdGXYImageLayerMeasureProviderFactory;

class TLcyGDALFormat extends ALcyFileFormatWithStyle {

  protected TLcyGDALFormat(d aLucyEnv, String aLongPrefix, String aShortPrefix, a_2 aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // A null type name is rejected instead of throwing; the match is a case-sensitive prefix test,
    // so "GDAL raster" matches but "gdal" does not.
    String typeName = aModel.getModelDescriptor().getTypeName();
    return typeName != null && typeName.startsWith("GDAL");
  }

  @Override
  protected f createModelContentTypeProvider() {
    return new TLcyGDALModelContentTypeProvider(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Each time the lambda runs it builds a new TLcdGDALModelDecoder, passes d a grid reference
    // made from an A and an equidistant cylindrical projection, and registers the Lucy environment
    // as its status listener.
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.c(() -> {
      TLcdGDALModelDecoder gdalDecoder = new TLcdGDALModelDecoder();
      gdalDecoder.d(new TLcdGridReference(new A(), new TLcdEquidistantCylindrical()));
      gdalDecoder.addStatusListener(getLucyEnv());
      return gdalDecoder;
    }, getLucyEnv());
    // The array holds exactly one decoder, the wrapped one.
    return new ILcdModelDecoder[]{
        decoder
    };
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    return new TLcyGDALGXYLayerTypeProvider(this);
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    // Passes this format so the factory can read its short prefix and properties when creating
    // layers.
    return new TLcyGDALFormat$TLcyGDALGXYLayerFactory(this);
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return new TLcdGXYImageLayerMeasureProviderFactory();
  }

}
