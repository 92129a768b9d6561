/*
 * Accepts an object only when it is an ILcdModel whose model descriptor is a
 * RasterModelDescriptor, and rejects null and every other object.
 */
package com.luciad.view.graphics;

import com.luciad.format.raster.RasterModelDescriptor;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

/**
 * Accepts only models with a raster model descriptor.
 */
class RasterModelFilter implements ILcdFilter{
  final TLcdMultilevelRasterGXYLayerCodec codec;

  RasterModelFilter(TLcdMultilevelRasterGXYLayerCodec aCodec) {
    codec = aCodec;
  }

  @Override
  public boolean accept(Object aObject) {
    // The descriptor test uses instanceof, so descriptors of any RasterModelDescriptor subclass
    // also pass, while a null descriptor fails.
    return aObject != null &&
           (aObject instanceof ILcdModel) &&
           (((ILcdModel)aObject).getModelDescriptor() instanceof RasterModelDescriptor);
  }
}
