/*
 * Elevation raster painter that may first wrap the tile set so several levels merge into bigger
 * tiles, each kept at most 64 by 64 pixels.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import com.luciad.earth.tileset.ILcdEarthRasterTileSetCoverage;
import com.luciad.earth.tileset.ILcdEarthTileSet;
import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.view.gxy.TLcdEarthGXYElevationRasterPainter;
import com.luciad.internal.earth.tileset.raster.TLinEarthElevationCombinerTileSet;
import com.luciad.internal.earth.util.TLinEarthTileSetUtil;

class ElevationCombiningPainter extends TLcdEarthGXYElevationRasterPainter implements TileContextProvider {

  private static final int DEFAULT_PIXEL_LIMIT = 64;

  @Override
  protected ILcdEarthTileSet configureBaseTileSet(Object aObject, ILcdEarthTileSet aTileSet) {
    ILcdEarthTileSet baseTileSet = aTileSet;
    ILcdEarthRasterTileSetCoverage coverage = TLinEarthTileSetUtil.findRasterCoverage(aTileSet, TLinEarthTileSetUtil.ELEVATION_FORMAT, null, ILcdEarthTileSetCoverage.CoverageType.ELEVATION);
    // Combine levels as long as a combined tile stays within 64 x 64 pixels
    int numLevelsToCombine = 0;
    if (coverage != null) {
      // Size is read at level 0, and each combined level multiplies the pixel count by 4. Example:
      // 16x16 tiles go 256, 1024, 4096, so two levels are combined, while 64x64 tiles combine
      // none. The count also stays below the level count.
      int tilePixels = coverage.getTileWidth(0) * coverage.getTileHeight(0);
      while (numLevelsToCombine + 1 < aTileSet.getLevelCount() && tilePixels * 4 <= DEFAULT_PIXEL_LIMIT * DEFAULT_PIXEL_LIMIT) {
        tilePixels *= 4;
        numLevelsToCombine++;
      }
      if (numLevelsToCombine > 0) {
        baseTileSet = new TLinEarthElevationCombinerTileSet(aTileSet, numLevelsToCombine);
      }
    }
    // Without an elevation coverage, or with nothing to combine, the given tile set passes through
    // unchanged.
    return super.configureBaseTileSet(aObject, baseTileSet);
  }

  @Override
  protected ILcdEarthTileSetCoverage chooseTileSetCoverage(ILcdEarthTileSet aTileSet) {
    return super.chooseTileSetCoverage(aTileSet);
  }
}
