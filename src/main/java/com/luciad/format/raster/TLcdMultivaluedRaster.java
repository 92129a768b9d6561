/*
 * Presents several rasters as one multivalued raster: one (x, y) lookup yields a value per raster,
 * and the bounds default to the union of all rasters' bounds. A keyed cache is created on first
 * insert and dropped once it empties or is cleared.
 */
package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdCache;

/**
 * <p>Implementation of the ILcdMultivaluedRaster interface.</p>
 */
public class TLcdMultivaluedRaster implements ILcdMultivaluedRaster {
  private ILcdRaster[] rasters;
  private ILcdBounds fBounds;
  private transient TLcdCache cache;

  public TLcdMultivaluedRaster(ILcdRaster[] aRasters) {
    // unionBounds reads aRasters[0], so an empty array fails here.
    this(aRasters, unionBounds(aRasters));
  }

  public TLcdMultivaluedRaster(ILcdRaster[] aRasters, ILcdBounds aBounds) {
    rasters = aRasters;
    fBounds = aBounds;
  }

  public int getRasterCount() {
    return rasters.length;
  }

  public ILcdRaster getRaster(int aLevel) {
    return rasters[aLevel];
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  private static ILcd2DEditableBounds unionBounds(ILcdRaster[] aRasters) {
    // Each later raster widens the running union, e.g. (0,0,10,10) and (5,5,10,10) give
    // (0,0,15,15).
    ILcd2DEditableBounds bounds = aRasters[0].getBounds().cloneAs2DEditableBounds();
    for (int index = 1; index < aRasters.length; index++) {
      bounds.setTo2DUnion(aRasters[index].getBounds());
    }
    return bounds;
  }

  @Override
  public int retrieveValue(double aX, double aY, int aIndex) {
    return rasters[aIndex].retrieveValue(aX, aY);
  }

  @Override
  public void retrieveValuesSFCT(double aX, double aY, int[] aValuesSFCT) {
    for (int i = 0; i < rasters.length; i++) {
      // aValuesSFCT must hold at least getRasterCount() entries; slot i receives raster i's value.
      aValuesSFCT[i] = rasters[i].retrieveValue(aX, aY);
    }
  }

  @Override
  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return (cache == null) ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object value = null;
    if (cache != null) {
      value = cache.removeCachedObject(aKey);
      // Dropping the emptied cache makes getCachedObject return null at once; insertIntoCache
      // recreates it on demand.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return value;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

}
