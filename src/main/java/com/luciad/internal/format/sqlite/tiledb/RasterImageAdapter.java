/*
 * Wraps one raster so it can be used wherever a multilevel raster is expected: it reports a single
 * level, and its bounds and all cache calls go straight to the wrapped raster.
 */
package com.luciad.internal.format.sqlite.tiledb;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.shape.ILcdBounds;

/**
 * Presents one raster as a single-level multilevel raster. Cache calls are forwarded to that
 * level.
 */
class RasterImageAdapter implements ILcdMultilevelRaster {

  private final ILcdRaster raster;

  public RasterImageAdapter(ILcdRaster raster) {
    this.raster = raster;
  }

  @Override
  public int getRasterCount() {
    return 1;
  }

  @Override
  public ILcdRaster getRaster(int aIndex) {
    // Any index returns the wrapped raster, so getRaster(getRasterCount() - 1) yields it too.
    return raster;
  }

  @Override
  public ILcdBounds getBounds() {
    return raster.getBounds();
  }

  /**
   * These calls share the wrapped raster's cache, so an entry inserted here is visible through the
   * raster itself.
   */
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
