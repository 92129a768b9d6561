package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterPyramid;
import com.luciad.shape.ILcdBounds;

/**
 * Presents one RasterLevel as a single-level RasterPyramid. Cache calls are forwarded to that
 * level.
 */
class RasterImageAdapter implements RasterPyramid {

  private final RasterLevel raster;

  public RasterImageAdapter(RasterLevel raster) {
    this.raster = raster;
  }

  @Override
  public int getLevelCount() {
    return 1;
  }

  @Override
  public RasterLevel getLevel(int aIndex) {
    // Every index returns the same level, which matches getLevelCount of 1.
    return raster;
  }

  @Override
  public ILcdBounds getBounds() {
    return raster.getBounds();
  }

  public void insertIntoCache(Object aKey, Object aTile) {
    raster.insertIntoCache(aKey, aTile);
  }

  public Object getCachedObject(Object aKey) {
    return raster.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    return raster.removeCachedObject(aKey);
  }

  public void clearCache() {
    raster.clearCache();
  }
}
