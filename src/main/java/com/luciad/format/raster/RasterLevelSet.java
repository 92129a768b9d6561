package com.luciad.format.raster;

import com.luciad.shape.ILcdBounds;
import com.luciad.util.Disposable;
import com.luciad.util.ReferenceCache;

/**
 * Multiresolution raster model implementation backed by a set of {@link RasterLevel}s.
 *
 * This implementation also handles object caching.
 */
public class RasterLevelSet implements RasterModel, Disposable {

  //The bounds of this set
  private ILcdBounds fBounds;

  //The levels for this set
  private RasterLevel[] levels;

  //The transient cache associated with this set
  private transient ReferenceCache cache;

  /**
   * Create a new level set
   *
   * @param aBounds The bounds of this set
   * @param aLevels The levels for this set
   */
  public RasterLevelSet(ILcdBounds aBounds, RasterLevel[] aLevels) {
    // The level array is kept as given, not copied, so later changes by the caller show through
    // here.
    fBounds = aBounds;
    levels = aLevels;
  }

  @Override
  public int getLevelCount() {
    return levels.length;
  }

  @Override
  public RasterLevel getLevel(int aLevelIndex) {
    return levels[aLevelIndex];
  }

  @Override
  public ILcdBounds getBounds() {
    return fBounds;
  }

  @Override
  public void insertIntoCache(Object aKey, Object aRef) {
    // The cache is created on first insert. It is transient, so it is null after deserialization,
    // and every cache method treats null as empty.
    if (cache == null) {
      cache = new ReferenceCache();
    }
    cache.insertIntoCache(aKey, aRef);
  }

  @Override
  public Object getCachedObject(Object aKey) {
    return cache == null ? null : cache.getCachedObject(aKey);
  }

  @Override
  public Object removeCachedObject(Object aKey) {
    Object result = null;
    if (cache != null) {
      result = cache.removeCachedObject(aKey);
      // An emptied cache is dropped so it can be collected; the next insert creates a new one.
      if (cache.size() == 0) {
        cache = null;
      }
    }
    return result;
  }

  @Override
  public void clearCache() {
    cache = null;
  }

  @Override
  public void dispose() {
    for (int i = 0; i < levels.length; i++) {
      RasterLevel level = levels[i];
      // Only levels that implement Disposable are released; the others are left alone.
      if (level instanceof Disposable) {
        ((Disposable) level).dispose();
      }
    }
  }
}
