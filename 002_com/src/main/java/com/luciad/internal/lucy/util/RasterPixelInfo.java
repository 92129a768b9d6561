/*
 * Answers raster questions for a layer, view and model object, treating two model types as raster
 * data: m is a single raster and i holds levels. Pixel density and bounds come from m directly, or
 * from level aLevel of i through bl. The level count is hh() for i and 1 for anything else.
 * Unknown models give a pixel density of 0.
 */
package com.luciad.internal.lucy.util;

import com.luciad.format.raster.aQ;
import com.luciad.format.raster.bm;

public class RasterPixelInfo implements RasterInfoProvider {
  @Override
  public boolean isRasterView(com.luciad.view.ILcdLayer aView, com.luciad.view.ILcdView aLayer) {
    // True only when the first argument is an ILcdGXYLayer, the second is an ILcdGXYView, and the
    // model descriptor is a bm or an aQ.
    if ((aView instanceof com.luciad.view.gxy.ILcdGXYLayer) && (aLayer instanceof com.luciad.view.gxy.ILcdGXYView)) {
      com.luciad.model.ILcdModelDescriptor md = aView.getModel().getModelDescriptor();
      return md instanceof bm || md instanceof aQ;
    }
    return false;
  }

  @Override
  public double getPixelDensity(com.luciad.view.ILcdLayer aView, com.luciad.view.ILcdView aLayer, Object aModel, int aLevel) {
    if (aModel instanceof com.luciad.format.raster.m) {
      com.luciad.format.raster.m r = (com.luciad.format.raster.m) aModel;
      return r.getPixelDensity();
    }
    if (aModel instanceof com.luciad.format.raster.i) {
      com.luciad.format.raster.i rm = (com.luciad.format.raster.i) aModel;
      return rm.bl(aLevel).getPixelDensity();
    }
    return 0;
  }

  @Override
  public int getLevelCount(com.luciad.view.ILcdLayer aView, com.luciad.view.ILcdView aLayer, Object aModel) {
    return aModel instanceof com.luciad.format.raster.i ? (((com.luciad.format.raster.i) aModel).hh()) : 1;
  }

  @Override
  public boolean isRasterData(com.luciad.view.ILcdLayer aView, com.luciad.view.ILcdView aLayer,
                              Object aModel) {
    return aModel instanceof com.luciad.format.raster.m || aModel instanceof com.luciad.format.raster.i;
  }

  @Override
  public com.luciad.shape.ILcdBounds getBounds(com.luciad.view.ILcdLayer aView, com.luciad.view.ILcdView aLayer, Object aModel) {
    if (aModel instanceof com.luciad.format.raster.i) {
      com.luciad.format.raster.i rm = (com.luciad.format.raster.i) aModel;
      return rm.getBounds();
    } else {
      // Any model that is not an i is cast to m, so callers must pass raster data as isRasterData
      // accepts it, or the cast fails.
      com.luciad.format.raster.m r = (com.luciad.format.raster.m) aModel;
      return r.getBounds();
    }
  }

  @Override
  public com.luciad.shape.ILcdBounds getLevelBounds(com.luciad.view.ILcdLayer aView, com.luciad.view.ILcdView aLayer, Object aModel, int aLevel) {
    if (aModel instanceof com.luciad.format.raster.i) {
      com.luciad.format.raster.i rm = (com.luciad.format.raster.i) aModel;
      return rm.bl(aLevel).getBounds();
    } else {
      // For a single raster, aLevel is ignored and the whole raster's bounds are returned.
      com.luciad.format.raster.m r = (com.luciad.format.raster.m) aModel;
      return r.getBounds();
    }
  }

}
