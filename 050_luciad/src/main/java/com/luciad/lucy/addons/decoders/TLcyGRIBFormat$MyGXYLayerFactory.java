/*
 * The main GRIB layer factory, which picks a sub-factory based on the model's descriptor. Single
 * GRIB rasters and bulletins go to the raster factory, and every other model goes to the
 * multi-valued factory. When copyRasterSettings is set, a raster painter is replaced by an
 * interpolating painter carrying the same settings. It also limits how many created layers start
 * visible. resetVisibleCounter loads a counter from maxVisibleLayers, each new layer uses one
 * slot, and once the slots run out new layers start hidden. Both sub-factories and the counter are
 * created once and shared by all calls.
 */
package com.luciad.lucy.addons.decoders;

import com.luciad.format.grib.TLcdGRIBBulletinModelDescriptor;
import com.luciad.format.grib.TLcdGRIBModelDescriptor;
import com.luciad.format.raster.InterpolatingRasterPainter;
import com.luciad.format.raster.RasterPainter;
import com.luciad.format.raster.RasterPainterProvider;
import com.luciad.internal.lucy.map.LucyGXYLayer;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer;
import com.luciad.view.gxy.ConfigurableGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

class TLcyGRIBFormat$MyGXYLayerFactory implements ILcdGXYLayerFactory {

  ILcdGXYLayerFactory rasterLayerFactory;
  ILcdGXYLayerFactory multiValuedLayerFactory;
  /**
   * -1 turns the visibility limit off; any value of 0 or more turns it on.
   */
  int maxVisibleLayers = -1;
  /**
   * Remaining visible slots. It starts at 0, so when a limit is set and resetVisibleCounter has
   * not been called, every created layer is hidden.
   */
  int visibleLayersCounter = 0;
  /**
   * Set when the format's sampling strategy is bilinear.
   */
  boolean copyRasterSettings = false;

  final TLcyGRIBFormat format;

  public TLcyGRIBFormat$MyGXYLayerFactory(TLcyGRIBFormat format, int aMaxVisibleLayers) {
    this(format, aMaxVisibleLayers, false);
  }

  public TLcyGRIBFormat$MyGXYLayerFactory(TLcyGRIBFormat format, int aMaxVisibleLayers, boolean aCopyRasterSettings) {

    this.format = format;
    // The raster factory takes the format's manualScalesActive value as it is now; later changes
    // to that field do not reach it.
    rasterLayerFactory = new TLcyGRIBFormat$MyRasterGXYLayerFactory(this.format, this.format.createRasterConfig(), this.format.manualScalesActive);
    multiValuedLayerFactory = new TLcyGRIBFormat$MultiValuedRasterLayerFactory(this.format);
    maxVisibleLayers = aMaxVisibleLayers;
    copyRasterSettings = aCopyRasterSettings;
  }

  /**
   * Example: with maxVisibleLayers 2, a reset followed by 4 created layers moves the counter 2 to
   * 1 to 0, so the first two stay visible and the last two are hidden. With -1 the counter becomes
   * -1, but the limit check in createLayer skips it.
   */
  void resetVisibleCounter(){
    visibleLayersCounter = maxVisibleLayers;
  }

  /**
   * Returns the maximum number of layers to display initially or -1 to display all layers
   *
   * @return the maximum number of layers to display initially or -1 to display all layers
   */
  public int getMaxVisibleLayers() {
    return maxVisibleLayers;
  }

  /**
   * Sets a default maximum of layers to display, all other layers will appear hidden by default. Set it to -1 to
   * display all layers.
   *
   * @param aMaxVisibleLayers maximum number of layers to display by default.
   */
  public void setMaxVisibleLayers(int aMaxVisibleLayers) {
    // This does not reset the counter; the new limit only takes effect at the next
    // resetVisibleCounter.
    maxVisibleLayers = aMaxVisibleLayers;
  }

  public LucyGXYLayer createLayer(ILcdModel aModel) {
    LucyGXYLayer gxyLayer;
    if (aModel.getModelDescriptor() instanceof TLcdGRIBModelDescriptor) {
      gxyLayer = (LucyGXYLayer) rasterLayerFactory.createGXYLayer( aModel );
    } else if (aModel.getModelDescriptor() instanceof TLcdGRIBBulletinModelDescriptor) {
      // A bulletin is a container, and only its child model 0 gets a layer; the layer wraps that
      // child, not the bulletin.
      gxyLayer = (LucyGXYLayer) rasterLayerFactory.createGXYLayer( ((ModelContainer)aModel).getChildModel( 0 ) );
    } else {
      // Every other descriptor ends up here, including multi-valued rasters.
      gxyLayer = (LucyGXYLayer) multiValuedLayerFactory.createGXYLayer( aModel );
    }
    if(gxyLayer instanceof ConfigurableGXYLayer && copyRasterSettings){
      ConfigurableGXYLayer gxyRasterLayer = (ConfigurableGXYLayer)gxyLayer;

      // The provider is also cast to RasterPainter to read its settings, so it must be both types.
      if(gxyRasterLayer.getGXYPainterProvider() instanceof RasterPainterProvider ){

        RasterPainterProvider rasterPainter = (RasterPainterProvider)gxyRasterLayer.getGXYPainterProvider();
        // The copied settings are the display name, brightness, forced painting, outline colour,
        // start and stop resolution factors, transparency, level switch factor and colour model.
        // Any other state on the old painter is not carried over.
        InterpolatingRasterPainter newRasterPainter = new InterpolatingRasterPainter(((RasterPainter)rasterPainter).getDisplayName());
        newRasterPainter.setBrightness(((RasterPainter)rasterPainter).getBrightness());
        newRasterPainter.setForcePainting(((RasterPainter)rasterPainter).isForcePainting());
        newRasterPainter.setOutlineColor(((RasterPainter)rasterPainter).getOutlineColor());
        newRasterPainter.setStartResolutionFactor(((RasterPainter)rasterPainter).getStartResolutionFactor());
        newRasterPainter.setStopResolutionFactor(((RasterPainter)rasterPainter).getStopResolutionFactor());
        newRasterPainter.setTransparency(((RasterPainter)rasterPainter).getTransparency());
        newRasterPainter.setLevelSwitchFactor(((RasterPainter)rasterPainter).getLevelSwitchFactor());
        newRasterPainter.setColorModel(((RasterPainter)rasterPainter).getColorModel());

        gxyRasterLayer.setGXYPainterProvider( newRasterPainter );
      }
    }
    // Runs after the painter swap, so hidden layers are configured the same way as visible ones.
    if( maxVisibleLayers >= 0 ){
      if(visibleLayersCounter > 0){
        visibleLayersCounter--;
      } else {
        gxyLayer.setVisible( false );
      }

    }
    return gxyLayer;
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    return createLayer(aModel);
  }
}
