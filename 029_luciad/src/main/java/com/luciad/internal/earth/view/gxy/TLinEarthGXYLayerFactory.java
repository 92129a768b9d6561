/*
 * Registers as a layer factory service at priority 50001 and makes the inherited image layer
 * factory accept every model whose descriptor is an Earth model descriptor.
 */
package com.luciad.internal.earth.view.gxy;

import com.luciad.earth.model.ILcdEarthModelDescriptor;
import com.luciad.internal.view.gxy.TLinGXYImageLayerFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.service.LcdService;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * Layer factory that treats models with an {@link ILcdEarthModelDescriptor} as image or raster models.
 */
@LcdService(
    service = ILcdGXYLayerFactory.class,
    priority = 50001
)
public class TLinEarthGXYLayerFactory extends TLinGXYImageLayerFactory {

  public TLinEarthGXYLayerFactory() {
  }

  @Override
  protected boolean isImageOrRaster(ILcdModel aModel) {
    // A null descriptor fails the instanceof check, so such a model is not treated as image or
    // raster.
    ILcdModelDescriptor md = aModel.getModelDescriptor();
    return md instanceof ILcdEarthModelDescriptor;
  }
}
