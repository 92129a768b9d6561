/*
 * Reads elevation grids from a tile set level as 16-bit rasters. SingleParameterGrid tiles are
 * requested in place of the coverage's native format. Rows are flipped, and samples are rounded
 * into shorts, with out-of-range values replaced by the default value. The constructor sets the
 * DTED colour model, a default of -32767 and a 1000-tile cache with 10000 missing entries.
 */
package com.luciad.earth.imagetile;

import com.luciad.earth.tile.Tile;
import com.luciad.earth.tile.FeatureCoverage;
import com.luciad.earth.tile.TileDescriptor;
import com.luciad.earth.tile.TileSet;
import com.luciad.earth.tile.TileSetCoverage;
import com.luciad.earth.tile.data.SingleParameterGrid;
import com.luciad.format.raster.RasterSource;
import com.luciad.format.raster.TLcdDTEDColorModelFactory;
import com.luciad.format.raster.ShortRaster;

class DtedRasterTileCache extends AbstractRasterTileCache {

  public DtedRasterTileCache(TileSet aSource, TileSetCoverage aTileSet, int aLevel) {
    super(aSource, aTileSet, aLevel);
    setColorModel(TLcdDTEDColorModelFactory.getInstance().createColorModel());
    setDefaultValue(-32767);
    resetCache(1000);
  }

  public double getPixelDensity() {
    return ((FeatureCoverage) getTileSet()).getPixelDensity(getLevel());
  }

  @Override
  protected TileDescriptor getNativeFormat2() {
    return new TileDescriptor(null, SingleParameterGrid.class);
  }

  @Override
  protected RasterSource decodeTile(Tile tile) {
    SingleParameterGrid grid = (SingleParameterGrid)tile.getData();
    //convert SingleParameterGrid into a rasterSource that we can use for our raster operations
    int width = grid.getWidth();
    int height = grid.getHeight();
    short[] samples = new short[width * height];
    for (int row = 0; row < height; row++) {
      for (int col = 0; col < width; col++) {
        // Grid row 0 is stored as the last sample row; with height 3, grid row 0 lands at offset 2
        // × width.
        samples[col + (height - 1 - row) * width] = toShort(grid.valueAt(col, row));
      }
    }
    return new ShortRaster(samples, width, height);
  }

  /**
   * Rounds by adding 0.5 and truncating toward zero, so 12.6 → 13 but -3.7 → -3. NaN, and results
   * outside -20000..20000, become the default value.
   */
  protected short toShort(double value) {
    if (Double.isNaN(value)) {
      return (short)getDefaultValue();
    }
    int iValue = (int)(value + 0.5);
    if (iValue < -20000 || iValue > 20000) {
      iValue = getDefaultValue();
    }
    return (short)Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, iValue));
  }

  @Override
  public int getType() {
    return 1;
  }
}
