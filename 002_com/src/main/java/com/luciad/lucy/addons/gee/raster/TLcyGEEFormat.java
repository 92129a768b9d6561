/*
 * Plugs Google Earth Enterprise models into the file-format framework. It recognizes them by their
 * descriptor type name, decodes them with TLcdGEEModelDecoder, and supplies the content-type,
 * layer-type, layer and measure factories that the base class asks for. Each factory that needs
 * the format is given this instance, so TLcyGEEGXYLayerFactory can read its short prefix and
 * properties when it builds a layer.
 */
package com.luciad.lucy.addons.gee.raster;

import com.luciad.format.gee.TLcdGEEModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.map.ad;
import com.luciad.internal.lucy.util.aH;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.measure.ILcdLayerMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.c.au;
import com.luciad.view.gxy.measure.TLcdGXYImageLayerMeasureProviderFactory;

/**
 * This {@link ALcyFileFormatWithStyle} implementation makes sure that models of the Google Earth Enterprise format
 * can be decoded and shown in layers.
 */
class TLcyGEEFormat extends ALcyFileFormatWithStyle {

  protected TLcyGEEFormat( d aEnv,
                           String aLongPrefix,
                           String aShortPrefix,
                           a_2 aProperties ) {
    super( aEnv, aLongPrefix, aShortPrefix, aProperties );
  }

  /**
   * The comparison is exact and case-sensitive. Calling equals on the literal means a null type
   * name gives false instead of throwing.
   */
  @Override
  public boolean isModelOfFormat( ILcdModel aModel ) {
    return "Google Earth Enterprise".equals( aModel.getModelDescriptor().getTypeName() );
  }

  @Override
  protected f createModelContentTypeProvider() {
    return new GeeContentTypeProvider( this );
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[]{ new TLcdGEEModelDecoder() };
  }

  @Override
  protected d_2 createGXYLayerTypeProvider() {
    return new GeeLayerTypeProvider( this );
  }

  @Override
  protected ILcdGXYLayerFactory dme() {
    return new TLcyGEEGXYLayerFactory( this );
  }

  @Override
  protected ILcdLayerMeasureProviderFactory createLayerMeasureProviderFactory() {
    return new TLcdGXYImageLayerMeasureProviderFactory();
  }

  /**
   * Builds one layer per model. Selection is switched off and also marked unsupported, so the
   * selectableOnly check in LayerSelectionSyncAction skips these layers.
   */
  static class TLcyGEEGXYLayerFactory implements ILcdGXYLayerFactory {

    final TLcyGEEFormat format;

    TLcyGEEGXYLayerFactory( TLcyGEEFormat aFormat ) {
      format = aFormat;
    }

    public A createGXYLayer( ILcdModel aModel ) {
      ad layer = new ad( aModel, format.getShortPrefix() );
      layer.setSelectable( false );
      layer.setSelectableSupported( false );

      // The pen is derived from the model's reference, together with the format's properties and
      // short prefix.
      layer.setGXYPen( aH.a( aModel.getModelReference(), format.getProperties(), format.getShortPrefix() ) );
      layer.setGXYPainterProvider( (J) new au() );
      return layer;
    }
  }

}
