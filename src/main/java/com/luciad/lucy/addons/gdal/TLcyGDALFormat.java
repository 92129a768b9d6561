/*
 * Adds GDAL-decoded rasters to Lucy's GXY map as a file format with style. It claims models whose
 * descriptor type name starts with "GDAL" and decodes them through a wrapped TLcdGDALModelDecoder
 * that reports its status to the Lucy environment. It then builds image layers for them that
 * cannot be selected. Each protected create method returns a new helper object. The inner layer
 * factory reads the enclosing format's short prefix and properties, so these come from the
 * constructor arguments.
 */
package com.luciad.lucy.addons.gdal;

import com.luciad.format.gdal.TLcdGDALModelDecoder;
import com.luciad.internal.lucy.format.TLcyLazyModelDecoderWrapperFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.measure.TLcdGXYImageLayerMeasureProviderFactory;
import com.luciad.view.gxy.painter.TLcdGXYImagePainter;

/**
 * Lucy {@link com.luciad.lucy.format.ALcyFormat} for GDAL.
 */
class TLcyGDALFormat extends ALcyFileFormatWithStyle {

  protected TLcyGDALFormat( ILcyLucyEnv aLucyEnv,
                            String aLongPrefix,
                            String aShortPrefix,
                            ALcyProperties aProperties ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aProperties );
  }

  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    //Only applies to GDAL models
    String typeName = aModel.getModelDescriptor().getTypeName();
    // The prefix test is case-sensitive, so a type name such as "GDAL GeoTIFF" matches while
    // "gdal" does not; a null type name gives false instead of being dereferenced.
    return typeName != null && typeName.startsWith( "GDAL" );
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType( ILcdModel aModel ) {
        // Every model gets content type 1, whatever its data.
        return 1;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoder is built inside a supplier that is handed to the wrapper factory together with
    // the Lucy environment, so the status listener is attached to each decoder instance that the
    // supplier produces.
    ILcdModelDecoder decoder = TLcyLazyModelDecoderWrapperFactory.createDecoder( () -> {
      TLcdGDALModelDecoder modelDecoder = new TLcdGDALModelDecoder();
      //Reports the decoder's status events to the Lucy environment
      modelDecoder.addStatusListener( getLucyEnv() );
      return modelDecoder;
    }, getLucyEnv() );
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType( ILcdGXYLayer aGXYLayer ) {
        return 1;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new TLcyGDALGXYLayerFactory();
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return new TLcdGXYImageLayerMeasureProviderFactory();
  }

  /**
   * Default implementation of the {@link ILcdGXYLayerFactory}. This layer factory can create layers
   * for GDAL models.
   */
  private class TLcyGDALGXYLayerFactory implements ILcdGXYLayerFactory {

    @Override
    public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {
      IdentifiedGXYLayer layer = new IdentifiedGXYLayer( aModel, getShortPrefix() );
      // Selection is both switched off and declared unsupported, so the raster layer neither
      // selects nor offers selection.
      layer.setSelectable( false );
      layer.setSelectableSupported( false );
      // The pen is configured from the model's reference plus this format's properties under its
      // short prefix.
      layer.setGXYPen( GXYPenFactory.createConfiguredPen( aModel.getModelReference(), getProperties(), getShortPrefix() ) );
      layer.setGXYPainterProvider( new TLcdGXYImagePainter() );
      return layer;
    }
  }
}
