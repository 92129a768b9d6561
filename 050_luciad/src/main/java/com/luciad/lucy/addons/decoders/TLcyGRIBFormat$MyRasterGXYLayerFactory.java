/*
 * Specializes the generic raster layer factory for single GRIB rasters. Layers are raster layers
 * named with the format's short prefix, with caching switched off. After the base factory has
 * configured a layer, a raster painter that has no colour model gets one built from the GRIB
 * descriptor and the layer's model.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.TLcdGRIBModelDescriptor;
import com.luciad.format.raster.RasterPainter;
import com.luciad.internal.format.grib.TLinGRIBWeatherUtil;
import com.luciad.internal.lucy.format.RasterLayerConfig;
import com.luciad.internal.lucy.format.TLcyGXYRasterLayerFactory;
import com.luciad.internal.lucy.map.LucyRasterGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ConfigurableGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class TLcyGRIBFormat$MyRasterGXYLayerFactory extends TLcyGXYRasterLayerFactory {

  final TLcyGRIBFormat format;

  public TLcyGRIBFormat$MyRasterGXYLayerFactory(TLcyGRIBFormat format, RasterLayerConfig aConfig, boolean manualScalesActive) {
    this.format = format;
    super("Grib", new GRIBRasterLayerSupport( format ), aConfig, manualScalesActive );
  }

  @Override
  protected ConfigurableGXYLayer createLayerInstance(ILcdModel aModel) {
    // Called from the base factory's createGXYLayer to supply the layer object it then configures.
    LucyRasterGXYLayer gxyLayer = new LucyRasterGXYLayer( aModel, format.getShortPrefix() );
    gxyLayer.setCaching( false );
    return gxyLayer;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    ConfigurableGXYLayer gxyLayer = ((ConfigurableGXYLayer) super.createGXYLayer( aModel ));
    // The cast requires a single GRIB raster; for a bulletin, the calling factory passes the
    // bulletin's first child rather than the bulletin itself.
    TLcdGRIBModelDescriptor md = (TLcdGRIBModelDescriptor) gxyLayer.getModel().getModelDescriptor();
    if ( gxyLayer.getGXYPainterProvider() instanceof RasterPainter ) {
      RasterPainter gribRasterPainter = (RasterPainter) gxyLayer.getGXYPainterProvider();
      // A colour model is only filled in when none is set, so one already on the painter is kept.
      if ( gribRasterPainter.getColorModel() == null ) {
        gribRasterPainter.setColorModel( TLinGRIBWeatherUtil.createColorModel( md, gxyLayer.getModel() ) );
      }
    }
    return gxyLayer;
  }
}
