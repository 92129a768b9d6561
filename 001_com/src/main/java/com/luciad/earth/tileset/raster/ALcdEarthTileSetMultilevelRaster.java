package com.luciad.earth.tileset.raster;

import com.luciad.earth.tileset.ILcdEarthTileSetCoverage;
import com.luciad.earth.tileset.util.ALcdEarthTileSetWrapper;
import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.util.TLcdCache;

/**
 * ILcdMultilevelRaster implementation backed by an ILcdEarthTileSet.
 *
 * @see ILcdRaster
 */
public abstract class ALcdEarthTileSetMultilevelRaster extends ALcdEarthTileSetWrapper implements ILcdMultilevelRaster {

  private ILcdEarthTileSetCoverage tileSetCoverage;
  private TLcdCache cache = new TLcdCache();
  private ILcdRaster[] rasters;

  /**
   * Returns the tile set coverage of the raster.
   * @return the tile set coverage of the raster.
   */
  public ILcdEarthTileSetCoverage getRasterTileSetCoverage() {
    return tileSetCoverage;
  }

  @Override
  public int getRasterCount() {
    // The count comes from the delegate tile set, not from the rasters array, so the two can
    // differ in length.
    return this.getDelegateTileSet().getLevelCount();
  }

  @Override
  public ILcdRaster getRaster(int index) {
    // Throws if rasters was never filled or the index exceeds its length.
    return rasters[index];
  }

  @Override
  public void insertIntoCache(Object anObject, Object aCachedObject) {
    // All cache calls delegate to the internal cache.
    cache.insertIntoCache(anObject, aCachedObject);
  }

  @Override
  public Object removeCachedObject(Object anObject) {
    return cache.removeCachedObject(anObject);
  }

  @Override
  public void clearCache() {
    cache.clearCache();
  }

  @Override
  public Object getCachedObject(Object anObject) {
    return cache.getCachedObject(anObject);
  }

}
