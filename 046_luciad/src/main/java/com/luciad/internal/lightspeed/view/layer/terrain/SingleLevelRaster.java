package com.luciad.internal.lightspeed.view.layer.terrain;

import com.luciad.format.raster.MultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.shape.ILcdBounds;

/**
 * Wrapper of an individual raster. Purpose: provide a single level over a raster,
 * independent of the resolution of the original image.
 */
class SingleLevelRaster implements MultilevelRaster {

  private final ILcdRaster raster;

  /**
   * Creates a wrapper
   * @param aRaster this raster contains the actual content.
   */
  public SingleLevelRaster(ILcdRaster aRaster) {
    raster = aRaster;
  }

  @Override
  public int getRasterCount() {
    return 1;
  }

  @Override
  public ILcdRaster getRaster(int aLevelIndex) {
    // Index 0 is the only valid level.
    if (aLevelIndex != 0) {
      throw new IndexOutOfBoundsException(aLevelIndex + " is not in [0,1[");
    }
    return raster;
  }

  @Override
  public ILcdBounds getBounds() {
    return raster.getBounds();
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    raster.insertIntoCache(aKey, aObject);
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
