package com.luciad.tea.hypsometry;

import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdTile;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;

/**
 * Creates the tiles of hypsometric rasters: for each pixel of a tile, the index in a color model
 * of the hypsometric value of the elevation raster at that pixel.
 */
public interface ILcdHypsometricTileFactory {

  /**
   * Creates the hypsometric tile of an area of an elevation raster.
   *
   * @param aElevationRaster the elevation raster, in meters
   * @param aReference       the reference of the raster, which tells the ground distance between its pixels
   * @param aBounds          the area the tile covers, in the reference of the raster, which tells the ground distance between its pixels
   * @param aWidth           the number of pixel columns of the tile
   * @param aHeight          the number of pixel rows of the tile; its first row is the northern one
   * @return the tile of color model indices
   */
  ILcdTile createHypsometricTile(ILcdRaster aElevationRaster, ILcdGeoReference aReference, ILcdBounds aBounds,
                                 int aWidth, int aHeight);
}
