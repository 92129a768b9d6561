package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdDisposable;
import com.luciad.util.TLcdCache;

/**
 * Default implementation of the {@link ILcdMultilevelRaster} interface. This implementation
 * stores a fixed collection of internal rasters. Besides the internal rasters, {@link ILcdMultilevelRaster}
 * instances can have a cache associated to them.
 *
 */
public class TLcdMultilevelRaster implements ILcdMultilevelRaster, ILcdDisposable {
  private ILcdRaster[] rasters;
  private ILcdBounds fBounds;
  private transient TLcdCache cache;

  /**
   * Constructs a <code>TLcdMultilevelRaster</code> with the given parameters.
   * @param aBounds the bounds of this instance.
   * @param aRasters the internal rasters from which this multilevel raster is constructed.
   */
  public TLcdMultilevelRaster(ILcdBounds aBounds, ILcdRaster[] aRasters) {
    fBounds = aBounds;
    rasters = aRasters;
  }

  public int getRasterCount() {
    return rasters.length;
  }

  public ILcdRaster getRaster(int aLevel) {
    // aLevel must lie in [0, getRasterCount()); the array is used as passed.
    return rasters[aLevel];
  }

  public ILcdBounds getBounds() {
    return fBounds;
  }

  public void insertIntoCache(Object aKey, Object aObject) {
    if (cache == null) {
      // The cache is created lazily on first insert, and it is transient, so it is never
      // serialized.
      cache = new TLcdCache();
    }
    cache.insertIntoCache(aKey, aObject);
  }

  public Object getCachedObject(Object aKey) {
    return (cache == null) ? null : cache.getCachedObject(aKey);
  }

  public Object removeCachedObject(Object aKey) {
    Object val = null;
    if (cache != null) {
      val = cache.removeCachedObject(aKey);
      // nullify cache if empty, saves memory
      if (cache.size() == 0) {
        // An empty cache is dropped to free memory; the next insert creates a new one.
        cache = null;
      }
    }
    return val;
  }

  public void clearCache() {
    cache = null;
  }

  /**
   * Disposes the disposable internal rasters but not cached objects; the raster array is left in
   * place.
   */
  public void dispose() {
    for (int i = 0; i < rasters.length; i++) {
      ILcdRaster raster = rasters[i];
      if (raster instanceof ILcdDisposable) {
        ((ILcdDisposable) raster).dispose();
      }
    }
  }
}
