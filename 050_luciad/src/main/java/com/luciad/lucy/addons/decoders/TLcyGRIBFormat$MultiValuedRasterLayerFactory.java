/*
 * Creates the layer for a multi-valued GRIB raster model. The layer cannot be selected or edited
 * and uses a default pen. It is painted by a GRIB raster painter whose icon comes from a
 * weather-icon configuration built from the model's multi-valued descriptor.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.gxy.TLcdGRIBRasterPainter;
import com.luciad.format.raster.MultiValuedRasterModelDescriptor;
import com.luciad.internal.format.grib.TLinGRIBWeatherUtil;
import com.luciad.internal.lucy.map.LucyRasterGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ConfigurableGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyGRIBFormat$MultiValuedRasterLayerFactory implements ILcdGXYLayerFactory {

  /**
   * Supplies the short prefix used to name each created layer.
   */
  final TLcyGRIBFormat format;

  TLcyGRIBFormat$MultiValuedRasterLayerFactory(TLcyGRIBFormat format) {
    this.format = format;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {

    TLcdGRIBRasterPainter rasterPainter = new TLcdGRIBRasterPainter();
    // The cast requires a model whose descriptor is a MultiValuedRasterModelDescriptor; any other
    // model throws ClassCastException here. The layer factory that picks this class sends it
    // models that are neither single GRIB rasters nor bulletins.
    rasterPainter.setGRIBIcon( TLinGRIBWeatherUtil.createGRIBIcon( TLinGRIBWeatherUtil.createWeatherIconConfig( (MultiValuedRasterModelDescriptor) aModel.getModelDescriptor(), 1 ) ) );

    ConfigurableGXYLayer gxyLayer = new LucyRasterGXYLayer( aModel, format.getShortPrefix() );
    gxyLayer.setSelectable( false );
    // Selection is switched off and also marked as unsupported, so the layer cannot be made
    // selectable later through that flag.
    gxyLayer.setSelectableSupported( false );
    gxyLayer.setEditable( false );
    gxyLayer.setGXYPainterProvider( rasterPainter );
    gxyLayer.setGXYPen( com.luciad.internal.lucy.util.PenFactory.createPen( aModel.getModelReference(), com.luciad.view.gxy.GXYPenSettings.DEFAULT ) );
    return gxyLayer;
  }
}
