/*
 * Adds Google Earth Enterprise rasters to Lucy's GXY map as a file format with style. It claims
 * models whose descriptor type name equals "Google Earth Enterprise" exactly and decodes them with
 * a plain TLcdGEEModelDecoder. It builds image layers that cannot be selected, with a pen taken
 * from the model reference and the format's properties. Each protected create method returns a new
 * helper object, and the inner layer factory reads the enclosing format's short prefix and
 * properties.
 */
package com.luciad.lucy.addons.gee.raster;

import com.luciad.format.gee.TLcdGEEModelDecoder;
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
 * Lucy {@link com.luciad.lucy.format.ALcyFormat} for Google Earth Enterprise
 */
class TLcyGEEFormat extends ALcyFileFormatWithStyle {

  protected TLcyGEEFormat( ILcyLucyEnv aLucyEnv,
                           String aLongPrefix,
                           String aShortPrefix,
                           ALcyProperties aProperties ) {
    super( aLucyEnv, aLongPrefix, aShortPrefix, aProperties );
  }

  /**
   * Calling equals on the constant makes a null type name give false. The match is exact and
   * case-sensitive, so a name with extra words does not qualify.
   */
  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    //Only applies to Google Earth Enterprise models
    return "Google Earth Enterprise".equals( aModel.getModelDescriptor().getTypeName() );
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType( ILcdModel aModel ) {
        // Every model gets content type 1, regardless of its data.
        return 1;
      }
    };
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // A new decoder is constructed each time this method runs, and no status listener is
    // registered on it.
    return new ILcdModelDecoder[]{new TLcdGEEModelDecoder()};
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
    return new TLcyGEEGXYLayerFactory();
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return new TLcdGXYImageLayerMeasureProviderFactory();
  }

  /**
   * Default implementation of the {@link ILcdGXYLayerFactory}. This layer factory can create layers
   * for Google Earth Enterprise models.
   */
  private class TLcyGEEGXYLayerFactory implements ILcdGXYLayerFactory {

    @Override
    public ILcdGXYLayer createGXYLayer( ILcdModel aModel ) {
      IdentifiedGXYLayer layer = new IdentifiedGXYLayer( aModel, getShortPrefix() );
      // Selection is both switched off and declared unsupported for these layers.
      layer.setSelectable( false );
      layer.setSelectableSupported( false );
      // The pen is derived from the model's reference, this format's properties and its short
      // prefix.
      layer.setGXYPen( GXYPenFactory.createConfiguredPen( aModel.getModelReference(), getProperties(), getShortPrefix() ) );
      layer.setGXYPainterProvider( new TLcdGXYImagePainter() );
      return layer;
    }
  }
}
