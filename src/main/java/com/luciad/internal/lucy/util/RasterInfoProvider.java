package com.luciad.internal.lucy.util;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Tells whether a layer in a view shows raster data, and gives the levels, pixel densities and
 * bounds of such a raster object. ScaleToRasterAction and MapComponentUtil.computeFitScale use it
 * to find the view scale at which one raster pixel covers one screen pixel.
 */
public interface RasterInfoProvider {

  /**
   * Returns whether the given layer, shown in the given view, holds raster data this provider knows.
   */
  boolean isRasterView(ILcdLayer aLayer, ILcdView aView);

  /**
   * Returns the pixel density (pixels per model area unit) of level <code>aLevel</code> of the given raster object.
   */
  double getPixelDensity(ILcdLayer aLayer, ILcdView aView, Object aRaster, int aLevel);

  /**
   * Returns the number of levels of the given raster object.
   */
  int getLevelCount(ILcdLayer aLayer, ILcdView aView, Object aRaster);

  /**
   * Returns whether the given object is a raster object this provider knows.
   */
  boolean isRasterData(ILcdLayer aLayer, ILcdView aView, Object aRaster);

  /**
   * Returns the model bounds of the given raster object.
   */
  ILcdBounds getBounds(ILcdLayer aLayer, ILcdView aView, Object aRaster);

  /**
   * Returns the model bounds of level <code>aLevel</code> of the given raster object.
   */
  ILcdBounds getLevelBounds(ILcdLayer aLayer, ILcdView aView, Object aRaster, int aLevel);
}
